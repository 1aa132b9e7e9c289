package com.alrerix.core.initializer;

import android.content.Context;

/**
 * sdk初始化接口服务.外部用于初始化sdk
 */
public interface SdkInitializer {

    /**
     * 通过此接口进行初始化sdk
     */
    public int InitSdk(Context context);

    /**
     * sdk初始化需要的入口
     */
    void InitEntry(Context context);
}
