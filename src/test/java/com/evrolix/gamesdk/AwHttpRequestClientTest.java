/*
 * Drives AwHttpRequestClient.sendPost against a local MockWebServer and checks both the form body
 * it sends and how each outcome reaches an AwResultHandler. Before each test, setUp points the
 * aw.server system property at the mock server and gives AwSdkConstant.context a live activity;
 * tearDown clears the property and stops the server. Recorder captures what the handler receives
 * and whether it ran on the main looper, and its await pumps the paused main looper until a result
 * or an error arrives. decodeData and md5 rebuild the encoded body and its sign, so the tests can
 * compare them with what the client sent.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.evrolix.gamesdk.common.model.protocol.beans.AwConfigBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AwHttpRequestClientTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The first test's request path shows that the client sends every target URL through this
        // base, so each request lands on the mock server. The property must therefore be set
        // before any sendPost.
        System.setProperty("aw.server", server.url("/").toString());
        // Gives the SDK's static context a fully set-up activity before each request is made.
        AwSdkConstant.context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps a stale server URL from reaching later tests in the same
        // JVM.
        System.clearProperty("aw.server");
        server.shutdown();
    }

    /** Collects what the handler gets and on which looper. */
    static class Recorder<T> extends AwResultHandler<T> {
        /**
         * The success test reads this right after sendPost returns and before await, so onStart
         * must already have run during the sendPost call.
         */
        boolean started;
        boolean onMain;
        T data;
        /**
         * Boxed so that null means no error yet; await stops as soon as data or code is non-null.
         */
        Integer code;
        String msg;

        Recorder() {
            super(null);
        }

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(T d) {
            // The loopers are compared when the callback runs, so this records the thread the
            // client delivered on, not the test thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            data = d;
        }

        @Override
        public void getError(int c, String m) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            code = c;
            msg = m;
        }

        Recorder<T> await() throws InterruptedException {
            // Polls for at most 500 rounds of about 10 ms, roughly five seconds, and idles the
            // main looper each round so posted callbacks can run. Any non-null data stops the
            // loop, including an empty string, because only null keeps it going.
            for (int i = 0; i < 500 && data == null && code == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /**
     * The body is a single form field, data, holding URL-encoded Base64 of a JSON object of string
     * pairs. Decoding runs in reverse: drop the five-character "data=" prefix, URL-decode,
     * Base64-decode, then parse.
     */
    private static Map<String, String> decodeData(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("data="));
        String data = URLDecoder.decode(body.substring(5), "UTF-8");
        String json = new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 keeps the digest positive, and %032x pads with leading zeros,
        // so a digest whose first byte is below 0x10 still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void sendPostSendsCommonParamsSaltedPasswordAndSign() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\"}"));
        HashMap<String, String> req = new HashMap<>();
        req.put("account", "u1");
        req.put("password", "pw");

        // Only account and password are passed in; the client adds the common fields and the sign
        // itself.
        AwHttpRequestClient.sendPost("https://ad.report.example/gamelog2", req, Object.class, new Recorder<Object>());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The target's host and path survive as the path under the aw.server base.
        assertEquals("/ad.report.example/gamelog2", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        Map<String, String> fields = decodeData(request);
        assertEquals("1001", fields.get("gameid"));
        assertEquals("2001", fields.get("adid"));
        assertEquals("android", fields.get("platform"));
        assertEquals("aiwa", fields.get("body"));
        assertEquals("2180", fields.get("sdkversion"));
        assertEquals("com.evrolix.gamesdk", fields.get("packagename"));
        assertEquals("false", fields.get("isemulator"));
        assertEquals("u1", fields.get("account"));
        // The password is never sent as typed: it is the md5 of pw, then the salt, then pw again.
        assertEquals(md5("pwYOUR_PASSWORD_SALTpw"), fields.get("password"));
        // sign: md5 of the values in key order, then the sign secret
        String sign = fields.remove("sign");
        // sign is removed first, so it is not part of its own input. The remaining keys are sorted
        // in natural String order, and their values are joined with no separator before the secret
        // is appended.
        List<String> keys = new ArrayList<>(fields.keySet());
        Collections.sort(keys);
        StringBuilder raw = new StringBuilder();
        for (String k : keys) {
            raw.append(fields.get(k));
        }
        assertEquals(md5(raw + "YOUR_SIGN_SECRET"), sign);
    }

    @Test
    public void successWithBeanReachesOnSuccessOnTheMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"args\":\"{}\"}}"));
        Recorder<AwConfigBean> r = new Recorder<>();

        // The reply's data object is parsed into AwConfigBean, so getArgs returns the inner string
        // "{}".
        AwHttpRequestClient.sendPost("https://api.gameportal.example/common/?ct=info&ac=externalArgs", "", AwConfigBean.class, r);

        // Checked before await, because onStart runs during the sendPost call itself.
        assertTrue(r.started);
        assertEquals("{}", r.await().data.getArgs());
        assertTrue(r.onMain);
        assertNull(r.code);
    }

    @Test
    public void successWithoutDataGivesEmptyString() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\"}"));
        Recorder<Object> r = new Recorder<>();

        AwHttpRequestClient.sendPost("https://api.gameportal.example/common/?ct=system&ac=activate", "", Object.class, r);

        // A 200 reply without a data field gives an empty string rather than null, which also lets
        // await stop on it.
        assertEquals("", r.await().data);
        assertTrue(r.onMain);
    }

    @Test
    public void errorCodeReachesGetErrorWithCodeAndMsg() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":403,\"msg\":\"refused\"}"));
        Recorder<AwConfigBean> r = new Recorder<>();

        AwHttpRequestClient.sendPost("https://api.gameportal.example/common/?ct=info&ac=externalArgs", "", AwConfigBean.class, r);

        r.await();
        // A non-200 code goes to getError with the server's code and msg as sent, and onSuccess is
        // not called.
        assertEquals(Integer.valueOf(403), r.code);
        assertEquals("refused", r.msg);
        assertTrue(r.onMain);
        assertNull(r.data);
    }

    @Test
    public void ioFailureAndEmptyUrlGiveMinusOne() throws Exception {
        // a GF_ URL not filled yet: nothing is sent
        Recorder<Object> empty = new Recorder<>();
        AwHttpRequestClient.sendPost("", "", Object.class, empty);
        // -1 is the code for an empty URL, and like the other outcomes it arrives on the main
        // looper.
        assertEquals(Integer.valueOf(-1), empty.await().code);
        assertTrue(empty.onMain);
        assertEquals(0, server.getRequestCount());

        // Stopping the server makes the next connection fail, which drives the transport-failure
        // branch; that branch also yields -1.
        server.shutdown();
        Recorder<Object> r = new Recorder<>();
        AwHttpRequestClient.sendPost("https://api.gameportal.example/common/?ct=system&ac=init", "", Object.class, r);
        assertEquals(Integer.valueOf(-1), r.await().code);
        assertTrue(r.onMain);
    }
}
