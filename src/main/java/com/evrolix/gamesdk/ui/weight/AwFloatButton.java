/*
 * Keeps one lazily created controller that owns at most one floating button popup. It forwards
 * hide, half-hide, dismiss and release calls to that popup, and each call does nothing when no
 * popup exists. show builds a new AwFloatPopup from the given context. destroy releases the popup
 * and clears the singleton, so the next getInstance builds a fresh controller.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;

public class AwFloatButton {
    private static AwFloatButton instance = null;
    private AwBaseFloatPopup floatPopup; //悬浮按钮真正的实现者

    public static AwFloatButton getInstance() {
        if (instance == null) {
            instance = new AwFloatButton();
        }
        return instance;
    }

    public synchronized void destroy() {
        if (floatPopup != null) {
            floatPopup.release();
        }
        floatPopup = null;
        instance = null;
    }

    /**
     * dismiss also drops the popup reference, so later hide and toAlphaState calls do nothing
     * until show is called again.
     */
    public void dismiss() {
        if (floatPopup != null) {
            floatPopup.dismiss();
            floatPopup = null;
        }
    }

    public void hide() {
        if (floatPopup != null) {
            floatPopup.hide();
        }
    }

    public void show(Context context) {
        floatPopup = new AwFloatPopup(context);
        floatPopup.show();
    }

    public void toAlphaState() {
        if (floatPopup != null) {
            floatPopup.hideHalf();
        }
    }
}
