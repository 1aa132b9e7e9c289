/*
 * Tests fusion mode by setting the AW_FUSION_PLUGIN meta-data, rerunning the application's
 * onCreate, stubbing the init and intro replies and starting a game activity before each test.
 * Each test then drives the game-facing AwPlatform API and checks two things: what the listener
 * reports, kept as strings such as "init1" in results, and which requests reached the mock server.
 * until() buffers requests in seen so a test can match them by path suffix in any order. init()
 * has to run before login or pay, because it accepts the privacy dialog and waits for the
 * dispatcher to finish initialising.
 */
package com.alrerix;

import android.app.Activity;
import android.content.Intent;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.core.handler.SdkDispatcher;
import com.alrerix.core.view.ConfirmDialog;
import com.alrerix.package_.account.ResourceUtil;
import com.alrerix.package_.dialog.ExitDialog;
import com.alrerix.package_.floatview.FloatWindowManager;
import com.evrolix.gamesdk.AwPlatform;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.ShiZiEventReporters;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fusion mode: meta-data AW_FUSION_PLUGIN names ShiZiEventReporters, so the game's AwPlatform
 * calls go AwApplication → AwFusionEventReporter → ShiZiEventReporters → SWOutSdk → SdkDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionModeTest extends ChannelTestBase {
    /**
     * Fusion-server requests arrive with this path prefix, while the channel's own requests start
     * with /api.sdk.example/.
     */
    static final String FUSION = "/sdk3.fusion-sdk.example/common/";
    /**
     * Each entry is a callback name plus its code, kept in arrival order, so a whole sequence such
     * as "[init1, logout9]" can be compared.
     */
    final List<String> results = new ArrayList<>();
    LoginBean loginBean;
    Activity game;
    AwPlatform platform = AwPlatform.getInstance();

    final AwSDKCallBack listener = new AwSDKCallBack() {
        public void onInitResult(int code) { results.add("init" + code); }
        public void onLoginResult(LoginBean bean, int code) { loginBean = bean; results.add("login" + code); }
        public void onLogoutResult(int code) { results.add("logout" + code); }
        public void onPayResult(int code) { results.add("pay" + code); }
        public void onExitResult(int code) { results.add("exit" + code); }
    };

    @Before
    public void startInFusionMode() {
        // A new dispatcher and cleared float-window statics keep one test's initialisation and
        // views from leaking into the next.
        SWApplication.sdkDispatcher = new SdkDispatcher();
        SWOutSdk.instance = null;
        FloatWindowManager.floatView = null;
        FloatWindowManager.windowManager = null;
        FloatWindowManager.layoutParams = null;
        // The meta-data is written before app.onCreate runs, so startup reads ShiZiEventReporters
        // as the fusion plugin.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AW_FUSION_PLUGIN", ShiZiEventReporters.class.getName());
        // Clearing this first lets appStartRoutesToTheChannelSdk show that onCreate set it again.
        SWAppDelegate.context = null;
        app.onCreate();
        replies.put("init", ok("{\"initstatus\":\"1\",\"timepoint\":\"0\"}"));
        replies.put("intro", ok("{\"loginurl\":\"https://h5.example/login\",\"usercenterurl\":\"u\"}"));
        game = activity();
        platform.awOnCreate(game, null);
    }

    @After
    public void officialAgain() {
        // isFusionPluginInit is static and is set during setup, so it is reset here to keep it out
        // of later tests.
        AwSdkConstant.isFusionPluginInit = false;
    }

    /** The next request: its path, and its fields (the game SDK's Base64 JSON "data" unpacked). */
    Map<String, String> next() throws Exception {
        Map<String, String> r = nextRequest();
        // The "data" field is Base64 of a JSON object. Each top-level key is copied in as text,
        // overwriting any form field with the same name, and optString turns numbers into strings.
        if (r.containsKey("data")) {
            JSONObject o = new JSONObject(new String(Base64.getDecoder().decode(r.get("data")), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                r.put(key, o.optString(key));
            }
        }
        return r;
    }

    final List<Map<String, String>> seen = new ArrayList<>();
    /**
     * taken counts the requests pulled from the server so far, which lets the wait below detect
     * when a new one has arrived.
     */
    int taken;

    /** The first request sent to a path ending so, waiting for it if need be. */
    Map<String, String> until(String path) throws Exception {
        // The buffer is searched first and a match is removed, so each request is returned at most
        // once. Unmatched requests stay in seen for later calls, and after 20 fetches without a
        // match the assertion fails.
        for (int i = 0; ; i++) {
            for (Map<String, String> r : seen) {
                if (r.get("path").endsWith(path)) {
                    seen.remove(r);
                    return r;
                }
            }
            assertTrue("no request to " + path, i < 20);
            // The wait pumps the main looper until the server has more requests than were taken,
            // so next() does not block on its own 5-second take.
            await(() -> server.getRequestCount() > taken); // a reply may have to reach the main looper first
            seen.add(next());
            taken++;
        }
    }

    void init() throws Exception {
        platform.awInitSdk(game, listener);
        // Idling the looper lets the privacy ConfirmDialog show. The last one shown is the one
        // accepted, and only that acceptance lets init finish.
        ShadowLooper.idleMainLooper();
        ConfirmDialog privacy = null;
        for (Object d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog) privacy = (ConfirmDialog) d;
        }
        privacy.findViewById(ResourceUtil.getIdRes(app, "sw_id_dialog_custom_ensure")).performClick();
        await(() -> results.contains("init1") && SWApplication.sdkDispatcher.initialized);
    }

    void login(String user) throws Exception {
        platform.awLogin();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        // The login page's intent is started by hand. The test then hands its web view client a
        // suwanclient:login URL carrying the URL-encoded user JSON, as if the page had navigated
        // there.
        SdkNetActivity login = Robolectric.buildActivity(SdkNetActivity.class, page).setup().get();
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
                "suwanclient:login?" + URLEncoder.encode(user, "UTF-8"));
    }

    @Test
    public void appStartRoutesToTheChannelSdk() {
        assertTrue(AwSdkConstant.isFusionPluginInit);
        assertEquals(app, SWAppDelegate.context);
        assertEquals(app, SWApplication.context);
    }

    @Test
    public void initRunsTheChannelInitAndTheFusionInit() throws Exception {
        init();
        // A single init sends both the channel's own init and the fusion server's fusionInit.
        assertTrue(until("ct=system&ac=init").get("path").startsWith("/api.sdk.example/"));
        assertTrue(until("ct=system&ac=fusionInit").get("path").startsWith(FUSION));
        results.clear();

        // When fusionInit answers code 500, the next init reports code 2.
        replies.put("fusionInit", "{\"code\":500,\"msg\":\"down\"}");
        platform.awInitSdk(game, listener);
        await(() -> results.contains("init2"));
    }

    @Test
    public void loginIsCheckedByTheFusionServer() throws Exception {
        // The fusion reply's rid and token end up in the LoginBean. The check request carries the
        // channel's rid as uid, and its time as vtime.
        replies.put("fusionLogin", ok("{\"token\":\"tk\",\"rid\":\"r77\",\"vsign\":\"s1\",\"time\":\"1700\",\"username\":\"neo\"}"));
        init();
        login("{\"rid\":\"501\",\"username\":\"neo\",\"vsign\":\"s1\",\"time\":\"1700\",\"isnew\":\"0\"}");
        await(() -> results.contains("login3"));
        assertEquals("r77", loginBean.getUid());
        assertEquals("tk", loginBean.getToken());
        Map<String, String> check = until("ct=user&ac=fusionLogin");
        assertTrue(check.get("path").startsWith(FUSION));
        assertEquals("501", check.get("uid"));
        assertEquals("s1", check.get("vsign"));
        assertEquals("1700", check.get("vtime"));

        // A 403 from the fusion check reports code 4, leaves loginBean null and shows a failure
        // toast.
        replies.put("fusionLogin", "{\"code\":403,\"msg\":\"bad sign\"}");
        login("{\"rid\":\"502\",\"vsign\":\"x\",\"time\":\"1\"}");
        await(() -> results.contains("login4"));
        assertNull(loginBean);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCreatesTheFusionOrderThenPaysThroughTheChannel() throws Exception {
        replies.put("fusionOrder", ok("{\"cno\":\"F1\",\"productid\":\"gold6\",\"productname\":\"Gold\"}"));
        init();
        PayParams p = new PayParams();
        p.setUid("r77");
        p.setProductId("gold6");
        p.setProductAmount("6");
        p.setRoleId("role1");
        p.setServerId("s1");
        platform.awPay(p);
        // The fusion order is created first, then the channel is asked for the product with the
        // same productid.
        Map<String, String> order = until("ct=pay&ac=fusionOrder");
        assertEquals("gold6", order.get("productid"));
        assertEquals("role1", order.get("roleid"));
        assertEquals("gold6", until("ct=pay&ac=product").get("productid"));
    }

    @Test
    public void roleReportsGoToTheChannelByType() throws Exception {
        init();
        // Types 1, 2 and 3 go to the channel's role create, login and level actions, in that
        // order.
        for (int type = 1; type <= 3; type++) {
            UserExtraParams role = new UserExtraParams();
            role.setType(type);
            role.setPlayer_id("role" + type);
            role.setServer_id("s1");
            platform.awSubmitExtend(role);
        }
        assertEquals("role1", until("/api.sdk.example/?ct=role&ac=create").get("roleid"));
        assertEquals("role2", until("/api.sdk.example/?ct=role&ac=login").get("roleid"));
        assertEquals("role3", until("/api.sdk.example/?ct=role&ac=level").get("roleid"));
    }

    @Test
    public void exitShowsTheChannelExitDialogAndLogoutAnswersNine() throws Exception {
        init();
        platform.awExit();
        // The exit dialog shown is the channel's own, and no exit result is recorded in results.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        platform.awLogout();
        ShadowLooper.idleMainLooper();
        assertEquals("[init1, logout9]", results.toString());

        // a logout inside the channel's user centre reaches the game through the logout listener
        SWOutSdk.getInstance().openUserCenter(game);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        SdkNetActivity centre = Robolectric.buildActivity(SdkNetActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The user centre's logout URL raises a second logout9 through the same listener, without
        // any call from the game.
        shadowOf(centre.webView).getWebViewClient().shouldOverrideUrlLoading(centre.webView, "suwanclient:logout?");
        assertEquals("[init1, logout9, logout9]", results.toString());
    }
}
