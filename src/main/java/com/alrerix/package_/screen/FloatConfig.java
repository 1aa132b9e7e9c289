package com.alrerix.package_.screen;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen geometry for the float icon: where the activity's window sits on screen and the area the
 * icon may move in.
 */
public class FloatConfig {

    public final Activity activity;

    public FloatConfig(Activity activity) {
        this.activity = activity;
    }

    public static FloatConfig of(Activity activity) {
        return new FloatConfig(activity);
    }

    /**
     * {left, top, right, bottom} in px kept free inside the safe area.
     */
    public int[] getDefaultPadding() {
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        return new int[]{p, p, p, p};
    }

    /**
     * {x, y} of the decor view on screen, subtracted from raw touch coordinates.
     */
    public int[] getScreenOffset() {
        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);
        return location;
    }

    /**
     * The visible display frame minus the default padding.
     */
    public Rect getSafeArea() {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int[] padding = getDefaultPadding();
        return new Rect(frame.left + padding[0], frame.top + padding[1],
                frame.right - padding[2], frame.bottom - padding[3]);
    }
}
