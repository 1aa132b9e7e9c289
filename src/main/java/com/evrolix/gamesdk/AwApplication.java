/*
 * When the framework creates the application, passes it on to the shared fusion event reporter.
 */
package com.evrolix.gamesdk;

import android.app.Application;

import com.evrolix.gamesdk.plugin.AwFusionEventReporter;

/**
 * 应用入口：按清单 meta-data AW_FUSION_PLUGIN 决定聚合或官方模式
 */
public class AwApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AwFusionEventReporter.getInstance().onAppCreate(this);
    }
}
