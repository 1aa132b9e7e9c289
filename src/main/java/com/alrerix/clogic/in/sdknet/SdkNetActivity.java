/*
 * Shows an H5 page in a WebView and turns command URLs from that page into SDK actions. launch
 * packs the caller's extras together with an int "type". onCreate sets up the WebView, picks the
 * URL from the extras by type and by login state, and loads it. Every navigation goes through
 * overrideUrl: URLs with either command scheme go to processCommand, and any other URL is loaded
 * again in the same WebView. When a cashier page (type 2) is destroyed, it clears SessionManager's
 * pending flag.
 */
package com.alrerix.clogic.in.sdknet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.widget.ContentLayout;

import java.net.URLDecoder;

/**
 * The H5 page container: type 1 shows the login page (or the user centre when a user is logged
 * in), type 2 the cashier. The pages talk back through suwanclient:/okgameclient: command URLs.
 */
public class SdkNetActivity extends Activity {
    public static final String TAG = "SdkNetActivity";
    /**
     * 2 selects the cashier URL and the release in onDestroy. Any other value, including the
     * default 1 used when the extra is missing, selects the login or user centre page.
     */
    public int type;
    public WebView webView;

    /**
     * The extras are copied first and "type" is put after them, so a "type" key inside extras is
     * overwritten by the argument.
     */
    public static void launch(Activity from, int type, Bundle extras) {
        Intent intent = new Intent(from, SdkNetActivity.class);
        intent.putExtras(extras);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentLayout contentLayout = new ContentLayout(this);
        setContentView(contentLayout);
        webView = contentLayout.webView;
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The mixed content mode is set only on releases after LOLLIPOP. Older releases keep their
        // default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // With LOAD_NO_CACHE, every load fetches the page again instead of using a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client is set before loadUrl, so redirects of the first page already pass through
        // overrideUrl.
        webView.setWebViewClient(webViewClient);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        String url;
        if (type == 2) {
            url = intent.getStringExtra("PayUrl");
        } else {
            // Login state is read only once, at creation: no session user opens LoginUrl, and any
            // user opens UserCenterUrl.
            url = SessionManager.getInstance().getUser() == null
                    ? intent.getStringExtra("LoginUrl") : intent.getStringExtra("UserCenterUrl");
        }
        Log.i(TAG, "open url -> " + url);
        webView.loadUrl(url);
    }

    /**
     * Both overloads send the URL to overrideUrl, so WebView versions that call either one route
     * URLs the same way.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return overrideUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrl(view, url);
        }
    };

    /**
     * Returns true in both branches, so the WebView never navigates by itself. Non-command URLs
     * are loaded explicitly instead. The scheme match ignores case.
     */
    private boolean overrideUrl(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("suwanclient".equalsIgnoreCase(scheme) || "okgameclient".equalsIgnoreCase(scheme)) {
            processCommand(url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * scheme:method?payload, the payload being URL-encoded JSON.
     */
    public void processCommand(String cmd) {
        // Example: "okgameclient:login?%7B%22rid%22%3A%221%22%7D" gives method "login" and payload
        // {"rid":"1"}. Without '?', everything after the first ':' is the method and the payload
        // is "".
        int colon = cmd.indexOf(':');
        int query = cmd.indexOf('?');
        String method = query < 0 ? cmd.substring(colon + 1) : cmd.substring(colon + 1, query);
        String payload = "";
        try {
            // If decoding fails, the error is only printed and payload stays "", so the command
            // still runs.
            payload = query < 0 ? "" : URLDecoder.decode(cmd.substring(query + 1), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (method) {
            case "login": {
                // Gson returns null for an empty payload, and that null user is passed on as is.
                SWUser user = ActionEventReporter.gson.fromJson(payload, SWUser.class);
                ICallback<SWUser> callback = SessionManager.getInstance().getUserCallback();
                if (callback != null) { // none before the game's first login (user centre opened logged out)
                    callback.onPositive(user);
                }
                finish();
                break;
            }
            case "logout": {
                // The listener stored by setLogoutListener may be null; logout checks for that.
                SWApplication.sdkDispatcher.logout(this, SessionManager.getInstance().getVoidCallback());
                finish();
                break;
            }
            case "close": {
                finish();
                break;
            }
            default: {
                // An unknown method is only logged, and the page stays open.
                Log.e(TAG, "unknown command " + method);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the one-pay-at-a-time guard that SWOutSdk set for this cashier page.
        if (type == 2) {
            SessionManager.getInstance().setPrivacyPending(false);
        }
        super.onDestroy();
    }
}
