/*
 * Process-wide singleton that holds the SDK activities currently open, so any of them can be
 * closed by instance or by class. AwSimpleActivity adds itself in onCreate and goes through
 * finishActivity in onDestroy.
 */
package com.evrolix.gamesdk.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面栈
 */
public class AwAppManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AwAppManager instance;
    /**
     * Duplicates are allowed, and remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AwAppManager() {
    }

    public static AwAppManager getInstance() {
        if (instance == null) {
            synchronized (AwAppManager.class) {
                if (instance == null) {
                    instance = new AwAppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // Skips finish() when the activity is already finishing, as it is when this is called from
        // onDestroy.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, because finishActivity removes entries from the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
