/*
 * Login outcome: a LoginBean on success, and no detail on failure.
 */
package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

public interface AwLoginListener {

    void loginSuccess(LoginBean userInfo);

    void loginFail();
}
