/*
 * Base class for SDK screens. It registers each instance with AwAppManager on create and has the
 * manager finish it on destroy. It shows a full-screen window with no title bar, inflates a layout
 * looked up by the name that layoutName() returns, and consumes the back key.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrolix.gamesdk.common.manager.AwAppManager;

public abstract class AWBaseActivity extends Activity {

    protected abstract String layoutName();

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Resets the configuration to defaults on every lookup, so resources resolve as if user
        // settings such as font scale did not apply.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AwAppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        /*以下两句话是隐藏标题*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View contentView = LayoutInflater.from(this).inflate(resourceId(layoutName(),"layout"),null);
        setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwAppManager.getInstance().finishActivity(this);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the user cannot leave this screen that way; all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int resourceId(String name, String type){
        // Returns 0 when the app package has no resource of that name and type, and the layout
        // inflate in onCreate then fails.
        return getResources().getIdentifier(name,type,getPackageName());
    }
}
