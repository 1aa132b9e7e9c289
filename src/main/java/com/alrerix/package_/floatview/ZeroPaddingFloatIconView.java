package com.alrerix.package_.floatview;

import android.app.Activity;

public class ZeroPaddingFloatIconView extends FloatWindowManager {

    public ZeroPaddingFloatIconView(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getDefaultPadding() {
        return new int[]{0, 0, 0, 0};
    }
}
