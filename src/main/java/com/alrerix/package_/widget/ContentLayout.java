package com.alrerix.package_.widget;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Holder of a match-parent WebView with a transparent background (notice, exit and SDK pages).
 */
public class ContentLayout extends FrameLayout {

    public WebView webView;

    public ContentLayout(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
