/*
 * Shows a draggable floating icon as a popup window over an Activity's decor view. After a drag it
 * snaps to the left or right screen edge, and after five idle seconds it shrinks to a
 * half-transparent state partly past the edge. A Handler message with what 0 acts as the idle
 * timer: hideHalf reposts it, a real drag and opening the menu cancel it, and its handler
 * half-hides the icon and closes the menu. The touch interceptor tells taps from drags by
 * comparing movement with half the button size; a tap opens or closes an AwPersonPopView placed
 * beside the icon.
 */
package com.evrolix.gamesdk.ui.weight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

class AwFloatPopup extends AwBaseFloatPopup {
    private int size = AwUtils.dp2px(56);       //悬浮按钮默认大小
    /**
     * Screen size is read once, from system resources, when the popup is built.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private Activity context;
    private int touchSlop = new ViewConfiguration().getScaledTouchSlop();
    private AwPersonPopView personPopView;      //用户信息悬浮弹窗代码

    // 是否处于半隐藏状态
    private boolean isAlphaState = false;

    /**
     * 防止重复点击
     */
    private long lastClickTime;
    /**
     * 手指所在位置
     **/
    private float curX;
    private float curY;

    /**
     * 按下时 手指的绝对位置
     */
    private float lastX;
    private float lastY;

    private float showX;              //显示在屏幕边缘的位置
    private float showY;

    private boolean showLeft = true;        //是否显示在左侧
    private boolean hasMoved;               //记录是否有移动过
    private boolean shake;                  //点击时是否有轻微抖动
    /**
     * Offsets from the down point in the latest drag move. ACTION_UP reads them to tell a tap from
     * a drag, and an edge snap resets them to 0.
     */
    private int dx, dy;

