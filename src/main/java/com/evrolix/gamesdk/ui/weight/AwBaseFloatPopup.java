/*
 * PopupWindow subclass that declares show, hide, hideHalf and release as abstract methods for
 * subclasses, with no state of its own.
 */
package com.evrolix.gamesdk.ui.weight;

import android.widget.PopupWindow;

/**
 * 悬浮按钮的基类，AwFloatButton 只通过这些方法操作它。
 */
public abstract class AwBaseFloatPopup extends PopupWindow {

    public abstract void show();

    public abstract void hide();

    public abstract void hideHalf();

    public abstract void release();
}
