/*
 * Stand-in for the carrier one-click sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves: called members only. Every answer is posted to the main looper. The environment check
 * says available, preloading succeeds, and getLoginToken shows the registered auth-page layout in a
 * dialog, then delivers a success result with a fresh random token.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fakes the sign-in flow on the main looper: getInstance keeps one helper and swaps in the newest
 * check listener; checkEnvAvailable always reports code 600024 and accelerateLoginPage always
 * succeeds without checking the device. getLoginToken stacks the registered layouts in a dialog,
 * binds each delegate to its root, then at once gives the auth listener a success with a random
 * token, where the SDK waits for the user to press login.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener checkListener;
    private TokenResultListener authListener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;
    private Dialog authPage;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.checkListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void checkEnvAvailable(int type) {
        final TokenResultListener listener = checkListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess("{\"code\":\"600024\",\"msg\":\"ok\"}");
            }
        });
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess("stand-in");
            }
        });
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void getLoginToken(final Context context, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout page = new LinearLayout(context);
                page.setOrientation(LinearLayout.VERTICAL);
                authPage = new Dialog(context);
                authPage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                authPage.setContentView(page);
                List<AuthRegisterXmlConfig> configs = new ArrayList<>(xmlConfigs);
                List<View> roots = new ArrayList<>();
                for (AuthRegisterXmlConfig config : configs) {
                    View root = LayoutInflater.from(context).inflate(config.layoutId, null);
                    page.addView(root);
                    roots.add(root);
                }
                authPage.show();
                for (int i = 0; i < configs.size(); i++) {
                    configs.get(i).delegate.setRootView(roots.get(i));
                    configs.get(i).delegate.onViewCreated(roots.get(i));
                }
                if (authListener != null) {
                    authListener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"ok\",\"token\":\""
                            + UUID.randomUUID() + "\",\"requestId\":\"" + UUID.randomUUID() + "\"}");
                }
            }
        });
    }

    public void quitLoginPage() {
        if (authPage != null && authPage.isShowing()) {
            authPage.dismiss();
        }
    }
}
