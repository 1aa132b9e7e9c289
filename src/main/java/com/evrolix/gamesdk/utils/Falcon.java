/*
 * Renders the activity's decor view into a new ARGB_8888 bitmap of the view's current size, which
 * captures what the window has drawn.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取当前界面
 */
public class Falcon {

    public static Bitmap takeScreenshotBitmap(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // Before layout the view is 0 by 0, and createBitmap rejects that size. That failure
            // and any other one come back as UnableToTakeScreenshotException, with the cause kept.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }

    public static class UnableToTakeScreenshotException extends RuntimeException {
        UnableToTakeScreenshotException(Throwable cause) {
            super(cause);
        }
    }
}
