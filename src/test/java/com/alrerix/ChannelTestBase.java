/*
 * Runs each Robolectric test against a fresh MockWebServer and clears the static singletons the
 * SDK keeps, so no state carries over from one test to the next. startServer must run before the
 * code under test reads aw.server, and stopServer clears that property and shuts the server down.
 * The dispatcher answers each request from the replies map, keyed by the request's "ac" query
 * value. The other helpers read back the next request's form fields, pump the main looper until a
 * condition holds, record callback outcomes, and compile throwaway classes into the test classes.
 */
package com.alrerix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.core.sensor.SensorPollingHelper;
import com.alrerix.package_.account.DeviceInfoHelper;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.PermissionUtil;
import com.alrerix.package_.account.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.tools.ToolProvider;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MockWebServer behind aw.server, answering by "ac" from {@link #replies}; fresh channel state per test. */
public abstract class ChannelTestBase {
    protected MockWebServer server;
    protected Application app;
    protected final Map<String, String> replies = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply(request);
            }
        });
        server.start();
        // server.url("/") gives the base URL with a trailing slash, and it changes per test
        // because each test gets a new port.
        System.setProperty("aw.server", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        // These statics live as long as the JVM, so setting them to null or empty makes the next
        // use build them again instead of reusing the previous test's objects.
        SWApplication.context = app;
        SWApplication.commonAdApi = null;
        SessionManager.instance = null;
        SdkInitializer.instance = null;
        SensorPollingHelper.instance = null;
        PermissionUtil.callback = null;
        MetaDataUtil.currentAdidValue = "";
        DeviceInfoHelper.sAndroidId = "";
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("aw.server");
        server.shutdown();
    }

    /** The reply {@link #replies} holds for the request's "ac", else an empty success. */
    protected MockResponse reply(RecordedRequest request) {
        // queryParameter gives null when there is no "ac", and a missing map key also gives null,
        // so both fall back; for example, a request with ac=intro that has no entry gets
        // {"code":200,"msg":"ok","data":""}.
        String body = replies.get(request.getRequestUrl().queryParameter("ac"));
        return new MockResponse().setBody(body != null ? body : ok("\"\""));
    }

    protected static String ok(String data) {
        // data is pasted in verbatim and must already be JSON text, which is why a string value
        // carries its own quotes, as in ok("\"\"").
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next request's form fields, plus "path". */
    protected Map<String, String> nextRequest() throws Exception {
        // Requests come out in arrival order and each can be taken only once; if none arrives
        // within 5 seconds the assertion fails.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue("no request", r != null);
        Map<String, String> fields = new HashMap<>();
        fields.put("path", r.getPath());
        // split("=", 2) keeps any later '=' inside the value, such as Base64 padding, and a pair
        // with no '=' maps to "". A form field named path would overwrite the recorded path.
        for (String pair : r.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8.name()),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) : "");
        }
        return fields;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main
        // looper so replies posted from OkHttp's threads run their callbacks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records what a callback got. */
    protected static class Result<T> implements ICallback<T> {
        public T data;
        public Bundle error;
        public int calls;

        @Override
        public void onPositive(T data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onNegative(Bundle error) {
            this.error = error;
            calls++;
        }

        public boolean done() {
            return calls > 0;
        }
    }

    /**
     * This path is relative to the working directory; classes written there load through the test
     * classpath.
     */
    protected static final File CLASSES = new File("target/test-classes");

    /**
     * Compiles an outside SDK's class (package, name, body) into the test classes for one test, which
     * runs in a sandbox of its own; {@link #uninstall} deletes it again.
     */
    protected static Class<?> install(String pkg, String... nameBody) throws Exception {
        // Names and bodies come in pairs; each body is prefixed with "public ", so install("x.y",
        // "A", "class A {}") writes "package x.y;\npublic class A {}" to A.java.
        File src = Files.createTempDirectory("sdk").toFile();
        List<String> args = new ArrayList<>(Arrays.asList("-d", CLASSES.getPath(), "-cp", System.getProperty("java.class.path")));
        for (int i = 0; i < nameBody.length; i += 2) {
            File f = new File(src, nameBody[i] + ".java");
            Files.write(f.toPath(), ("package " + pkg + ";\npublic " + nameBody[i + 1]).getBytes(StandardCharsets.UTF_8));
            args.add(f.getPath());
        }
        // The compiler returns 0 on success. Null streams send its diagnostics to the defaults,
        // and its output goes straight into CLASSES.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        // Only the last named class is loaded and returned.
        return Class.forName(pkg + "." + nameBody[nameBody.length - 2]);
    }

    protected static void uninstall(String pkg) {
        // Every file in the package folder is deleted, not only the ones install wrote.
        File dir = new File(CLASSES, pkg.replace('.', '/'));
        File[] classes = dir.listFiles();
        for (int i = 0; classes != null && i < classes.length; i++) {
            classes[i].delete();
        }
        // The walk stops at CLASSES itself, so CLASSES is never removed; dir sits below it because
        // it was built from it.
        for (File f = dir; !f.equals(CLASSES); f = f.getParentFile()) {
            f.delete(); // only folders left empty go
        }
    }
}
