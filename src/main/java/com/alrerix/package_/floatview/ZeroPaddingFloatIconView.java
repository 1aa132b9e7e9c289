/*
 * Supplies a FloatConfig whose default padding is zero on all four sides, inheriting every other
 * setting.
 */
package com.alrerix.package_.floatview;

import android.app.Activity;

import com.alrerix.package_.screen.FloatConfig;

public class ZeroPaddingFloatIconView extends FloatConfig {

    public ZeroPaddingFloatIconView(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getDefaultPadding() {
        return new int[]{0, 0, 0, 0};
    }
}
