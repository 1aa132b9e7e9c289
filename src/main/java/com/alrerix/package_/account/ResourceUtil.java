/*
 * Looks up resource IDs by type and name in the app's own package through Resources.getIdentifier,
 * substituting SWApplication.context when no context is passed, and reads string values through
 * those IDs.
 */
package com.alrerix.package_.account;

import android.content.Context;

import com.alrerix.clogic.out.SWApplication;

public class ResourceUtil {



    /**
     * getIdentifier returns 0 when nothing matches. This is the same lookup as getResourceIdByType
     * but takes type before name, so swapping the two argument orders yields 0.
     */
    public static int getResourceId(Context context, String type, String name) {
        if (context == null) {
            context = SWApplication.context;
        }

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceIdByType(Context context, String name, String type) {
        if (context == null) {
            context = SWApplication.context;
        }

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorRes(Context context, String name) {
        return getResourceId(context, "color", name);
    }

    public static int getDrawableRes(Context context, String name) {
        return getResourceIdByType(context, name, "drawable");
    }

    public static int getStringRes(Context context, String name) {
        return getResourceId(context == null ? SWApplication.context : context, "string", name);
    }

    public static int getLayoutRes(Context context, String name) {
        return getResourceIdByType(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return getResourceIdByType(context, name, "id");
    }

    public static int getAnimatorRes(Context context, String name) {
        return getResourceIdByType(context, name, "animator");
    }

    /**
     * A name with no string resource gives ID 0, for which getString throws
     * Resources.NotFoundException.
     */
    public static String getStringByName(Context context, String name) {
        if (context == null) {
            context = SWApplication.context;
        }

        int resId = getStringRes(context, name);
        return context.getResources().getString(resId);
    }

    /**
     * An unknown color name also gives ID 0 here, so getString throws as well.
     */
    public static String getColorString(Context context, String name) {
        if (context == null) {
            context = SWApplication.context;
        }

        int resId = getColorRes(context, name);
        return context.getResources().getString(resId);
    }
}
