/*
 * Robolectric tests for the SDK's background services: the device id kept in three stores,
 * one-time activation, ad plugin choice, reward ad loading, crash reports, the heartbeat, pay
 * status polling and the phone-state permission flow. Each test drives the production classes
 * directly and then checks what reached the mock server through nextRequest and the replies table
 * keyed by "ac" value. Toasts, dialogs, log lines and the main looper's virtual clock are checked
 * as well. Static singletons such as SessionManager.instance and SWApplication's fields are
 * shared, so tests reset them before reusing them.
 */
package com.alrerix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.in.helper.marketad.SWBaiDuActionSDKReflect;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.core.handler.CrashHandler;
import com.alrerix.core.handler.SdkDispatcher;
import com.alrerix.core.sensor.SensorPollingHelper;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.view.ConfirmDialog;
import com.alrerix.core.order.OrderDatabase;
import com.alrerix.core.order.OrderRecord;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.ActivateFlagHelper;
import com.alrerix.package_.account.AppFileStorage;
import com.alrerix.package_.account.DeviceIdCodec;
import com.alrerix.package_.account.DeviceInfoHelper;
import com.alrerix.package_.account.DevicePaths;
import com.alrerix.package_.account.PermissionUtil;
import com.alrerix.package_.account.ResourceUtil;
import com.alrerix.package_.account.SdCardFileStorage;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.init.InitResult;
import com.alrerix.package_.widget.LoadingDialog;
import com.alrerix.sdk.entity.SWInitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest extends ChannelTestBase {

    /**
     * Parses with the same Gson the reporter uses; "{}" yields an InitResult with default fields,
     * which stands in for a successful init answer when passed to setAppInfo.
     */
    private static InitResult initResult(String json) {
        return ActionEventReporter.gson.fromJson(json, InitResult.class);
    }

    @Test
    public void deviceIdIsKeptEncodedInAppFileSdCardAndPrefs() {
        // The device id stays empty until the session has app info, and only then is it created
        // and stored.
        assertEquals("", DeviceInfoHelper.getDeviceId(app)); // before the init info
        SessionManager.getInstance().setAppInfo(initResult("{}"));
        String id = DeviceInfoHelper.getDeviceId(app);
        assertFalse(id.isEmpty());
        // The expected stored form comes from a new DeviceIdCodec, so encoding must give the same
        // output for the same id every time.
        String stored = new DeviceIdCodec().encode(id);
        assertEquals(stored, AppFileStorage.read(app, DevicePaths.getDeviceIdFileName()));
        assertEquals(stored, SdCardFileStorage.read(app, DevicePaths.getDeviceIdPath(app)));
        // All three copies (app file, SD card file and prefs) hold the same encoded value.
        assertEquals(stored, AccountHelper.getString(app, DevicePaths.getDeviceIdFileName()));

        // the app file lost: restored from the sd card, the id stays
        AppFileStorage.write(app, DevicePaths.getDeviceIdFileName(), "");
        // With the app file blanked, the id is read from the SD card copy unchanged, and the app
        // file is written back with the encoded value.
        assertEquals(id, DeviceInfoHelper.getDeviceId(app));
        assertEquals(stored, AppFileStorage.read(app, DevicePaths.getDeviceIdFileName()));

        // app data cleared (app file and prefs lost): the sd card copy keeps the id
        AppFileStorage.write(app, DevicePaths.getDeviceIdFileName(), "");
        AccountHelper.putString(app, DevicePaths.getDeviceIdFileName(), "");
        // With both the app file and prefs blanked, the SD card copy still yields the same id, and
        // the prefs entry is restored as well.
        assertEquals(id, DeviceInfoHelper.getDeviceId(app));
        assertEquals(stored, AccountHelper.getString(app, DevicePaths.getDeviceIdFileName()));

        // Writes android_id into Robolectric's secure settings so that getAndroidId reads it back
        // verbatim.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        assertEquals("a1b2c3", DeviceInfoHelper.getAndroidId(app));
        // Only the "--" separator in the model string is checked, not its parts.
        assertTrue(DeviceInfoHelper.getDeviceModel().contains("--"));
    }

    @Test
    public void activationWaitsForInitThenPostsOncePerAdId() throws Exception {
        // Called before any app info exists, so activation has to wait rather than post.
        ActivateFlagHelper.activateWhenReady(app); // ad id 2001 from the manifest
        assertEquals(0, server.getRequestCount()); // waits for the init info

        // Setting the app info alone releases the deferred activation; activateWhenReady is not
        // called again.
        SessionManager.getInstance().setAppInfo(initResult("{}"));
        Map<String, String> req = nextRequest();
        assertEquals("/api.sdk.example/?ct=system&ac=activate", req.get("path"));
        assertEquals("2001", req.get("adid"));
        // isActivated only turns true once the reply has been handled, so it is polled rather than
        // asserted at once. The flag is stored under the ad id as key, holding that id encoded.
        await(() -> ActivateFlagHelper.isActivated(app));
        assertEquals(new DeviceIdCodec().encode("2001"), AccountHelper.getStringValue(app, "2001"));

        ActivateFlagHelper.activateWhenReady(app);
        // 200 ms gives a second request time to arrive; the count stays at 1 because this ad id is
        // already activated.
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());

        // another ad id is not activated yet; a failed activation stores nothing
        AccountHelper.putStringValue(app, "ChangeAdid", "2002");
        assertFalse(ActivateFlagHelper.isActivated(app));
        // A reply with code 500 makes this activation fail.
        replies.put("activate", "{\"code\":500,\"msg\":\"busy\"}");
        ActivateFlagHelper.activateWhenReady(app);
        assertEquals("2002", nextRequest().get("adid"));
        // The failure is only visible as an "Activate failed" line under SdkLogger.TAG, so the
        // test waits for that line before checking that no flag was stored.
        await(() -> ShadowLog.getLogsForTag(SdkLogger.TAG).stream().anyMatch(l -> l.msg.startsWith("Activate failed")));
        assertFalse(ActivateFlagHelper.isActivated(app));
    }

    @Test
    @Config(instrumentedPackages = "com.baidu.mobads")
    public void baiduActionPluginStaysWithoutAnActionSetId() throws Exception {
        // Defines a BaiduAction class with only setPrintLog and init; the Config annotation above
        // lets Robolectric load it from com.baidu.mobads.
        install("com.baidu.mobads.action", "BaiduAction", "class BaiduAction {\n"
                + "    public static void setPrintLog(boolean on) {}\n"
                + "    public static void init(android.content.Context c, long id, String key) {}\n}");
        try {
            // SW_ADSDK_NAME in the manifest meta-data chooses the ad plugin by name, and no action
            // set id is supplied anywhere.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("SW_ADSDK_NAME", "_SWBaiDuActionSDK");
            SWAppDelegate.onCreate(app);
            // Without an action set id, onCreate still installs the Baidu reflection plugin.
            assertTrue(SWApplication.commonAdApi instanceof SWBaiDuActionSDKReflect);
        } finally {
            // Removed in finally so that later tests cannot load the class.
            uninstall("com.baidu.mobads.action");
        }
    }

    /**
     * Counts LoadingDialog instances that are still on screen among every dialog shown so far. The
     * reward ad test uses it to prove that timeouts leave no dialog behind.
     */
    static long loadingDialogsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog && d.isShowing()).count();
    }

    @Test
    @Config(instrumentedPackages = "com.anythink")
    public void rewardAdLoadsKeepOneDialogAndPlayTheRequestedPlacement() throws Exception {
        // the reward ad SDK's part that is used: one listener call, ads that record their unit and shows
        Class<?> adClass = install("com.anythink.rewardvideo.api",
                "ATRewardVideoListener", "interface ATRewardVideoListener { void onRewardedVideoAdLoaded(); }",
                "ATRewardVideoAd", "class ATRewardVideoAd {\n"
                + "    public static java.util.List<ATRewardVideoAd> made = new java.util.ArrayList<>();\n"
                + "    public String unit; public ATRewardVideoListener listener; public boolean ready; public int shown;\n"
                + "    public ATRewardVideoAd(android.content.Context c, String unit) { this.unit = unit; made.add(this); }\n"
                + "    public void setAdListener(ATRewardVideoListener l) { listener = l; }\n"
                + "    public void load() {}\n    public boolean isAdReady() { return ready; }\n"
                + "    public void show(android.app.Activity a) { shown++; }\n}");
        try {
            // timepoint "0" turns the heartbeat off (see
            // heartbeatPostsEveryTimepointUntilStopped), so no heartbeat requests mix with the ad
            // traffic.
            replies.put("init", ok("{\"initstatus\":\"1\",\"timepoint\":\"0\"}"));
            // The ad list maps code A to unit uA and code B to unit uB; the check on made.get(2)
            // confirms that B loads "uB".
            replies.put("advParams", ok("[{\"code\":\"A\",\"part\":\"1\",\"config\":\"uA\"},"
                    + "{\"code\":\"B\",\"part\":\"1\",\"config\":\"uB\"}]"));
            // Agreeing to privacy up front lets init reach the server without the consent dialog.
            AccountHelper.markPrivacyAgreed(app);
            // Both platform names are run through the same ATRewardVideoAd class, so each must
            // produce the same load and show sequence.
            for (String platform : new String[]{"taku", "topon"}) {
                List<Object> made = ReflectionHelpers.getStaticField(adClass, "made");
                // The session, SDK and dispatcher singletons are reset on each pass, so the second
                // platform runs a fresh init instead of reusing the first one's state.
                made.clear();
                SessionManager.instance = null;
                SWOutSdk.instance = null;
                SWApplication.sdkDispatcher = new SdkDispatcher();
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                        .applicationInfo.metaData.putString("SW_AD_PLATFORM", platform);
                Activity game = activity();
                SWOutSdk sdk = SWOutSdk.getInstance();
                sdk.init(game, new SWInitEntity(), new SWCallback<Void>() {
                    public void onSuccess(Void data) {
                    }

                    public void onFail(SWError error) {
                    }
                });
                // playAd needs the advert list to map a code to its unit, so the test waits until
                // init has fetched it.
                await(() -> SessionManager.getInstance().getAdvertList() != null);
                SessionManager.getInstance().setUser(new SWUser());
                List<String> loaded = new ArrayList<>();
                // The proxy records only onAdLoaded codes; every other callback is ignored.
                sdk.setAdCallback((IAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAdCallback.class},
                        (proxy, m, a) -> {
                            if (m.getName().equals("onAdLoaded")) {
                                loaded.add((String) a[0]);
                            }
                            return null;
                        }));

                // a second play while the load runs, then the load times out: no dialog stays
                sdk.playAd(game, "A");
                sdk.playAd(game, "A");
                // The second play of A while its load is pending builds no new ad, so only one
                // exists.
                assertEquals(platform, 1, made.size());
                // Thirty seconds of main-looper time fire the load timeout, which shows the
                // "广告拉取超时" toast. The timeout must also dismiss the loading dialog, or
                // loadingDialogsShowing would not be 0.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                assertEquals("广告拉取超时", ShadowToast.getTextOfLatestToast());
                assertEquals(platform, 0, loadingDialogsShowing());

                // the next play loads afresh; its ad, once loaded, is shown for A
                sdk.playAd(game, "A");
                // After the timeout the pending load is forgotten, so the next play builds a
                // second ad.
                assertEquals(platform, 2, made.size());
                Object adA = made.get(1);
                // Marking the ad ready and firing its loaded callback stands in for the ad SDK
                // finishing the load. The SDK then reports "A" and shows that ad exactly once.
                ReflectionHelpers.setField(adA, "ready", true);
                Object listener = ReflectionHelpers.getField(adA, "listener");
                listener.getClass().getMethod("onRewardedVideoAdLoaded").invoke(listener);
                assertEquals(Arrays.asList("A"), loaded);
                assertEquals(1, (int) ReflectionHelpers.getField(adA, "shown"));

                // B is loaded for B, not played with A's ready ad
                sdk.playAd(game, "B");
                // Playing B builds a third ad for unit uB instead of showing A's ready ad, so A's
                // shown count stays at 1.
                assertEquals(platform, 3, made.size());
                assertEquals("uB", ReflectionHelpers.getField(made.get(2), "unit"));
                assertEquals(1, (int) ReflectionHelpers.getField(adA, "shown"));
                // B never loads, and its timeout must clear the dialog too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                assertEquals(platform, 0, loadingDialogsShowing());
            }
        } finally {
            uninstall("com.anythink.rewardvideo.api");
        }
    }

    @Test
    public void crashReportPostsDeviceInfoAndStackTrace() throws Exception {
        // An ordinary exception is posted to ac=crash. The message carries a "包名 = " line with the
        // package name, the exception's toString and a frame from this class, and no toast is
        // shown.
        CrashHandler.handleThrowable(new IllegalStateException("boom"));
        Map<String, String> req = nextRequest();
        assertEquals("/api.sdk.example/?ct=system&ac=crash", req.get("path"));
        String message = req.get("message");
        assertTrue(message.contains("包名 = " + app.getPackageName()));
        assertTrue(message.contains("java.lang.IllegalStateException: boom"));
        assertTrue(message.contains("at com.alrerix.BaseServicesTest"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A SecurityException with this exact message is still posted (nextRequest takes it) and
        // also shows the clipboard toast.
        CrashHandler.handleThrowable(new SecurityException("ClipboardService not available"));
        nextRequest();
        assertEquals("未能访问到剪切板服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartbeatPostsEveryTimepointUntilStopped() throws Exception {
        // A timepoint of "1" switches the heartbeat on.
        SessionManager.getInstance().setAppInfo(initResult("{\"timepoint\":\"1\"}"));
        // The saved user's rid 77 is the rid that every heartbeat post carries.
        AccountHelper.saveUser(app, ActionEventReporter.gson.fromJson("{\"rid\":\"77\",\"username\":\"u\"}", SWUser.class));
        Activity activity = activity();
        SensorPollingHelper polling = SensorPollingHelper.getInstance(activity);
        polling.startPolling();
        Map<String, String> first = nextRequest();
        assertEquals("/api.sdk.example/?ct=message&ac=logsTimePoint", first.get("path"));
        assertEquals("online", first.get("point"));
        assertEquals("77", first.get("rid"));
        // A second "online" post shows that the heartbeat repeats rather than firing once.
        assertEquals("online", nextRequest().get("point")); // the next period

        polling.stopPolling();
        int sent = server.getRequestCount();
        // 1.5 s of real time pass with the request count unchanged, so no loop survives
        // stopPolling.
        Thread.sleep(1500);
        assertEquals(sent, server.getRequestCount());

        // timepoint "0": no heartbeat
        SessionManager.getInstance().setAppInfo(initResult("{\"timepoint\":\"0\"}"));
        polling.startPolling();
        Thread.sleep(300);
        assertEquals(sent, server.getRequestCount());
    }

    @Test
    public void payStatusPollingFromTheOrderStore() throws Exception {
        // The order store comes from SdkInitializer; order c1 for product p1 is what the status
        // poll later looks up and deletes.
        OrderDatabase db = SdkInitializer.getInstance().getDatabase();
        db.saveOrder(new OrderRecord("c1", "p1"));
        SWPay pay = new SWPay();
        pay.setContext(app);
        SessionManager session = SessionManager.getInstance();
        // The session's pay info is the SWPay whose channel the status reply updates.
        session.setPayInfo(pay);
        final List<String> events = new ArrayList<>();
        session.setPayCallback(new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                events.add("paid");
            }

            @Override
            public void onFail(SWError error) {
                events.add(error.code + " " + error.getMsg());
            }
        });
        SWApplication.commonAdApi = (CommonAdApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommonAdApi.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[0]);
                    return null;
                });

        // paid: reported money after its delay, order gone, the game's pay callback
        replies.put("statusNew", ok("{\"status\":2,\"price\":\"6.00\",\"paytype\":\"wx\","
                + "\"report\":\"[{\\\"money\\\":\\\"6.00\\\",\\\"delay\\\":5}]\"}"));
        session.getOrderCallback().onSuccess("c1");
        // The first status check waits 30 s: after 29 s nothing has been sent, and the 30th second
        // sends the statusNew request for c1.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(0, server.getRequestCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Map<String, String> req = nextRequest();
        assertEquals("/api.sdk.example/?ct=pay&ac=statusNew", req.get("path"));
        assertEquals("c1", req.get("cno"));
        // On paid the game's callback fires, the order row is deleted, and the pay channel becomes
        // the reply's paytype "wx".
        await(() -> events.contains("paid"));
        assertNull(db.findByOrderNo("c1"));
        assertEquals("wx", pay.getChannel());
        // reportMoney arrives 5 s after the paid callback, matching the report's delay of 5, so
        // events ends as paid followed by reportMoney 6.00.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("paid", "reportMoney 6.00"), events);

        // unpaid: one retry 300 s later, then the order is dropped without a callback
        events.clear();
        db.saveOrder(new OrderRecord("c2", "p2"));
        // status 1 means unpaid.
        replies.put("statusNew", ok("{\"status\":1}"));
        session.getOrderCallback().onSuccess("c2");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("c2", nextRequest().get("cno"));
        // The retry is scheduled only when the reply is handled. Advancing the clock before that
        // would skip past it and the second request would never be sent.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0); // the reply armed the retry
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertEquals("c2", nextRequest().get("cno"));
        // After the one retry the unpaid order is dropped, and the game gets no callback of either
        // kind.
        await(() -> db.findByOrderNo("c2") == null);
        assertTrue(events.isEmpty());

        // no order number from the server
        session.getOrderCallback().onSuccess("");
        // An empty order number fails at once with code -1 and "没有返回订单"; events was empty before,
        // so this is its only entry.
        assertEquals(Arrays.asList("-1 没有返回订单"), events);
    }

    @Test
    public void permissionsExplainRequestPhoneStateThenContinue() {
        Activity activity = activity();
        final int[] runs = {0};
        Runnable next = () -> runs[0]++;
        // On the default test API level, initPermissions asks nothing and runs next immediately.
        PermissionUtil.initPermissions(activity, next); // API 29 and above: nothing to ask
        assertEquals(1, runs[0]);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 through reflection; the finally block restores it so other tests
        // see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            PermissionUtil.initPermissions(activity, next);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
            // Cancelling the explanation dialog requests no permission and does not run next; runs
            // is still 1 when checked later.
            dialog.findViewById(ResourceUtil.getIdRes(activity, "sw_id_dialog_custom_cancel")).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getLastRequestedPermission());

            PermissionUtil.initPermissions(activity, next);
            dialog = ShadowDialog.getLatestDialog();
            // Confirming requests READ_PHONE_STATE, but next waits for the result; runs stays at 1
            // until onRequestPermissionsResult.
            dialog.findViewById(ResourceUtil.getIdRes(activity, "sw_id_dialog_custom_ensure")).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(Manifest.permission.READ_PHONE_STATE,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(1, runs[0]);
            PermissionUtil.onRequestPermissionsResult(PermissionUtil.requestCode,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
            // A denial still lets the flow continue, so next runs.
            assertEquals(2, runs[0]);

            // After one denial the request is not repeated: next runs at once and no new dialog is
            // shown, since the latest dialog is still the old one.
            PermissionUtil.initPermissions(activity, next); // denied once: not asked again
            assertEquals(3, runs[0]);
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
