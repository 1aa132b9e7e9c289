/*
 * Robolectric tests that drive SWOutSdk the way a game would, one feature per test. freshSdk
 * resets the shared singletons and float-window statics and sets the default init and intro
 * replies. sent and take consume recorded requests past seen, so each request is counted once
 * across both helpers. login, nextPage and command act as the H5 pages: they start the
 * SdkNetActivity the SDK launched and push its client URLs into the page's WebViewClient. Cb
 * records callback results that tests poll through await.
 */
package com.alrerix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;

import com.alrerix.cbase.RebateSdk;
import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.helper.marketad.SWTouTiaoActionSDKReflect;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.v6.RebateInit;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.handler.SdkDispatcher;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.core.view.ConfirmDialog;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.ResourceUtil;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.dialog.ExitDialog;
import com.alrerix.package_.dialog.NoticeDialog;
import com.alrerix.package_.floatview.FloatWindowManager;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SWOutSdk's jobs, each from the game's call through the dispatcher to the server and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest extends ChannelTestBase {
    /**
     * initstatus "1" accepts the game, timepoint "0" keeps heartbeat posts out of request counts,
     * and h5LoginLink is what h5Init hands back.
     */
    static final String INIT = ok("{\"initstatus\":\"1\",\"timepoint\":\"0\",\"h5LoginLink\":\"https://h5.example/h5login\"}");
    /**
     * Login payload sent by the fake login page. rid, username, vsign, time and age come back as
     * mUid, mUsername, mVsign, time and mAge, and isnew "1" goes with the onNewUserLogin call the
     * ad plugin receives.
     */
    static final String USER = "{\"rid\":\"501\",\"username\":\"neo\",\"vsign\":\"s1\",\"time\":\"1700\",\"isnew\":\"1\",\"age\":20}";
    Activity game;
    SWOutSdk sdk;

    @Before
    public void freshSdk() {
        // The dispatcher, ad plugin, SDK instance and float-window statics outlive a test, so they
        // are cleared before each one; otherwise an earlier init or float view would leak in.
        SWApplication.sdkDispatcher = new SdkDispatcher();
        SWApplication.commonAdApi = null;
        SWOutSdk.instance = null;
        FloatWindowManager.floatView = null;
        FloatWindowManager.windowManager = null;
        FloatWindowManager.layoutParams = null;
        replies.put("init", INIT);
        // intro supplies the login and user-centre URLs that the login and user-centre pages are
        // expected to load.
        replies.put("intro", ok("{\"loginurl\":\"https://h5.example/login\",\"usercenterurl\":\"https://h5.example/uc\",\"paycenterurl\":\"p\"}"));
        game = activity();
        sdk = SWOutSdk.getInstance();
    }

    void meta(String key, String value) throws Exception {
        // Writes into the manifest meta-data as Robolectric holds it, so SDK code that reads
        // meta-data at runtime sees the value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Every request path sent so far, in order ("ac" values). */
    List<String> sent() throws Exception {
        List<String> acs = new ArrayList<>();
        // Idling first lets work posted to the main thread send its requests before they are
        // counted; requests that arrive later are not returned.
        ShadowLooper.idleMainLooper();
        while (server.getRequestCount() > seen) {
            // Only the "ac" value of each path is kept, for example "init" or "activate".
            acs.add(nextRequest().get("path").replaceAll(".*ac=", ""));
            seen++;
        }
        return acs;
    }

    /**
     * Requests already consumed by sent or take; keeping one counter means neither helper returns
     * a request the other has seen.
     */
    int seen;

    /** Waits until n requests whose path contains part have arrived (others are passed over) and returns them. */
    List<Map<String, String>> take(int n, String part) throws Exception {
        List<Map<String, String>> got = new ArrayList<>();
        // Polls every 10 ms and fails after 500 rounds, about 5 s. Requests that do not match are
        // consumed and discarded, so a later sent() does not see them either.
        for (int i = 0; got.size() < n; i++, Thread.sleep(10)) {
            assertTrue("timed out waiting for " + part, i < 500);
            ShadowLooper.idleMainLooper();
            for (; got.size() < n && server.getRequestCount() > seen; seen++) {
                Map<String, String> r = nextRequest();
                if (r.get("path").contains(part)) {
                    got.add(r);
                }
            }
        }
        return got;
    }

    /** A marketad plugin that records the calls it gets (name and a String argument). */
    List<String> adPlugin() {
        List<String> calls = new ArrayList<>();
        // Replaces the ad plugin with a recorder of the form "name arg". setUserId("501") gives
        // "setUserId 501", while a call with no arguments or a non-String first argument gives
        // just the name.
        SWApplication.commonAdApi = (CommonAdApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CommonAdApi.class},
                (proxy, m, a) -> {
                    calls.add(m.getName() + (a != null && a[0] instanceof String ? " " + a[0] : ""));
                    return null;
                });
        return calls;
    }

    /**
     * Lets the callback's type parameter be inferred from the assignment target.
     */
    static <T> Cb<T> cb() {
        return new Cb<>();
    }

    /**
     * Keeps the latest data or error and counts calls of either kind; done() turns true after the
     * first.
     */
    static class Cb<T> implements SWCallback<T> {
        T data;
        SWError error;
        int calls;

        public void onSuccess(T data) {
            this.data = data;
            calls++;
        }

        public void onFail(SWError error) {
            this.error = error;
            calls++;
        }

        boolean done() {
            return calls > 0;
        }
    }

    void init() throws Exception {
        // Consent is stored first so that init goes straight to the server without the privacy
        // dialog.
        AccountHelper.markPrivacyAgreed(app);
        Cb<Void> cb = cb();
        sdk.init(game, new SWInitEntity(), cb);
        await(cb::done);
    }

    static void click(Dialog d, String id) {
        // Ids are resolved by name through ResourceUtil in the dialog's own context.
        d.findViewById(ResourceUtil.getIdRes(d.getContext(), id)).performClick();
    }

    /** Sends what the H5 page would open to the page's WebViewClient. */
    static void command(SdkNetActivity page, String url) {
        // The page's client URLs (suwanclient: and okgameclient:) travel through
        // shouldOverrideUrlLoading, so calling it directly acts like the page navigating.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
    }

    ActivityController<SdkNetActivity> page;

    SdkNetActivity nextPage() throws Exception {
        // The SDK starts the page itself, so the test waits for the started intent, checks its
        // target and builds the activity from it. The controller is kept in page so a test can
        // destroy it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkNetActivity.class.getName(), i.getComponent().getClassName());
        page = Robolectric.buildActivity(SdkNetActivity.class, i).setup();
        return page.get();
    }

    Cb<ResponseLoginData> login() throws Exception {
        Cb<ResponseLoginData> cb = cb();
        sdk.login(game, cb);
        SdkNetActivity page = nextPage();
        assertEquals("https://h5.example/login", shadowOf(page.webView).getLastLoadedUrl());
        // The user JSON is URL-encoded after "suwanclient:login?", and the page must finish once
        // login completes.
        command(page, "suwanclient:login?" + URLEncoder.encode(USER, "UTF-8"));
        await(cb::done);
        assertTrue(page.isFinishing());
        return cb;
    }

    @Test
    public void startBuildsTheAdPluginAndActivatesOnceInitAnswers() throws Exception {
        // SW_ADSDK_NAME chooses the TouTiao reflection plugin when onCreate runs.
        meta("SW_ADSDK_NAME", "_SWTouTiaoActionSDK");
        SWAppDelegate.onCreate(app);
        assertEquals(app, SWAppDelegate.context);
        assertEquals(app, SWApplication.context);
        assertTrue(SWApplication.commonAdApi instanceof SWTouTiaoActionSDKReflect);

        init();
        List<String> acs = new ArrayList<>();
        // sent() consumes what it returns, so results are collected across polls until "activate"
        // has been seen; the first of them must be "init".
        await(() -> {
            try {
                acs.addAll(sent());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return acs.contains("activate");
        });
        assertEquals("init", acs.get(0));
    }

    @Test
    public void initAsksForPrivacyOnceThenInits() throws Exception {
        Cb<Void> cb = cb();
        sdk.init(game, new SWInitEntity(), cb);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof ConfirmDialog);
        // Cancelling the consent dialog sends no request and leaves the callback uncalled.
        click(privacy, "sw_id_dialog_custom_cancel");
        ShadowLooper.idleMainLooper();
        assertFalse(privacy.isShowing());
        assertEquals(0, server.getRequestCount());
        assertEquals(0, cb.calls);

        sdk.init(game, new SWInitEntity(), cb);
        // A second init shows the dialog again; confirming stores consent, marks the dispatcher
        // initialized and sends init first.
        click(ShadowDialog.getLatestDialog(), "sw_id_dialog_custom_ensure");
        await(cb::done);
        assertNull(cb.error);
        assertTrue(AccountHelper.hasAgreedPrivacy(app));
        assertTrue(SWApplication.sdkDispatcher.initialized);
        assertEquals("init", sent().get(0));
        assertEquals("1", SessionManager.getInstance().getAppInfo().getInitStatus());

        // once initialised, no dialog even without the stored consent
        app.getSharedPreferences(AccountHelper.PREFS, 0).edit().clear().commit();
        // Only dialogs shown after this point are checked for a ConfirmDialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Cb<Void> again = cb();
        sdk.init(game, new SWInitEntity(), again);
        await(again::done);
        assertNull(again.error);
        assertFalse(ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())
                .stream().anyMatch(d -> d instanceof ConfirmDialog));
    }

    @Test
    public void initFailuresReachTheGameWithAToast() throws Exception {
        // A server error reaches the game with its code and shows its msg as a toast, and the
        // dispatcher stays uninitialized.
        replies.put("init", "{\"code\":500,\"msg\":\"server down\"}");
        AccountHelper.markPrivacyAgreed(app);
        Cb<Void> cb = cb();
        sdk.init(game, new SWInitEntity(), cb);
        await(cb::done);
        assertEquals(500, cb.error.code);
        assertEquals("server down", ShadowToast.getTextOfLatestToast());
        assertFalse(SWApplication.sdkDispatcher.initialized);

        // initstatus "0" is a refusal: onFail with code 0 and initstatusmsg as the message.
        replies.put("init", ok("{\"initstatus\":\"0\",\"initstatusmsg\":\"closed\"}"));
        Cb<Void> refused = cb();
        sdk.init(game, new SWInitEntity(), refused);
        await(refused::done);
        assertEquals(0, refused.error.code);
        assertEquals("closed", refused.error.msg);
    }

    @Test
    public void initShowsTheNoticeWhenTheServerHasOne() throws Exception {
        // hasnotice "1" makes init open a NoticeDialog.
        replies.put("richnotice", ok("{\"hasnotice\":\"1\",\"content\":\"c\"}"));
        init();
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        // the page's confirm is handled here, not loaded as a link
        assertTrue(shadowOf(notice.webView).getWebViewClient().shouldOverrideUrlLoading(notice.webView, "suwanclient:noticeEnsure?"));
        assertFalse(notice.isShowing());

        // a page whose requests fail confirms once
        int[] confirms = {0};
        NoticeDialog failing = new NoticeDialog(game, new NoticeDialog.NoticeCallback() {
            @Override
            public void onConfirm() {
                confirms[0]++;
            }
        });
        failing.show();
        // Two main-frame HTTP errors close the dialog and confirm exactly once, not once per
        // error.
        shadowOf(failing.webView).getWebViewClient().onReceivedHttpError(failing.webView, PAGE, null);
        shadowOf(failing.webView).getWebViewClient().onReceivedHttpError(failing.webView, PAGE, null);
        assertFalse(failing.isShowing());
        assertEquals(1, confirms[0]);
    }

    /** A request for the page itself, as the WebView reports its failure. */
    static final WebResourceRequest PAGE = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
            new Class<?>[]{WebResourceRequest.class}, (proxy, m, a) -> m.getName().equals("isForMainFrame") ? true : null);

    @Test
    public void h5InitAnswersTheLoginLink() throws Exception {
        // h5Init answers with a Bundle holding the login link from the init reply.
        Cb<Bundle> cb = cb();
        sdk.h5Init(game, new SWInitEntity(), cb);
        await(cb::done);
        assertEquals("https://h5.example/h5login", cb.data.getString("h5LoginLink"));

        // A failed init reaches the h5Init callback with the server's code and message.
        replies.put("init", "{\"code\":401,\"msg\":\"bad game\"}");
        Cb<Bundle> failed = cb();
        sdk.h5Init(game, new SWInitEntity(), failed);
        await(failed::done);
        assertEquals(401, failed.error.code);
        assertEquals("bad game", failed.error.msg);
    }

    @Test
    public void loginThroughTheLoginPage() throws Exception {
        init();
        List<String> ad = adPlugin();
        Cb<ResponseLoginData> cb = login();
        // Login makes the ad plugin receive the user id and then onNewUserLogin, in that order.
        assertEquals(Arrays.asList("setUserId 501", "onNewUserLogin"), ad);
        assertEquals("501", cb.data.mUid);
        assertEquals("neo", cb.data.mUsername);
        assertEquals("s1", cb.data.mVsign);
        assertEquals("1700", cb.data.time);
        assertEquals(20, cb.data.mAge);
        // The same rid lands in the session, the stored account, RebateSdk and realNameInfo, and
        // the float window appears.
        assertEquals("501", SessionManager.getInstance().getUser().getUserId());
        assertEquals("501", AccountHelper.getRid(app));
        assertEquals("neo", AccountHelper.getUsername(app));
        assertEquals("501", RebateSdk.getInstance().getUserId());
        assertEquals(20, sdk.realNameInfo.getInt("age"));
        assertTrue(FloatWindowManager.isFloatWindowShowing());
    }

    @Test
    public void logoutClearsTheSessionAndThePageFiresTheListener() throws Exception {
        init();
        login();
        Cb<Void> out = cb();
        // logOut calls back once with success on the main thread, clears the session user and
        // hides the float window.
        sdk.logOut(game, out);
        ShadowLooper.idleMainLooper();
        assertEquals(1, out.calls);
        assertNull(out.error);
        assertNull(SessionManager.getInstance().getUser());
        assertFalse(FloatWindowManager.isFloatWindowShowing());

        // a logout inside the user centre
        login();
        Cb<Void> listener = cb();
        sdk.setLogoutListener(game, listener);
        sdk.openUserCenter(game);
        SdkNetActivity centre = nextPage();
        assertEquals("https://h5.example/uc", shadowOf(centre.webView).getLastLoadedUrl());
        // A logout command from the user-centre page fires the listener set by setLogoutListener,
        // clears the user and closes the page.
        command(centre, "okgameclient:logout?");
        ShadowLooper.idleMainLooper();
        assertEquals(1, listener.calls);
        assertNull(SessionManager.getInstance().getUser());
        assertTrue(centre.isFinishing());
    }

    SWPayEntity payEntity(String productId) {
        // Fixed role r1, server s1 and game order g1; only the product id varies between tests.
        SWPayEntity p = new SWPayEntity();
        p.setProductId(productId);
        p.setRoleId("r1");
        p.setServerId("s1");
        p.setGamecno("g1");
        return p;
    }

    @Test
    public void payOpensTheCashierStoresTheOrderAndPolls() throws Exception {
        replies.put("product", ok("{\"price\":\"6.00\",\"productid\":\"gold6\",\"param\":\"pp\",\"productname\":\"Gold\"}"));
        replies.put("order", ok("{\"cno\":\"900\",\"price\":\"6.00\",\"url\":\"u\"}"));
        // status 1 keeps the order unpaid, so polling never reports success.
        replies.put("statusNew", ok("{\"status\":1}"));
        init();
        login();
        Cb<Void> cb = cb();
        sdk.pay(game, payEntity("gold6"), cb);
        SdkNetActivity cashier = nextPage();
        String payUrl = shadowOf(cashier.webView).getLastLoadedUrl();
        // The cashier loads a webPayViewNew URL on the API host.
        assertTrue(payUrl, payUrl.startsWith("https://api.sdk.example/?") && payUrl.contains("s=PayApi.webPayViewNew"));
        List<String> acs = sent(); // the float icon's requests may come in between
        acs.retainAll(Arrays.asList("product", "order"));
        assertEquals(Arrays.asList("product", "order"), acs);
        // The order number 900 from the order reply is saved for status polling.
        assertNotNull(SdkInitializer.getInstance().getDatabase().findByOrderNo("900"));

        // one pay at a time, until the cashier closes
        sdk.pay(game, payEntity("gold6"), cb);
        // While an SDK page is open a second pay is refused with this log line under "sw-test".
        assertTrue(ShadowLog.getLogsForTag("sw-test").stream().anyMatch(l -> l.msg.equals("SDK页面正在显示中")));
        // Destroying the cashier page ends the one-page-at-a-time block.
        page.destroy();
        assertFalse(SessionManager.getInstance().isPrivacyPending());

        // status polling from 30 s; the server answers unpaid, so no success
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Polling starts 30 s after the order, so 31 s of looper time yield one statusNew request
        // for order 900.
        assertEquals("900", take(1, "ac=statusNew").get(0).get("cno"));
        assertEquals(0, cb.calls);
    }

    @Test
    public void payRefusesAnEmptyProductAndReportsOrderFailures() throws Exception {
        init();
        Cb<Void> cb = cb();
        // An empty product id is caught before any request: only the toast appears and no product
        // request is sent.
        sdk.pay(game, payEntity(""), cb);
        ShadowLooper.idleMainLooper();
        assertEquals("商品id为空，请研发检查商品id是否已传", ShadowToast.getTextOfLatestToast());
        assertFalse(sent().contains("product"));

        replies.put("product", ok("{\"price\":\"6.00\",\"productid\":\"gold6\",\"param\":\"pp\",\"productname\":\"Gold\"}"));
        // A failed order reply reaches the pay callback with its code 402.
        replies.put("order", "{\"code\":402,\"msg\":\"no stock\"}");
        sdk.pay(game, payEntity("gold6"), cb);
        await(cb::done);
        assertEquals(402, cb.error.code);
        assertFalse(SessionManager.getInstance().isPrivacyPending());
    }

    @Test
    public void roleReportsGoByType() throws Exception {
        init();
        login();
        SWRoleEntity role = new SWRoleEntity();
        role.setRoleId("r9");
        role.setServerId("s2");
        // create maps to ac=create, login to login, and level update to level. A scenario report
        // of type "2" also maps to login, while type "x" sends nothing.
        sdk.sendRoleCreateData(game, role);
        sdk.sendRoleLoginData(game, role);
        sdk.sendRoleLevelUpdateData(game, role);
        role.setType("2");
        sdk.sendScenarioRoleData(game, role);
        role.setType("x");
        sdk.sendScenarioRoleData(game, role);
        List<String> acs = new ArrayList<>();
        // take waits for exactly these four role posts; each carries the role id and the logged-in
        // rid 501.
        for (Map<String, String> r : take(4, "ct=role&")) { // the four posts may arrive in any order
            assertEquals("r9", r.get("roleid"));
            assertEquals("501", r.get("rid"));
            acs.add(r.get("path").replaceAll(".*ac=", ""));
        }
        Collections.sort(acs);
        assertEquals(Arrays.asList("create", "level", "login", "login"), acs);
        // The session keeps the last role entity it was given.
        assertEquals(role, SessionManager.getInstance().getRoleEntity());
        // No further create, level or login request arrives after the four, which shows the type
        // "x" report was dropped.
        assertTrue(Collections.disjoint(acs, sent())); // type "x": nothing
    }

    @Test
    public void realNameInfo() throws Exception {
        init();
        login();
        // state, adult and age come back as ints in the Bundle.
        replies.put("realNameState", ok("{\"state\":1,\"adult\":1,\"age\":20}"));
        Cb<Bundle> cb = cb();
        sdk.getRealNameInfo(game, cb);
        await(cb::done);
        assertEquals(1, cb.data.getInt("state"));
        assertEquals(20, cb.data.getInt("age"));

        // An error reply reaches the callback with its code and message.
        replies.put("realNameState", "{\"code\":7,\"msg\":\"no record\"}");
        Cb<Bundle> failed = cb();
        sdk.getRealNameInfo(game, failed);
        await(failed::done);
        assertEquals(7, failed.error.code);
        assertEquals("no record", failed.error.msg);
    }

    static void tap(View v) {
        // A down and an up 50 ms apart at the same point, with no movement in between; the float
        // view handles it as a tap and opens the user centre.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void floatWindowFollowsTheSessionAndOpensTheUserCentre() throws Exception {
        // A non-empty gift list makes the float icon show its red point.
        replies.put("userGift", ok("{\"giftlist\":[{\"id\":1}]}"));
        init();
        login();
        assertTrue(FloatWindowManager.isFloatWindowShowing());
        View shown = FloatWindowManager.floatView;
        ImageView icon = shown.findViewById(ResourceUtil.getIdRes(app, "id_bok_float_view_icon"));
        View redPoint = shown.findViewById(ResourceUtil.getIdRes(app, "id_bok_float_view_red_point"));
        // The icon image and the red point are set asynchronously, so the test waits for both.
        await(() -> icon.getDrawable() != null && redPoint.getVisibility() == View.VISIBLE);
        // onPause hides the float window once the main looper runs, and onResume shows it again.
        sdk.onPause(game);
        ShadowLooper.idleMainLooper();
        assertFalse(FloatWindowManager.isFloatWindowShowing());
        sdk.onResume(game);
        assertTrue(FloatWindowManager.isFloatWindowShowing());

        tap(FloatWindowManager.floatView);
        assertEquals("https://h5.example/uc", shadowOf(nextPage().webView).getLastLoadedUrl());

        sdk.onResume(game);
        View again = FloatWindowManager.floatView;
        SessionManager.getInstance().setUser(null);
        // With no user in the session, a tap shows the re-login toast instead of opening the user
        // centre.
        tap(again);
        ShadowLooper.idleMainLooper();
        assertEquals("账号已退出，请重新登录游戏", ShadowToast.getTextOfLatestToast());
        // logOut accepts a null callback and still hides the window.
        sdk.logOut(game, null);
        ShadowLooper.idleMainLooper();
        assertFalse(FloatWindowManager.isFloatWindowShowing());
    }

    @Test
    public void floatIconMovesToTheGamesNextActivity() throws Exception {
        init();
        login();
        sdk.onPause(game);
        ShadowLooper.idleMainLooper();
        Activity next = activity();
        sdk.onResume(next);
        ShadowLooper.idleMainLooper();
        // After a pause in one activity and a resume in another, the float view is attached to the
        // new activity's window.
        assertEquals(next.getWindow().getDecorView().getWindowToken(), FloatWindowManager.floatView.getApplicationWindowToken());
    }

    @Test
    public void logoutDropsTheHidFromTheExitPage() throws Exception {
        // The rebate parameters supply hid h77, which the exit page URL carries while a user is
        // logged in.
        replies.put("rebateParams", ok("{\"hid\":\"h77\"}"));
        init();
        login();
        Cb<RebateInit> rebate = cb();
        RebateSdk.getInstance().rebateInit(game, "", "501", rebate);
        await(rebate::done);
        sdk.showExitGameDialog(game);
        assertTrue(exitPage().contains("h77"));
        // After logout the exit page URL no longer contains the hid.
        sdk.logOut(game, null);
        sdk.showExitGameDialog(game);
        assertFalse(exitPage().contains("h77"));
    }

    static String exitPage() {
        return shadowOf(((ExitDialog) ShadowDialog.getLatestDialog()).webView).getLastLoadedUrl();
    }

    @Test
    public void logoutWhileTheFloatIconChainAnswersEndsItQuietly() throws Exception {
        // held signals that the gameConfig request has arrived; release lets the server answer it.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("gameConfig".equals(request.getRequestUrl().queryParameter("ac"))) {
                    held.countDown();
                    // The 5 s bound keeps the server thread from blocking for good if release is
                    // never counted down.
                    release.await(5, TimeUnit.SECONDS);
                }
                return reply(request);
            }
        });
        replies.put("userGift", ok("{\"giftlist\":[]}"));
        replies.put("couponList", ok("{\"couponlist\":[]}"));
        replies.put("gameConfig", ok("{}"));
        init();
        login();
        await(() -> held.getCount() == 0);
        // The logout happens while gameConfig is still waiting for its answer.
        sdk.logOut(game, null);
        ShadowLooper.idleMainLooper();
        release.countDown();
        // ActionEventReporter's private static OkHttp client is read by reflection to wait until
        // no calls are running. The final check then covers every reply of the chain.
        Field client = ActionEventReporter.class.getDeclaredField("client");
        client.setAccessible(true);
        await(() -> {
            try {
                return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ShadowLooper.idleMainLooper();
        // Once the user has logged out, the chain sends no customerService request.
        assertFalse(sent().contains("customerService"));
    }

    @Test
    public void customerServiceQqGroupAndMiniGame() throws Exception {
        init();
        login();
        // info is JSON held in a string; workWeixin is opened as a view URL, and QQGroupKey is
        // used for the QQ group link.
        replies.put("customerService", ok("{\"info\":\"{\\\"workWeixin\\\":\\\"https://work.example/kf\\\",\\\"QQGroupKey\\\":\\\"k77\\\"}\",\"qq\":\"\"}"));
        sdk.openCustomerService(game);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("https://work.example/kf", shadowOf(game).getNextStartedActivity().getDataString());

        sdk.joinQQGroup(game);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The key ends the link URL-encoded, so "&k=k77" appears as "%26k%3Dk77".
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("%26k%3Dk77"));

        // With no info and no qq number, joinQQGroup only shows a toast.
        replies.put("customerService", ok("{\"info\":\"\",\"qq\":\"\"}"));
        sdk.joinQQGroup(game);
        await(() -> "暂无配置QQ群".equals(ShadowToast.getTextOfLatestToast()));

        replies.put("minigameList", ok("{\"list\":[1]}"));
        Cb<Bundle> games = cb();
        sdk.openGame(game, new SWRoleEntity(), true, games);
        await(games::done);
        // The mini-game list reply is passed through unparsed as the Bundle's "data" string.
        assertEquals("{\"list\":[1]}", games.data.getString("data"));
    }

    @Test
    public void exitDialogFinishesTheGameOnConfirm() throws Exception {
        assertTrue(sdk.hasExitGameDialog(game));
        sdk.showExitGameDialog(game);
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit command closes the dialog and finishes the game activity.
        exit.processCommand("suwanclient:exit?");
        assertFalse(exit.isShowing());
        assertTrue(game.isFinishing());

        // the page fails to load: the native layout, whose cancel keeps the game
        Activity other = activity();
        sdk.showExitGameDialog(other);
        ExitDialog fallback = (ExitDialog) ShadowDialog.getLatestDialog();
        // A main-frame HTTP error switches the dialog to its native layout, where cancel closes
        // the dialog and keeps the game running.
        shadowOf(fallback.webView).getWebViewClient().onReceivedHttpError(fallback.webView, PAGE, null);
        click(fallback, "sw_id_dialog_custom_cancel");
        assertFalse(fallback.isShowing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void rewardAdWithoutAPlatformOnlyToasts() throws Exception {
        // The "_suwan_h5" platform configures no ad implementation, so playAd shows the toast and
        // no ad callback fires.
        meta("SW_PLATFORM", "_suwan_h5");
        init();
        List<String> events = new ArrayList<>();
        sdk.setAdCallback(new IAdCallback() {
            public void onAdLoaded(String p) { events.add(p); }
            public void onAdFailed(String p, String e) { events.add(p); }
            public void onAdPlayStart(String p) { events.add(p); }
            public void onAdPlayEnd(String p) { events.add(p); }
            public void onAdClosed(String p) { events.add(p); }
            public void onAdClicked(String p) { events.add(p); }
            public void onAdReward(String p) { events.add(p); }
        });
        sdk.playAd(game, "reward");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未配置广告实现类"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void lifecycleReachesTheAdPlugin() throws Exception {
        List<String> ad = adPlugin();
        sdk.onCreate(game);
        sdk.onStart(game);
        sdk.onRestart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onBackPressed(game);
        sdk.onActivityResult(1, 0, null, game);
        sdk.onRequestPermissionsResult(game, 1, new String[0], new int[0]);
        sdk.handleIntent(new Intent(), game);
        sdk.onDestroy(game);
        // Only onCreate (as startApp), onResume, onPause, onRequestPermissionsResult and onDestroy
        // reach the plugin, in call order. onStart, onRestart, onStop, onBackPressed,
        // onActivityResult and handleIntent do not.
        assertEquals(Arrays.asList("startApp", "onResume", "onPause", "onRequestPermissionsResult", "onDestroy"), ad);
    }
}
