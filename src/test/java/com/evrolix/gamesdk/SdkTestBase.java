/*
 * startGame gives the mock server a dispatcher that decodes each request body, records it in
 * requests and answers from replies or from reply. It publishes the server's URL in the aw.server
 * system property, wipes the SDK's statics with resetSdk, then creates the host Activity and runs
 * awOnCreate. Tests drive the SDK with the helpers and call settle after each step, so network
 * replies and posted main-thread work are handled before anything is asserted; open, click and
 * initSdk already settle. Several helpers reach private fields by reflection, so they depend on
 * those exact field names.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.heartbeat.AwHeartbeatUtils;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game's side for the SDK tests: a host Activity that calls AwPlatform as a game does, a
 * MockWebServer behind `aw.server` answering each endpoint (key = `ac` of the query, else the
 * last path segment), and the results the game's AwSDKCallBack receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Base64 body served for the gzh.png path, which the init2 reply lists as the kefu gzh image.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * The fixed token put into every login reply that user builds.
     */
    protected static final String TOKEN = "0123456789abcdef0123456789abcdef";

    /**
     * Each test instance gets its own server, started in startGame and shut down in stopServer.
     */
    protected final MockWebServer server = new MockWebServer();
    /** Per-test replies by key, over the defaults of {@link #reply}. */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Requests received: key -> decoded fields, in order. */
    protected final List<Map.Entry<String, Map<String, String>>> requests = new CopyOnWriteArrayList<>();
    /** What the game's callback got, e.g. "init:1", "login:3". */
    protected final List<String> results = new ArrayList<>();
    /**
     * The bean from the latest onLoginResult; each login overwrites it.
     */
    protected LoginBean loginBean;
    protected Activity game;

    protected final AwSDKCallBack callback = new AwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            results.add("init:" + code);
        }
        @Override
        public void onLoginResult(LoginBean bean, int code) {
            loginBean = bean;
            results.add("login:" + code);
        }
        @Override
        public void onLogoutResult(int code) {
            results.add("logout:" + code);
        }
        @Override
        public void onPayResult(int code) {
            results.add("pay:" + code);
        }
        @Override
        public void onExitResult(int code) {
            results.add("exit:" + code);
        }
    };

    @Before
    public void startGame() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The key is the ac query value when present, otherwise the last path segment. A
                // request to /x?ac=order gets the key "order", and /gzh.png gets "gzh.png".
                String ac = r.getRequestUrl().queryParameter("ac");
                List<String> seg = r.getRequestUrl().pathSegments();
                String key = ac != null ? ac : seg.get(seg.size() - 1);
                String body = r.getBody().readUtf8();
                Map<String, String> fields = new ConcurrentHashMap<>();
                // Only bodies of the form data=... are decoded: URL-decoded, Base64-decoded to
                // JSON, and each value stored through String.valueOf. Gson reads JSON numbers as
                // Double here, so a number 6 is recorded as "6.0". Any other body records only
                // host.
                if (body.startsWith("data=")) {
                    String json = new String(Base64.getDecoder().decode(URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) new Gson().fromJson(json, Map.class)).entrySet()) {
                        fields.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                // host is the first path segment, not the HTTP host. It lets a test see which base
                // path a request went to.
                fields.put("host", seg.get(0));
                requests.add(new java.util.AbstractMap.SimpleEntry<>(key, fields));
                // The image is answered before replies is consulted, so a test cannot override it.
                if (key.equals("gzh.png")) {
                    return new MockResponse().setBody(new okio.Buffer().write(Base64.getDecoder().decode(PNG)));
                }
                String reply = replies.get(key);
                // An entry in replies wins over the computed default and stays for the rest of the
                // test.
                return new MockResponse().setBody(reply != null ? reply : reply(key, fields));
            }
        });
        server.start();
        // The SDK takes its server base from this property; stopServer clears it again.
        System.setProperty("aw.server", server.url("").toString());
        // resetSdk runs before the host Activity and awOnCreate, so both start from cleared
        // statics.
        resetSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AwPlatform.getInstance().awOnCreate(game, null);
        // the login history file follows this run's files dir (its static fields keep the first one)
        setStatic(AWAccountManager.class, "mDirFile", new File(game.getFilesDir(), "login_info"));
        setStatic(AWAccountManager.class, "mFile", new File(game.getFilesDir(), "login_info/login_info.ini"));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("aw.server");
        server.shutdown();
    }

    /** Default replies, computed from the request as the stand-in server does. */
    protected String reply(String key, Map<String, String> f) {
        // Defaults are computed from the decoded fields. An empty productid gets code 400, and any
        // other product echoes price and product_name. order and coinPlatformCost echo the sent
        // paytype. check_vcode accepts only 1234. Passwords shorter than 6 characters get code
        // 400.
        switch (key) {
            case "init2":
                String gf = "https://sdk.gamesdk.example/gf/";
                return data("{\"api\":{\"logout\":\"" + gf + "logout\",\"check_vcode\":\"" + gf + "check_vcode\",\"change_passwd\":\""
                        + gf + "change_passwd\",\"find_passwd\":\"" + gf + "find_passwd\"},\"kefu\":{\"qq\":\"mqqwpa://im/chat?uin=1\","
                        + "\"tel\":\"4000000000\",\"gzh\":\"" + server.url("/gzh.png") + "\",\"time\":\"9:00-18:00\"},"
                        + "\"need_fcm\":0,\"need_bind\":0,\"is_agree_protocol\":true}");
            case "init":
                return data("{\"initstatus\":\"1\",\"follow_wx\":\"关注领券\",\"follow_wx_url\":\"https://sdk-h5.example/wx\","
                        + "\"kf_url\":\"https://sdk-h5.example/kf\",\"archival_info\":\"\"}");
            case "login":
            case "tokenLogin":
            case "register":
            case "freeLogin":
            case "flashLogin":
                // The user name comes from username, then phone, then falls back to yk1. isnew is
                // "1" only for register.
                return user(f.containsKey("username") ? f.get("username") : f.containsKey("phone") ? f.get("phone") : "yk1", 18, "", "register".equals(key) ? "1" : "0");
            case "realName":
                return data("{\"adult\":1}");
            case "product":
                return f.get("productid").isEmpty() ? "{\"code\":400,\"msg\":\"missing productid\"}"
                        : data("{\"price\":\"" + f.get("price") + "\",\"productname\":\"" + f.get("product_name")
                        + "\",\"paytype\":\"[\\\"wxpay\\\",\\\"alipay\\\",\\\"coinplatformpay\\\"]\",\"discount_type\":\"0\"}");
            case "couponList":
                return data("{\"couponlist\":\"[{\\\"couponuserid\\\":\\\"c1\\\",\\\"quota\\\":\\\"6\\\",\\\"showconcession\\\":\\\"1\\\",\\\"status\\\":\\\"0\\\",\\\"name\\\":\\\"券\\\"}]\"}");
            case "order":
            case "coinPlatformCost":
                return data("{\"cno\":\"9001\",\"url\":\"https://pay.gamesdk.example/cashier?cno=9001\",\"payType\":\"" + f.get("paytype") + "\"}");
            case "statusNew":
                return data("{\"status\":1,\"payType\":\"wxpay\",\"report\":\"[]\"}");
            case "coinPlatformPay":
                return data("{\"coin\":\"100\",\"cost\":\"" + f.get("price") + "\"}");
            case "check_vcode":
                return "1234".equals(f.get("vcode")) ? data("{\"sms_token\":\"st1234\"}") : "{\"code\":403,\"msg\":\"验证码错误\"}";
            case "change_passwd":
            case "find_passwd":
                return f.get("user_password").length() < 6 ? "{\"code\":400,\"msg\":\"密码至少6位\"}" : data("{}");
            default:
                return data("{}");
        }
    }

    /**
     * Wraps a payload in the code 200 envelope; error replies are written as bare code and msg
     * without it.
     */
    protected static String data(String json) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + json + "}";
    }

    /**
     * rid is always 7001, which is why tests expect 7001 in later requests.
     */
    protected static String user(String name, int age, String phone, String isNew) {
        return data("{\"rid\":\"7001\",\"username\":\"" + name + "\",\"phone\":\"" + phone + "\",\"isnew\":\"" + isNew
                + "\",\"age\":" + age + ",\"token\":\"" + TOKEN + "\",\"vsign\":\"vs\",\"time\":\"1700000000\"}");
    }

    /** The fields of the last request with this key (null when none). */
    protected Map<String, String> sent(String key) {
        // Scans every entry and keeps the last match, so a later request with the same key hides
        // earlier ones.
        Map<String, String> last = null;
        for (Map.Entry<String, Map<String, String>> e : requests) {
            if (e.getKey().equals(key)) {
                last = e.getValue();
            }
        }
        return last;
    }

    protected List<String> keys() {
        List<String> k = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : requests) {
            k.add(e.getKey());
        }
        return k;
    }

    /** Runs the main looper until no request is in flight and the replies have been handled. */
    protected void settle() throws Exception {
        // Up to 2000 rounds with a 5 ms sleep each, about 10 s at most. It stops once three rounds
        // in a row find no call in flight and an idle looper, because a single quiet round can
        // fall between a reply arriving and its callback being posted. If the cap is reached, it
        // returns without failing.
        for (int i = 0, quiet = 0; i < 2000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(5);
        }
    }

    /** Calls queued or running in the SDK's HTTP client (Retrofit's OkHttpClient). */
    private static int inFlight() throws Exception {
        // postRequest holds a Retrofit proxy. Its invocation handler's Retrofit field leads to the
        // OkHttpClient, whose dispatcher counts the running and queued calls. A null client means
        // nothing has been sent yet.
        Field f = AwHttpRequestClient.class.getDeclaredField("postRequest");
        f.setAccessible(true);
        Object api = f.get(null);
        if (api == null) {
            return 0;
        }
        Object handler = Proxy.getInvocationHandler(api);
        for (Field r : handler.getClass().getDeclaredFields()) {
            if (r.getType() == Retrofit.class) {
                r.setAccessible(true);
                okhttp3.Dispatcher d = ((OkHttpClient) ((Retrofit) r.get(handler)).callFactory()).dispatcher();
                return d.runningCallsCount() + d.queuedCallsCount();
            }
        }
        throw new IllegalStateException("no Retrofit in " + handler);
    }

    /** Init as the game does it, then settle. */
    protected void initSdk() throws Exception {
        AwPlatform.getInstance().awInitSdk(game, callback);
        settle();
    }

    /** A new user logs in through one-click login (no banner): the game gets login:3. */
    protected void loginNewUser(String phone) throws Exception {
        // The flashLogin reply marks the user new and carries the given phone; an empty phone
        // gives a user with no phone.
        initSdk();
        replies.put("flashLogin", user("yk1", 18, phone, "1"));
        AwPlatform.getInstance().awLogin();
        open(com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity.class);
    }

    /** Opens the next started screen, as Android would, and checks its class. */
    protected <T extends Activity> T open(Class<T> cls) throws Exception {
        // getNextStartedActivity consumes the Intent, so each started screen can be opened only
        // once. The asserts fail when nothing was started or a different screen was.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** A view by id name in an Activity, a Dialog or a View tree. */
    protected static View view(Object root, String id) {
        // Ids are resolved by name in the root's own package resources. A root that is not an
        // Activity, Dialog or View fails on the cast.
        Context c = root instanceof View ? ((View) root).getContext() : root instanceof Dialog ? ((Dialog) root).getContext() : (Context) root;
        int rid = c.getResources().getIdentifier(id, "id", c.getPackageName());
        View v = root instanceof Activity ? ((Activity) root).findViewById(rid)
                : root instanceof Dialog ? ((Dialog) root).findViewById(rid) : ((View) root).findViewById(rid);
        assertNotNull(id, v);
        return v;
    }

    protected static String text(Object root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected void click(Object root, String id) throws Exception {
        // The settle lets any request the click starts get its reply handled.
        view(root, id).performClick();
        settle();
    }

    /**
     * Only sets the text and does not settle, since typing starts no request.
     */
    protected static void type(Object root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * is not found.
     */
    protected static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The SDK keeps its state in statics, which outlive a test in the same JVM: start each test clean. */
    private static void resetSdk() throws Exception {
        // Public non-final statics of the three classes go to false, 0, "" or null by type. String
        // fields of AwSdkConstant get null rather than "", and the lines below then set the ones
        // that need a value.
        for (Class<?> c : new Class<?>[]{AwSdkConstant.class, AwChannelConstant.class, BaseApi.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && Modifier.isPublic(m)) {
                    Class<?> t = f.getType();
                    f.set(null, t == boolean.class ? false : t == int.class ? 0 : t == String.class && c != AwSdkConstant.class ? "" : null);
                }
            }
        }
        AwChannelConstant.AwToFloatWindow = null;
        AwSdkConstant.REFERER = "";
        // A fresh TokenInfo, so token state from one test does not reach the next.
        AwSdkConstant.tokenInfo = new com.evrolix.gamesdk.common.model.protocol.bean.TokenInfo();
        AWEventReporters.sdkListener = null;
        AwFloatButton.getInstance().destroy();
        AwHeartbeatUtils.getInstance().stopHeartbeat(null);
        setStatic(AwLoginNoticePopupWindowUtils.class, "instance", null);
        setStatic(AwConnectSDK.class, "instance", null);
        setStatic(AwPayManager.class, "instance", null);
        // A click time far in the past lets the first tap of each test pass the click guard on
        // both pay screens.
        setStatic(com.evrolix.gamesdk.ui.activity.AWPayActivity.class, "mLastClickTime", -100000L);
        setStatic(com.evrolix.gamesdk.ui.activity.AwPlatformCoinPay.class, "mLastClickTime", -100000L);
    }
}
