/*
 * Shows a draggable floating icon in its own window and picks the icon image and a red-dot badge
 * from a series of server requests. On touch, dragging moves the window with its y position held
 * inside the safe area. A release after more than 5 pixels of movement bounces the icon to the
 * nearer side, and any smaller movement counts as a click. After 3 idle seconds the icon spins,
 * slides half off its edge and dims to half opacity. The window's layout params and the attached
 * flag are set from outside through setParams and setAttachedToWindow. setParams must be called
 * before the first touch and before the first idle timeout, which fires 3 seconds after
 * construction, because both paths dereference layoutParams.
 */
package com.alrerix.package_.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.ResourceUtil;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.coupon.CouponListRequest;
import com.alrerix.package_.coupon.UserGiftRequest;
import com.alrerix.package_.config.GameConfigRequest;
import com.alrerix.package_.screen.FloatConfig;
import com.alrerix.package_.service.CustomerServiceRequest;
import com.alrerix.package_.skin.ChangeSkinRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatIconView extends LinearLayout {
    /**
     * Subtracted from raw screen coordinates to get window coordinates: index 0 for x, index 1 for
     * y. It is refreshed on configuration change and at each touch-down.
     */
    private int[] screenOffset;
    /**
     * Where the finger landed inside the view at touch-down, so the icon keeps the same grab point
     * while it is dragged.
     */
    private float touchX, touchY;
    private Activity activity;
    /**
     * The pending idle timeout. scheduleHide cancels any earlier one first, so at most one is
     * pending.
     */
    private Timer hideTimer;
    private FloatConfig floatConfig;
    /**
     * Animation update listeners push positions to the window manager only while this is true;
     * cancelAnimations clears it.
     */
    private boolean attached;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private final ImageView iconView, redPointView;
    /**
     * Taken from the inflated icon's layout params and static, so every instance shares the values
     * of the most recently constructed one.
     */
    private static int iconWidth, iconHeight;

    private ObjectAnimator rotateAnimator;
    private ValueAnimator bounceAnimator, edgeAnimator, snapAnimator;
    private AnimatorSet animatorSet;
    /**
     * Screen position at touch-down; the distance from it decides between a drag and a click.
     */
    private float downRawX, downRawY;
    /**
     * The largest distance from the down point seen so far in the gesture. A finger that drags
     * away and comes back near its start still counts as a drag.
     */
    private float maxMoveX = 0;
    private float maxMoveY = 0;
    private float rawX;
    private float rawY;
    /**
     * The rectangle, in window coordinates, within which y is clamped and to whose sides x snaps.
     */
    private Rect safeArea;

    public FloatIconView(Activity activity) {
        super(activity);
        dpToPx(65);
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int smallLayoutRes = ResourceUtil.getLayoutRes(this.activity, "sw_float_small_view");
        LayoutInflater.from(this.activity).inflate(smallLayoutRes, this);
        iconView = findViewById(ResourceUtil.getIdRes(this.activity, "id_bok_float_view_icon"));
        redPointView = findViewById(ResourceUtil.getIdRes(this.activity, "id_bok_float_view_red_point"));
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        iconWidth = layoutParams.width;
        iconHeight = layoutParams.height;
        if (this.layoutParams != null) {
            this.layoutParams.width = iconWidth;
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.windowManager.updateViewLayout(this, this.layoutParams);
        }
        // Starts the idle timer at once, so an untouched icon tucks itself away after 3 seconds.
        scheduleHide();
        floatConfig = FloatConfig.of(this.activity);

        // 初始化配置
        screenOffset = floatConfig.getScreenOffset();
        safeArea = floatConfig.getSafeArea();
        // A custom skin image is used only when "change" is "1" and "float" is non-empty. Any
        // other response, a parse error, a download error, content that is no image or a negative
        // callback falls back to getNormalAndRebateFloatIcon.
        ActionEventReporter.sendRequest(new ChangeSkinRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // An empty response means no custom skin, so the default icon path is used.
                if (TextUtils.isEmpty(data)) {
                    getNormalAndRebateFloatIcon();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // Defaulting to "0" makes a missing key count as no skin change.
                    String change = object.optString("change", "0");
                    final String floatUrl = object.optString("float", "");
                    if (!"1".equals(change) || TextUtils.isEmpty(floatUrl)) {
                        getNormalAndRebateFloatIcon();
                        return;
                    }

                    // The download runs on a pool thread because Android forbids network access on
                    // the main thread. The decoded bitmap is handed back through a main-looper
                    // Handler, since views may only be changed on the UI thread.
                    ExecutorService executorService = Executors.newCachedThreadPool();
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            URL url = null;
                            try {
                                url = new URL(floatUrl);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setDoInput(true);
                                connection.connect();
                                InputStream input = connection.getInputStream();
                                final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                                input.close();
                                if (myBitmap == null) { // not an image: the fallback icon
                                    getNormalAndRebateFloatIcon();
                                    return;
                                }
                                SdkLogger.log("设置浮点");
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iconView.setImageBitmap(myBitmap);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                getNormalAndRebateFloatIcon();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    getNormalAndRebateFloatIcon();
                }
            }

            @Override
            public void onNegative(Bundle data) {
                getNormalAndRebateFloatIcon();
            }
        }, false);
        // The red-dot chain runs gifts, then coupons, then questionnaire, then group key. Each
        // step runs only when the previous one finds nothing to show.
        if (!SessionManager.getInstance().isPtbRebate()) {
            ActionEventReporter.sendRequest(new UserGiftRequest(activity), new ICallback<String>() {
                @Override
                public void onPositive(String data) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // optString yields "" for a missing key, which moves straight on to
                        // coupons.
                        String giftListStr = jsonObject.optString("giftlist");
                        if (TextUtils.isEmpty(giftListStr)) {
                            loadCoupon();
                            return;
                        }
                        // Parsed as a generic list only to count its entries. For example, a
                        // two-element array gives size 2 and shows the dot, while "[]" moves on to
                        // coupons.
                        List<Object> listModels = ActionEventReporter.gson.fromJson(giftListStr, new TypeToken<List<Object>>() {}.getType());
                        if (listModels.size() > 0) {
                            showRedPoint();
                        } else {
                            loadCoupon();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request ends the chain and leaves the red dot as it is.
                @Override
                public void onNegative(Bundle data) {

                }
            });
        }
    }

    private void getNormalAndRebateFloatIcon() {
        // On success the fetched bitmap is shown; on failure the bundled drawable is used.
        ActionEventReporter.getFloatIconBitmap(new ICallback<Bitmap>() {
            @Override
            public void onPositive(Bitmap data) {
                iconView.setImageBitmap(data);
            }

            @Override
            public void onNegative(Bundle data) {
                iconView.setImageResource(ResourceUtil.getDrawableRes(getContext(), "sw_png_float_icon"));
            }
        });
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the offset and safe area are recomputed; the icon keeps its current x and y until
        // the next touch or animation.
        super.onConfigurationChanged(newConfig);
        screenOffset = floatConfig.getScreenOffset();
        safeArea = floatConfig.getSafeArea();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any running bounce, spin-and-slide or snap is stopped, so the finger takes over
                // the window position.
                if (bounceAnimator != null) {
                    bounceAnimator.cancel();
                    bounceAnimator = null;
                }
                if (animatorSet != null) {
                    // end() jumps to the final state and fires its end listener, which sets alpha
                    // to .5. The check below then restores full opacity.
                    animatorSet.end();
                    animatorSet = null;
                }
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                    snapAnimator = null;
                }
                // This runs after the bounce cancel above, because cancelling bounceAnimator fires
                // its end listener, which schedules a new hide timer. This step discards that
                // timer.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                // Exact float comparison holds because .5f is the only reduced value ever
                // assigned.
                if (getAlpha() == .5f)
                    setAlpha(1.0f);
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Re-read on every gesture, so a changed screen layout applies from the next drag.
                screenOffset = floatConfig.getScreenOffset();
                safeArea = floatConfig.getSafeArea();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                float diffX = Math.abs(rawX - downRawX);
                float diffY = Math.abs(rawY - downRawY);
                maxMoveX = maxMoveX > diffX ? maxMoveX : diffX;
                maxMoveY = maxMoveY > diffY ? maxMoveY : diffY;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                diffX = Math.abs(rawX - downRawX);
                diffY = Math.abs(rawY - downRawY);
                maxMoveX = maxMoveX > diffX ? maxMoveX : diffX;
                maxMoveY = maxMoveY > diffY ? maxMoveY : diffY;
                // For example, maxima of 3 and 4 pixels give a click, while 6 and 0 give a drag.
                if (maxMoveX > 5 || maxMoveY > 5) {
                    bounceToEdge();
                } else {
                    handleClick();
                }
                // Reset so the next gesture starts its maxima from zero.
                maxMoveX = 0;
                maxMoveY = 0;
                break;
        }
        // Always consumes the event, so the whole gesture stays with this view.
        return true;
    }

    private void updatePosition() {
        // For example, rawX 500, offset 0 and touchX 20 give x 480. x is left unclamped during the
        // drag, while y is held between safeArea.top and safeArea.bottom minus iconHeight. With
        // top 50, bottom 1000 and height 100, y stays in 50 to 900.
        layoutParams.x = (int) (rawX - screenOffset[0] - touchX);
        int y = (int) (rawY - screenOffset[1] - touchY);
        if (y < safeArea.top)
            y = safeArea.top;
        else if (y > safeArea.bottom - iconHeight)
            y = safeArea.bottom - iconHeight;
        layoutParams.y = y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void setAttachedToWindow(boolean attachedToWindow) {
        attached = attachedToWindow;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void bounceToEdge() {
        int dstX;
        // The icon's middle is compared with half the safe area's width. With left 0, right 1080,
        // icon 120 and drop x 500, midX is 560, which exceeds 540, so the target becomes 960.
        int midX = (int) (rawX - screenOffset[0] - touchX) + iconWidth / 2;
        int dropX = (int) (rawX - screenOffset[0] - touchX);
        if (midX > (safeArea.right - safeArea.left) / 2) {
            dstX = safeArea.right - iconWidth;
        } else {
            dstX = safeArea.left;
        }
        // Animates from where the finger released to the chosen side over 500 ms, overshooting and
        // bouncing back.
        bounceAnimator = ValueAnimator.ofInt(dropX, dstX);
        bounceAnimator.setDuration(500);
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatIconView.this, layoutParams);
                }
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarts the idle timer once the icon lands; a cancelled bounce also reaches
                // this listener.
                scheduleHide();
            }
        });
        bounceAnimator.start();
    }

    private void showRedPoint() {
        redPointView.setVisibility(VISIBLE);
    }

    /**
     * Snaps the stored x to the nearer edge. A click with no logged-in user only shows a toast and
     * restarts the idle timer; otherwise the login page opens and the floating window is hidden.
     */
    private void handleClick() {
        // Uses the stored left edge, not the icon's middle as bounceToEdge does. The new x reaches
        // the screen at the next updateViewLayout.
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            layoutParams.x = safeArea.left;
        } else {
            layoutParams.x = safeArea.right - iconWidth;
        }
        if (SessionManager.getInstance().getUser() == null) {
            ToastHelper.show(activity, "账号已退出，请重新登录游戏");
            scheduleHide(); // the touch-down cancelled the idle timer
        } else {
            // The login page opens before the floating window is hidden.
            FloatWindowManager.openLoginPage(activity);
            FloatWindowManager.hideFloatWindow(activity.getApplicationContext());
        }
    }

    /**
     * Stops every animation and the idle timer, and marks the view detached so no later update
     * touches the window. Cancelling bounceAnimator schedules a new timer through its end
     * listener, which the timer step below then cancels. Cancelling animatorSet sets alpha to .5.
     */
    public void cancelAnimations() {
        if (bounceAnimator != null) bounceAnimator.cancel();
        if (rotateAnimator != null) rotateAnimator.cancel();
        if (edgeAnimator != null) edgeAnimator.cancel();
        if (animatorSet != null) animatorSet.cancel();
        if (snapAnimator != null) snapAnimator.cancel();
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        setAttachedToWindow(false);
    }

    private void slideToEdge() {
        int dstX;
        int restoreX;
        // The icon first snaps back to the side, then moves half its width off screen. With left 0
        // and icon 120 that is 0 to -60; with right 1080 it is 960 to 1020.
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            restoreX = safeArea.left;
            dstX = restoreX - iconWidth / 2;
        } else {
            restoreX = safeArea.right - iconWidth;
            dstX = safeArea.right - iconWidth / 2;
        }

        animatorSet = new AnimatorSet();
        // The 600 ms full spin is created once and reused for every idle timeout.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f).setDuration(600);
        }
        edgeAnimator = ValueAnimator.ofInt(restoreX, dstX);
        edgeAnimator.setDuration(300);
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatIconView.this, layoutParams);
                }
            }
        });
        // Plays the 600 ms spin, then the 300 ms slide, then dims to half opacity at the end.
        animatorSet.playSequentially(rotateAnimator, edgeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAlpha(.5f);
            }
        });
        animatorSet.start();
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 65 dp at density 2.75
     * gives 178.75, plus 0.5 is 179.25, which becomes 179.
     */
    private int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * A non-empty coupon array shows the dot and an empty array moves on to the questionnaire. A
     * missing or empty couponlist string ends the chain without a dot.
     */
    private void loadCoupon() {
        if (SessionManager.getInstance().getUser() == null) return; // logged out meanwhile: the chain ends
        ActionEventReporter.sendRequest(new CouponListRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String listStr = jsonObject.optString("couponlist");
                    if (TextUtils.isEmpty(listStr)) {
                        return;
                    }
                    List<Object> listModels = ActionEventReporter.gson.fromJson(listStr, new TypeToken<List<Object>>() {}.getType());
                    if (listModels.size() > 0) {
                        showRedPoint();
                    } else {
                        loadQuestionnaire();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle data) {

            }
        });
    }

    private void loadQuestionnaire() {
        if (SessionManager.getInstance().getUser() == null) return; // logged out meanwhile: the chain ends
        ActionEventReporter.sendRequest(new GameConfigRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String questionnaireList = jsonObject.optString("questionnaire");
                    // The flag is stored under the account cache prefix plus
                    // "_questionnaireCache". When it is set, the questionnaire no longer shows the
                    // dot.
                    boolean isShowQuestionnaire = AccountHelper.getCacheFlag(activity, AccountHelper.getCacheKeyPrefix(activity) + "_" + "questionnaireCache");
                    // The dot shows only for a non-empty questionnaire whose flag is unset;
                    // otherwise the chain moves to the group-key check.
                    if (TextUtils.isEmpty(questionnaireList) || isShowQuestionnaire) {
                        checkQqGroup();
                    } else {
                        showRedPoint();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle data) {

            }
        }, false);
    }

    /**
     * Replaces any pending timeout with a new 3000 ms one. Timer runs its task on its own thread,
     * so slideToEdge is posted to the UI thread.
     */
    private void scheduleHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        slideToEdge();
                    }
                });
            }
        }, 3000);
    }

    /**
     * The last link of the chain, and the only one that explicitly hides the dot. It hides the dot
     * on empty data, a missing info, a missing QQGroupKey or a set cache flag.
     */
    private void checkQqGroup() {
        if (SessionManager.getInstance().getUser() == null) return; // logged out meanwhile: the chain ends
        CustomerServiceRequest request = new CustomerServiceRequest(activity);
        ActionEventReporter.sendRequest(request, new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                if (TextUtils.isEmpty(data)) {
                    redPointView.setVisibility(INVISIBLE);
                    return;
                }
                SdkLogger.log("客服接口返回信息 ==》 " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        redPointView.setVisibility(INVISIBLE);
                        return;
                    }
                    // The info field holds JSON text, so it is parsed a second time to reach
                    // QQGroupKey.
                    JSONObject infoJson = new JSONObject(info);
                    String qqKey = infoJson.optString("QQGroupKey");
                    if (TextUtils.isEmpty(qqKey)) {
                        redPointView.setVisibility(INVISIBLE);
                        return;
                    }
                    if (AccountHelper.getCacheFlag(activity, AccountHelper.getCacheKeyPrefix(activity) + "_qqGroupKeyCache")) {
                        redPointView.setVisibility(INVISIBLE);
                        return;
                    }
                    showRedPoint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle data) {

            }
        }, false);
    }
}
