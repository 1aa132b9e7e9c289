/*
 * Shows one floating icon over the current activity and runs the two network-backed actions it
 * offers: fetching login entry URLs and opening a customer-service chat. The window manager, icon
 * view and layout params are static and shared by every method. showFloatWindow creates them, and
 * removeFloatWindow clears them. hideFloatWindow and destroyFloatWindow reach removeFloatWindow by
 * posting to the icon's own message queue. Hide keeps the params object for the next show, while
 * destroy drops it. The login and service actions send a request through ActionEventReporter and
 * act only in its callbacks.
 */
package com.alrerix.package_.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.intro.EntranceInfo;
import com.alrerix.core.intro.IntroRequest;
import com.alrerix.package_.service.CustomerServiceRequest;

import org.json.JSONObject;

public class FloatWindowManager {
    /**
     * Filled by getWindowManager and reset to null whenever the icon is removed or fails to be
     * added.
     */
    public static WindowManager windowManager;
    /**
     * Non-null from just before addView until removal, and isFloatWindowShowing reads only this.
     */
    public static FloatIconView floatView;
    /**
     * Built on the first show and kept across hide; only removeFloatWindow with clearParams true
     * sets it back to null.
     */
    public static WindowManager.LayoutParams layoutParams;

    public static void showFloatWindow(Activity context) {
        if (!MetaDataUtil.isShowFloatView(context.getApplicationContext())) {
            return;
        }
        try {
            // A finishing activity's window is going away, so the icon is not attached to it.
            if (context.isFinishing()) {
                return;
            }
            // The local shadows the static field but holds the same cached instance.
            WindowManager windowManager = getWindowManager(context);
            Rect rect = new Rect();
            //获取View的可视区域
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Visible height, for example top 80 and bottom 2280 give 2200.
            int screenHeight = rect.bottom - rect.top;
            // While an icon exists a repeat call does nothing, so the view is never added twice.
            if (floatView == null) {
                floatView = new FloatIconView(context);
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    // An application sub-window type, tied to an activity window rather than drawn
                    // over other apps.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // Not focusable and not touch modal, so key input and touches outside the icon
                    // go on to the activity, and no-limits lets the icon be placed past the screen
                    // edges.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.x = floatView.getWindowSafeArea().left;
                    // The icon starts a sixth of the visible height down, 2200 / 6 = 366 with
                    // integer division.
                    layoutParams.y = (screenHeight / 6);
                }
                // Params go to the view before addView, so it has them from its first layout. Their
                // token is cleared so that this activity's window, not an earlier one's, parents it.
                floatView.setParams(layoutParams);
                layoutParams.token = null;
                windowManager.addView(floatView, layoutParams);
                floatView.setAttachedToWindow(true);
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
            // The icon was not added (a bad window token, for one): nothing is left to remove, and
            // the next show starts over.
            if (floatView != null && floatView.getParent() == null) {
                floatView.cancelAnimations();
                floatView = null;
                FloatWindowManager.windowManager = null;
            }
        }
    }

    public static void hideFloatWindow(final Context context) {
        if (!MetaDataUtil.isShowFloatView(context)) {
            return;
        }
        // With no icon there is nothing to remove, so nothing is posted.
        if (floatView != null) {
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    // clearParams false keeps layoutParams, so the next show reuses that object
                    // instead of rebuilding it.
                    removeFloatWindow(context, false);
                }
            });
        }
    }

    public static WindowManager getWindowManager(Context context) {
        // The first caller's WindowManager is cached until the icon is removed, and calls meanwhile
        // reuse it whatever context they pass.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void openLoginPage(final Activity activity) {
        // The request and its callbacks start from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchLoginPage(activity);
            }
        });
    }

    public static void fetchLoginPage(final Activity activity) {
        ActionEventReporter.request(new IntroRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String result) { // 请求成功
                // Gson returns null for an empty result, and then nothing is stored or launched.
                EntranceInfo entranceInfo = ActionEventReporter.gson.fromJson(result, EntranceInfo.class);
                if (entranceInfo != null) {
                    SessionManager.getInstance().setConfigInfo(entranceInfo);

                    Bundle bundle = new Bundle();
                    bundle.putString("LoginUrl", entranceInfo.getLoginUrl());
                    bundle.putString("UserCenterUrl", entranceInfo.getUserCenterUrl());
                    bundle.putString("PayCenterUrl", entranceInfo.getPayCenterUrl());
                    // The three URLs travel in the bundle along with the value 1.
                    SdkNetActivity.launch(activity, 1, bundle);
                }
            }

            // A failed request is dropped without any message to the user.
            @Override
            public void onNegative(Bundle bundle) { // 请求失败
            }
        });
    }

    public static void openCustomerService(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionEventReporter.request(new CustomerServiceRequest(activity), new ICallback<String>() {
                    @Override
                    public void onPositive(String result) { // 请求成功
                        // Stays empty unless the QQ branch is reached, so the catch below shows
                        // the QQ hint only for failures after the link was built, such as
                        // startActivity finding no app for the scheme.
                        String url = "";
                        if (TextUtils.isEmpty(result)) {
                            ToastHelper.show(activity, "暂无客服信息");
                            return;
                        }
                        SdkLogger.log("客服接口返回信息 ==》 " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // "info" holds a JSON string nested in the response, so it is parsed a
                            // second time, and a workWeixin link there wins over QQ.
                            String info = json.optString("info", "");
                            if (!TextUtils.isEmpty(info)) {
                                JSONObject infoJson = new JSONObject(info);
                                String workWeixinUrl = infoJson.optString("workWeixin", "");
                                if (!TextUtils.isEmpty(workWeixinUrl)) {
                                    Intent wxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(workWeixinUrl));
                                    activity.startActivity(wxIntent);
                                    return;
                                }
                            }
                            // With no fallback given, a missing key yields "", which leads to the
                            // no-QQ toast.
                            String qqNumber = json.optString("qq");
                            if (TextUtils.isEmpty(qqNumber)) {
                                ToastHelper.show(activity, "暂无配置客服QQ");
                                return;
                            } else {
                                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                            }
                            Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(qqIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (url.contains("mqqwpa")) {
                                ToastHelper.show(activity, "请检查设备是否安装了手机QQ");
                            }
                        }
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        // The error text is shown only when the failure carries a bundle.
                        if (bundle != null) {
                            ToastHelper.show(activity, bundle.getString("errorMessage"));
                        }
                    }

                }, false);
            }
        });
    }

    public static void destroyFloatWindow(final Context context) {
        if (floatView != null) {
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    // clearParams true also drops layoutParams, so the next show recomputes the
                    // starting position.
                    removeFloatWindow(context, true);
                }
            });
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatView != null;
    }

    /**
     * If hide and destroy are both queued, the later call finds floatView null and does nothing,
     * so its clearParams is not applied.
     */
    public static synchronized void removeFloatWindow(Context context, boolean clearParams) {
        if (floatView != null) {
            // The cache is still set here, so this is the same WindowManager the view was added
            // through.
            getWindowManager(context).removeView(floatView);
            floatView.cancelAnimations();
            floatView = null;
            windowManager = null; // the next show takes its own activity's
            if (clearParams) {
                layoutParams = null;
            }
        }
    }
}
