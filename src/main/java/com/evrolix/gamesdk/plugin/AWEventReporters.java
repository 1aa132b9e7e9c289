/*
 * Static holder for the game's AwSDKCallBack. AwEventReporter.onInitPlugin assigns it, and it
 * stays null until then.
 */
package com.evrolix.gamesdk.plugin;

import com.evrolix.gamesdk.connect.AwSDKCallBack;

/**
 * 游戏的回调，官方模式初始化时设置
 */
public class AWEventReporters {

    public static AwSDKCallBack sdkListener;
}
