/*
 * Callbacks through which the SDK reports each operation's int result code to the game. Login also
 * passes the LoginBean.
 */
package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

/**
 * 回调给游戏的结果：初始化 1/2，登录 3/4，支付 5/6，退出 7/8，注销 9/10
 */
public interface AwSDKCallBack {

    void onInitResult(int code);

    void onLoginResult(LoginBean bean, int code);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(int code);
}
