/*
 * SWAppDelegate creates the implementation by reflection and calls init. SdkDispatcher then
 * forwards activation, activity lifecycle and permission results to it, whenever it is non-null.
 */
package com.alrerix.core.adapi;

import android.app.Activity;

/**
 * One interface for the marketad (ad attribution) plugins. The defaults route the SDK's generic
 * calls to the names each plugin overrides.
 */
public interface CommonAdApi {

    void init(Object application);

    void startApp(Activity activity);

    void payEvent(String price);

    void activateApp(Activity activity);

    void registerEvent(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    default void login(Activity activity) {
    }

    default void setUserUniqueId(String id) {
    }

    default void loginEvent(Activity activity) {
    }

    default void setUserUniqueID(String id) {
    }

    /**
     * Calls both spellings, so a plugin that overrides either one receives the id. The other
     * spelling's empty default does nothing.
     */
    default void setUserId(String uid) {
        setUserUniqueId(uid);
        setUserUniqueID(uid);
    }

    default void onNewUserLogin(Activity activity) {
        registerEvent(activity);
    }

    /**
     * A returning user triggers login first, then loginEvent. A new user maps only to
     * registerEvent.
     */
    default void onOldUserLogin(Activity activity) {
        login(activity);
        loginEvent(activity);
    }

    default void reportMoney(String amount) {
        payEvent(amount);
    }
}
