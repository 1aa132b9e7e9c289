/*
 * Base screen for SDK activities. On create it registers itself with AwAppManager, runs
 * full-screen with no title bar, inflates the layout named by getLayout() through a resource-name
 * lookup, and then calls initEventAndData. On destroy it removes itself from the manager.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrolix.gamesdk.common.manager.AwAppManager;

public abstract class AwSimpleActivity extends Activity {

    protected abstract String getLayout();

    protected abstract void initEventAndData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AwAppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is looked up by name in this app's package. An unknown name gives id 0, and
        // inflating id 0 fails.
        View contentView = LayoutInflater.from(this).inflate(resourceId(getLayout(), "layout"), null);
        setContentView(contentView);
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwAppManager.getInstance().finishActivity(this);
    }

    /**
     * Returns 0 when no resource has this name and type.
     */
    public int resourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