    private ImageView iv;                   //提示
    /**
     * The default Handler constructor binds to the constructing thread's looper. A message posted
     * by hideHalf arrives after 5000 ms and half-hides the icon and closes the menu, unless the
     * icon is already half-hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAlphaState) {
                //当前已经半隐藏状态
            } else {
                toAlphaIcon();
                if (personPopView != null) {
                    personPopView.dismiss();
                }
            }
        }
    };
    private Message message;

    /**
     * The context must be an Activity; otherwise the cast throws ClassCastException.
     */
    public AwFloatPopup(Context context) {
        this.context = (Activity) context;
        // 初始将悬浮按钮放到左侧中间的位置
        showX = 0;
        // showY is the window's top edge, so the icon's top, not its centre, starts at mid-height,
        // e.g. 960 on a 1920-pixel screen.
        showY = screenHeight / 2;
        message = handler.obtainMessage();
        // Starts the first 5-second idle countdown. The handler runs it later on the looper, after
        // iv has been assigned below.
        hideHalf();

        iv = new ImageView(context);
        // Layout params from the start, so the idle timeout can resize iv before it is shown.
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv.setMinimumWidth(size / 2);
        iv.setMinimumHeight(size / 2);
        iv.setImageDrawable(context.getResources().getDrawable(AwUtils.addRInfo(context, "drawable", "cysdk_cylogo")));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = System.currentTimeMillis();
                // A click less than 300 ms after the last accepted click is dropped; e.g. clicks
                // at 1000 and 1250 ms count once.
                if (time - lastClickTime < 300) {
                    return;
                }
                lastClickTime = time;
                LogUtil.i("点击事件: dx:" + dx + ",dy:" + dy);
                // A tap toggles the state. When half-hidden, it restores the icon and opens the
                // menu; otherwise it closes the menu and half-hides at once, without waiting for
                // the timer.
                if (isAlphaState) {
                    toNormalIcon(300);
                    showPersonalView();
                } else {
                    if (personPopView != null && personPopView.isShowing()) {
                        personPopView.dismiss();
                    }
                    toAlphaIcon();
                }
            }
        });
        setContentView(iv);
        setWidth(size);
        setHeight(size);

        setFocusable(false);
        //点击外部不允许dismiss
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // 设置触摸拦截监听
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasMoved = false;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hasMoved = true;
                        // The first move while half-hidden only restores full size (5 ms), restarts
                        // the idle timeout and consumes the event. Dragging starts with the moves
                        // that follow.
                        if (isAlphaState) {
                            toNormalIcon(5);
                            hideHalf();
                            return true;
                        } else {
                            // 外部弹窗拿走  然后自己处理
                            if (personPopView != null && personPopView.isShowing()) {
                                return false;
                            }
                            dx = (int) (event.getRawX() - lastX);
                            dy = (int) (event.getRawY() - lastY);
                            LogUtil.e("dx:" + lastX + "\n dy" + lastY + "\n size:" + size / 2);
                            LogUtil.e("dx:" + Math.abs(dx) + "\n dy" + Math.abs(dy) + "\n size:" + size / 2);
                            // Movement below half the button size on both axes counts as a shake,
                            // not a drag. If 56 dp is 168 px, a 60-pixel move on each axis is
                            // still a shake, and the up event then opens the menu.
                            if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                                shake = true;
                                return false;
                            }
                            // A real drag stops the idle countdown; ACTION_UP restarts it after
                            // snapping.
                            handler.removeMessages(0);
                            // The window's top is held within 0 to screenHeight - size, and x
                            // follows the finger's centre. E.g. with size 168, a finger at y 10
                            // puts the top at 0.
                            if (curY < size / 2) {
                                update((int) event.getRawX() - size / 2, 0);
                            } else if (curY > screenHeight - size / 2) {
                                update((int) event.getRawX() - size / 2, screenHeight - size);
                            } else {
                                update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                            }
                            shake = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.e("抬起：" + shake);
                        // A slight wobble during the press opens the menu here. Returning
                        // hasMoved, which is true after any move, consumes the up event so the
                        // click listener does not toggle the menu shut again.
                        if (shake) {
                            toNormalIcon(300);
                            showPersonalView();
                            shake = false;
                            return hasMoved;
                        }
                        // If there was no movement at all, the tap is handed to the click listener
                        // by hand, then break returns false.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                            if (!hasMoved) {
                                iv.performClick();
                            }
                            break;
                        }
                        //移动到边界
                        if (curX < screenWidth / 2) {
                            showLeft = true;
                            showX = 0;
                            showY = event.getRawY() - size / 2;
                        } else {
                            showLeft = false;
                            showX = screenWidth - size;
                            showY = event.getRawY() - size / 2;
                        }
                        standBySide(showX, showY);
                        // Offsets are zeroed so that a later up event with no drag is not taken
                        // for a drag.
                        dx = dy = 0;
                        hideHalf();
                        return hasMoved;
                }
                return false;
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (personPopView != null && personPopView.isShowing()) {
                    personPopView.dismiss();
                }
            }
        });
    }


    /**
     * Creates the menu once and reuses it, then places it beside the icon for the current side.
     * From API 26 it is anchored to iv with dp offsets; older versions place it at absolute
     * coordinates taken from iv's screen location.
     */
    private void showPersonalView() {
        if (personPopView == null) {
            personPopView = new AwPersonPopView(context);
        }
        //根据控件setLayoutDirection（0）设置左右对齐
        int px[] = new int[2];
        iv.getLocationOnScreen(px);
        int x = px[0];
        int y = px[1];

        if (showLeft) {
            personPopView.showLeftOrRight(true);
            if (Build.VERSION.SDK_INT >= 26) {
                int w = size - AwUtils.dp2px(12);
                int bar_height = size - AwUtils.dp2px(4);
                personPopView.showAsDropDown(iv, w, -bar_height);
            } else {
                int w = size - AwUtils.dp2px(5);
                int h = -AwUtils.dp2px(5);
                personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, x + w, y + h);
            }
        } else {
            personPopView.showLeftOrRight(false);
            if (Build.VERSION.SDK_INT >= 26) {
                int w = size + AwUtils.dp2px(121);
                int bar_height = size - AwUtils.dp2px(3);
                // On the right side the menu is shifted left of the icon's left edge by size plus
                // 121 dp, so it opens toward the screen.
                personPopView.showAsDropDown(iv, -w, -bar_height);
            } else {
                int w = size - AwUtils.dp2px(24);
                int h = -AwUtils.dp2px(5);
                // With Gravity.RIGHT, x counts from the right screen edge, so w is a distance from
                // that edge.
                personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, w, y + h);
            }
        }
        // Restarting the idle countdown means the handler closes the menu and half-hides the icon
        // 5 seconds after opening, unless something restarts the countdown first.
        handler.removeMessages(0);
        hideHalf();
    }

    /**
     * 视图位置移动到两边
     */
    private void standBySide(float startX, final float showY) {
        // Animates only x, from the finger's last x to the edge x over 300 ms, and moves the
        // window to the fixed showY on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) curX, (int) startX);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                update(value, (int) showY);
            }
        });
        valueAnimator.start();
    }

    /**
     * 半隐藏状态
     */
    private void toAlphaIcon() {
        // Shrinks the content view to two thirds of size inside the unchanged window, then slides
        // it and fades it to 50% over 250 ms, holding the end state. With size 168 the view
        // becomes 112 px and slides 56 px left on the left side, or 112 px right on the right
        // side.
        int alphaDistance = (int) (size / 1.5f);     //伸出屏幕边框的距离
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = alphaDistance;
        params.height = alphaDistance;
        iv.setLayoutParams(params);
        //平移动画
        float start = showLeft ? -alphaDistance / 2f : alphaDistance;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, start, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, .5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setRepeatCount(0);
        animationSet.setFillAfter(true);
        iv.startAnimation(animationSet);
        isAlphaState = true;
    }

    /**
     * 恢复正常状态
     * duration 动画时间
     */
    private void toNormalIcon(int duration) {
        //平移动画
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = size;
        params.height = size;
        iv.setLayoutParams(params);

        // Slides from half the full size back to 0 and fades back to full opacity. With size 168
        // the start is -84 or 84. The drag path uses 5 ms for a near-instant restore, and taps use
        // 300 ms.
        float start = showLeft ? -size / 2 : size / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(start, 0, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(.5f, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        animationSet.setRepeatCount(0);
        animationSet.setFillAfter(true);
        iv.startAnimation(animationSet);
        isAlphaState = false;
    }

    /**
     * Switches to the half-hidden state at once; the popup stays shown.
     */
    @Override
    public void hide() {
        toAlphaIcon();
    }

    @Override
    public void hideHalf() {
        // Cancels any pending idle message before posting a new one, so only one 5-second
        // countdown runs, restarted from zero on each call.
        handler.removeMessages(0);
        message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) showX;
        message.arg2 = (int) showY;
        handler.sendMessageDelayed(message, 5000);
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        iv.setVisibility(View.GONE);
        iv = null;
        dismiss();
        message = null;
        handler = null;
        LogUtil.i("float button dismiss");
    }

    // 显示时使用的context，需要是用户当前的context
    @Override
    public void show() {
        // Shows the popup only if the activity is not finishing and the popup is not already up.
        // iv is first detached from any earlier parent, because a view already attached elsewhere
        // cannot be added again.
        if (!context.isFinishing()) {
            if (!this.isShowing()) {
                if (iv != null) {
                    ViewGroup parent = (ViewGroup) iv.getParent();
                    if (parent != null) {
                        parent.removeView(iv);
                    }
                }
                this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //代码中设置悬浮按钮的show在右侧显示或左侧显示
                showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) showX, (int) showY);
            }
        }
    }

    @Override
    public void update(int x, int y) {
        update(x, y, size, size);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }
}
