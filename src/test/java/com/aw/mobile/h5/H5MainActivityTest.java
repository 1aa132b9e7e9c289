/*
 * Runs H5MainActivity against a MockWebServer whose address is passed in the aw.server system
 * property, and drives it as the page would. It navigates to aiwaclient: URLs through the
 * WebViewClient or calls methods on the awAndroid JavaScript interface. The dispatcher records
 * each request with its base64 data field decoded, so tests can search the JSON sent, and answers
 * init2, init, flashLogin and logout with fixed envelopes. Results reach the page as loads of
 * javascript:commonSdkBridge.clientCallback(method, status, value), which awaitResult parses. Each
 * test sends init before logging in or out, and the static uid is cleared first.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The H5 shell: launch, the page's bridge calls into AwPlatform, results back to the page, errors, Back. */
@RunWith(RobolectricTestRunner.class)
public class H5MainActivityTest {
    /**
     * The URL the activity is expected to load and record as H5URL, and to reload after an error.
     */
    private static final String GAME_URL = "https://h5.gamehost.example/awindex.html?platform=android&gameid=1001&adid=2001";

    private final MockWebServer server = new MockWebServer();
    /** Each request as "path data", data being the decoded form field the SDK sends. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the dispatcher reads it on the server thread, while a test changes it on
     * its own thread before starting logout.
     */
    private volatile String logoutReply = "{\"code\":200,\"msg\":\"ok\"}";
    private H5MainActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body = request.getBody().readUtf8();
                // Form bodies have the shape data=<url-encoded base64>. Undoing both layers gives
                // the JSON text the SDK sent; any other body is kept as it is.
                String data = body.startsWith("data=") ? new String(Base64.getDecoder().decode(
                        java.net.URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8)), StandardCharsets.UTF_8) : body;
                requests.add(path + " " + data);
                // Any path not matched below gets success with an empty data object.
                String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{}}";
                // Matched on the path's ending, so the /init2 check and the ac=init check never
                // catch each other's requests.
                if (path.endsWith("/init2")) {
                    reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"api\":{\"logout\":\"https://api.gameportal.example/common/?ct=user&ac=logout\"}}}";
                } else if (path.endsWith("ac=init")) {
                    reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"initstatus\":\"1\"}}";
                } else if (path.endsWith("ac=flashLogin")) {
                    reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"rid\":\"u42\",\"username\":\"cp42\",\"token\":\"t42\",\"vsign\":\"v42\",\"time\":\"1700000000\",\"age\":18}}";
                } else if (path.endsWith("ac=logout")) {
                    reply = logoutReply;
                }
                return new MockResponse().setBody(reply);
            }
        });
        server.start();
        // Set before any activity is built, so the activity under test sends its requests to this
        // server.
        System.setProperty("aw.server", server.url("").toString());
        // uid is a static field of H5MainActivity. Clearing it by reflection keeps a login from
        // one test from leaking into the next.
        java.lang.reflect.Field uid = H5MainActivity.class.getDeclaredField("uid");
        uid.setAccessible(true);
        uid.set(null, null);
    }

    private void launch(Intent intent) {
        activity = Robolectric.buildActivity(H5MainActivity.class, intent).setup().get();
        // Idling after setup lets the page load and other launch work posted to the main looper
        // finish.
        ShadowLooper.idleMainLooper();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The content root's first child is the wrapper WebView. Its getView() returns the
        // platform WebView that the Robolectric shadow tracks.
        page = (WebView) ((com.tencent.smtt.sdk.WebView) root.getChildAt(0)).getView();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("aw.server");
        server.shutdown();
    }

    private WebViewClient client() {
        return shadowOf(page).getWebViewClient();
    }

    private void send(String url) {
        // Feeds a URL as if the page had navigated to it; idling then runs the handling posted to
        // the main looper.
        client().shouldOverrideUrlLoading(page, url);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the page gets a callback for method, then checks it is valid JavaScript. */
    private Object awaitResult(String method, String status) throws Exception {
        String prefix = "javascript:commonSdkBridge.clientCallback('" + method + "','" + status + "',";
        // Polls up to 500 times at 10 ms, about 5 s, because the reply arrives from the network
        // thread. The loop stops as soon as the last loaded URL starts with the prefix.
        for (int i = 0; i < 500 && !shadowOf(page).getLastLoadedUrl().startsWith(prefix); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")"));
        // The text between the prefix and the closing parenthesis must be exactly one JSON value,
        // so a string must be quoted and nothing may follow it.
        JSONTokener arg = new JSONTokener(js.substring(prefix.length(), js.length() - 1));
        Object value = arg.nextValue();
        assertFalse(arg.more());
        return value;
    }

    private String awaitRequest(String pathEnd) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (String r : requests) {
                // Only the path part before the first space is matched; for example,
                // "/?ct=pay&ac=product {...}" matches ct=pay&ac=product. Entries stay until a test
                // clears the list, so an older request can satisfy a later wait.
                if (r.split(" ")[0].endsWith(pathEnd)) {
                    return r;
                }
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no request " + pathEnd + " in " + requests);
    }

    private void initAndLogin() throws Exception {
        send("aiwaclient:init?");
        awaitResult("init", "success");
        // Login opens AwAuthLoginActivity. Building that activity completes the login whose
        // flashLogin reply supplies the u42 account that later assertions expect.
        send("aiwaclient:login?");
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(AwAuthLoginActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(AwAuthLoginActivity.class, auth).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLauncherOpensTheGameWhichLoadsItsUrlThroughTheCacheLayerAndStoresTheDeviceIds() throws Exception {
        AwSplashActivity splash = Robolectric.buildActivity(AwSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The splash first shows a dialog. Its submit button leads to the permission request
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(splash.resourceId("cysdk_popups_submit", "id")).performClick();
        ShadowActivity.PermissionsRequest storage = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1915, storage.requestCode);
        // Both permissions are reported as granted (0 is PERMISSION_GRANTED), which lets the
        // splash continue.
        splash.onRequestPermissionsResult(1915, storage.requestedPermissions, new int[]{0, 0});
        // Advances the main looper clock by 2.5 s so the splash's delayed start of the game can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(H5MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        launch(game);
        assertEquals(GAME_URL, AwSdkConstant.H5URL);
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
        // The launch stores device info and two id entries in the aw_xml preferences.
        SharedPreferences prefs = activity.getSharedPreferences("aw_xml", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("aw_device_info", "").isEmpty());
        assertTrue(prefs.contains("aw_android_id"));
        assertTrue(prefs.contains("aw_is_simulation"));

        // A .js request under v3/js is answered locally with content containing awGameCached. The
        // .html page returns null and is left to the network.
        WebResourceResponse js = client().shouldInterceptRequest(page, "https://cdn.example/v3/js/game.js");
        assertTrue(new Scanner(js.getData(), "UTF-8").useDelimiter("\\A").next().contains("awGameCached"));
        assertNull(client().shouldInterceptRequest(page, "https://cdn.example/v3/page.html"));

        // The splash image is the second child of the container that holds the WebView's parent.
        View splashView = ((ViewGroup) ((View) page.getParent()).getParent()).getChildAt(1);
        assertNotNull(((ImageView) splashView).getDrawable());
        // Finishing about:blank keeps the splash in place; only finishing the game URL removes it.
        client().onPageFinished(page, "about:blank");
        assertNotNull(splashView.getParent());
        client().onPageFinished(page, GAME_URL);
        assertNull(splashView.getParent());
    }

    @Test
    public void pageBridgeCallsReachAwPlatformAndResultsComeBackAsJavaScript() throws Exception {
        launch(null);
        send("aiwaclient:role?{\"type\":\"create\"}");
        // A role call made before login only produces a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        initAndLogin();
        JSONObject login = (JSONObject) awaitResult("login", "success");
        assertEquals("u42", login.getString("mUid"));
        assertEquals("v42", login.getString("mVsign"));
        // The login result has clientstatus "0", alongside the uid and vsign taken from the
        // flashLogin reply.
        assertEquals("0", login.getString("clientstatus"));

        send("aiwaclient:role?{\"type\":\"create\",\"roleid\":\"r1\",\"serverid\":\"s1\"}");
        // The role request carries the logged-in rid.
        assertTrue(awaitRequest("ct=role&ac=create").contains("\"rid\":\"u42\""));
        requests.clear();
        // Truncated JSON after role? must send nothing: after 200 ms, no ct=role path has been
        // recorded since the list was cleared.
        send("aiwaclient:role?{\"type\":");
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(requests.toString(), requests.toString().contains("ct=role"));

        // The pay payload travels URL-encoded in the link. The product request sends price as a
        // string, so 6 becomes "6".
        send("aiwaclient:pay?" + URLEncoder.encode("{\"productid\":\"p6\",\"productname\":\"宝石\",\"price\":6}", "UTF-8"));
        String product = awaitRequest("ct=pay&ac=product");
        assertTrue(product, product.contains("\"productid\":\"p6\"") && product.contains("\"price\":\"6\""));
        requests.clear();
        H5MainActivity.WebViewJsInterface awAndroid = (H5MainActivity.WebViewJsInterface) shadowOf(page).getJavascriptInterface("awAndroid");
        // awAndroid.pay takes different field names: goods_id becomes productid and amount becomes
        // price, so 12 becomes "12".
        awAndroid.pay("{\"amount\":12,\"goods_id\":\"g2\",\"goods_name\":\"金币\",\"level\":3,\"player_id\":\"r1\","
                + "\"player_name\":\"n\",\"server_id\":\"s1\",\"server_name\":\"S\",\"callback\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        product = awaitRequest("ct=pay&ac=product");
        assertTrue(product, product.contains("\"productid\":\"g2\"") && product.contains("\"price\":\"12\""));

        awAndroid.copyService("kf-123");
        send("aiwaclient:openUrl?https://kf.example/chat");
        // copyService has put its text on the clipboard. openUrl starts an ACTION_VIEW intent on
        // the application.
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kf-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent view;
        // Skips any other intents started on the application until the ACTION_VIEW one is reached.
        do {
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals("https://kf.example/chat", view.getDataString());
    }

    @Test
    public void bridgeLinksAreNotLoadedAndOnlyTheGameHostsPagesOpenInTheGameView() throws Exception {
        launch(null);
        // A bridge link returns true, so the WebView does not load it itself.
        assertTrue(client().shouldOverrideUrlLoading(page, "aiwaclient:init?"));
        awaitResult("init", "success");
        String callback = shadowOf(page).getLastLoadedUrl();
        // The two outside URLs go through the String overload and the WebResourceRequest overload.
        // The second hides a bridge link in its query string, and it is still treated as an
        // outside page.
        for (String outside : new String[]{"https://other.example/a", "https://other.example/b?aiwaclient:logout?"}) {
            // A dynamic proxy implements WebResourceRequest: getUrl returns the outside address,
            // methods returning boolean give false, and all others give null.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, m, args) -> m.getName().equals("getUrl")
                            ? Uri.parse(outside) : m.getReturnType() == boolean.class ? false : null);
            assertTrue(outside.endsWith("a") ? client().shouldOverrideUrlLoading(page, outside)
                    : client().shouldOverrideUrlLoading(page, request));
            ShadowLooper.idleMainLooper();
            // The last loaded URL is still the init callback, so neither the page nor the bridge
            // reacted.
            assertEquals(callback, shadowOf(page).getLastLoadedUrl());
            // Each outside URL is opened through an intent started on the application.
            assertEquals(outside, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // A page on the game host also returns true, but is loaded into the game view itself.
        assertTrue(client().shouldOverrideUrlLoading(page, "https://h5.gamehost.example/level2.html"));
        assertEquals("https://h5.gamehost.example/level2.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aFailedLogoutReachesThePageAsAFailWithAQuotedMessage() throws Exception {
        launch(null);
        send("aiwaclient:init?");
        awaitResult("init", "success");
        // Changed after init has finished, so the init2 and init replies are untouched and only
        // logout now gets code 500.
        logoutReply = "{\"code\":500,\"msg\":\"busy\"}";
        ((H5MainActivity.WebViewJsInterface) shadowOf(page).getJavascriptInterface("awAndroid")).logout();
        // The fail value is a quoted JSON string rather than an object, and it ends in :10, not
        // the server's 500.
        assertEquals("注销登录失败！:10", awaitResult("registerLogout", "fail"));
    }

    @Test
    public void noNetworkShowsTheErrorDialogWhoseRetryReloadsTheGame() {
        launch(null);
        // An error for the game URL blanks the page and shows H5ErrorDialog.
        client().onReceivedError(page, -5, "no network", GAME_URL);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof H5ErrorDialog && dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) content.getChildAt(1)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backCallsAwExitWhichLogsOutAndTellsThePage() throws Exception {
        launch(null);
        send("aiwaclient:init?");
        awaitResult("init", "success");
        // Back is consumed (true). The exit path then sends an empty success object to
        // registerLogout and posts ct=user&ac=logout to the server.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, ((JSONObject) awaitResult("registerLogout", "success")).length());
        awaitRequest("ct=user&ac=logout");
    }
}
