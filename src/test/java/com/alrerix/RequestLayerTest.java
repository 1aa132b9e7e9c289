/*
 * Checks the request layer end to end against the local server. With an activity,
 * ActionEventReporter.request shows a LoadingDialog and posts the common form fields plus time and
 * a 32-hex-digit sign. It then hands the reply's data to the callback as JSON text after the
 * dialog is closed. The second test walks the reply branches in order, changing what the server
 * answers before each call: a non-200 envelope code, a 200 without data, a 502 HTML body, and
 * finally a stopped server.
 */
package com.alrerix;

import android.app.Activity;
import android.app.Dialog;

import com.alrerix.core.intro.EntranceInfo;
import com.alrerix.core.intro.IntroRequest;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.crash.CrashReportRequest;
import com.alrerix.package_.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends ChannelTestBase {

    @Test
    public void sendPostsCommonParamsWithTimeAndSignAndAnswersOnTheMainLooper() throws Exception {
        replies.put("intro", ok("{\"loginurl\":\"https://h5.example/login\",\"usercenterurl\":\"u\",\"paycenterurl\":\"p\"}"));
        Activity activity = activity();
        Result<String> cb = new Result<>();
        ActionEventReporter.request(new IntroRequest(activity), cb);
        // Idling the main looper lets the posted UI work run, so the dialog exists before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);

        // The form of the intro post comes back as a map, with the request path stored under the
        // extra key "path".
        Map<String, String> req = nextRequest();
        assertEquals("/api.sdk.example/?ct=info&ac=intro", req.get("path"));
        assertEquals("1001", req.get("gameid")); // SW_GAME_ID "_1001"
        assertEquals("2001", req.get("adid"));
        assertEquals("android", req.get("os"));
        assertEquals("v9.0", req.get("sdkversion"));
        assertEquals(app.getPackageName(), req.get("packagename"));
        assertEquals("", req.get("deviceid")); // no init info yet
        // Only the format is checked: 32 lowercase hex characters. The inputs to the signature are
        // not rebuilt here.
        assertTrue(req.get("sign").matches("[0-9a-f]{32}"));
        // time is in seconds. The 60 s tolerance absorbs the gap between sending and checking; for
        // example, sent at 1700000000 and checked at 1700000003 gives a difference of 3.
        assertTrue(Math.abs(Long.parseLong(req.get("time")) - System.currentTimeMillis() / 1000) < 60);

        await(cb::done);
        // Checked only after the callback has run, so the dialog must be dismissed by the time the
        // result is handed over.
        assertFalse(dialog.isShowing());
        // The data arrives as JSON text and is parsed with the layer's own Gson instance.
        assertEquals("https://h5.example/login", ActionEventReporter.gson.fromJson(cb.data, EntranceInfo.class).getLoginUrl());
    }

    @Test
    public void replyBranches() throws Exception {
        // server error code -> onNegative{code, errorMessage}
        replies.put("intro", "{\"code\":403,\"msg\":\"refused\"}");
        Result<String> refused = new Result<>();
        ActionEventReporter.send(new IntroRequest(activity()), refused, false);
        await(refused::done);
        // The error object keeps the envelope's code but carries its msg under the key
        // errorMessage.
        assertEquals(403, refused.error.getInt("code"));
        assertEquals("refused", refused.error.getString("errorMessage"));

        // success without data -> "" (never null); no dialog for an application context
        replies.put("crash", "{\"code\":200,\"msg\":\"ok\"}");
        Result<String> empty = new Result<>();
        ActionEventReporter.sendRequest(new CrashReportRequest(app, "m"), empty);
        await(empty::done);
        assertEquals("", empty.data);
        // No dialog has been shown anywhere in this test, so null proves the application-context
        // request showed none.
        assertNull(ShadowDialog.getLatestDialog());

        // a body that is not the envelope -> code -1
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(502).setBody("<html>bad gateway</html>");
            }
        });
        Result<String> broken = new Result<>();
        ActionEventReporter.sendRequest(new CrashReportRequest(app, "m"), broken, false);
        await(broken::done);
        assertEquals(-1, broken.error.getInt("code"));
        // The message comes from the HTTP status, not from the body.
        assertEquals("HTTP 502", broken.error.getString("errorMessage"));

        // nothing listening -> code -1 with the I/O message
        server.shutdown();
        Result<String> down = new Result<>();
        ActionEventReporter.send(new CrashReportRequest(app, "m"), down, false);
        await(down::done);
        assertEquals(-1, down.error.getInt("code"));
    }
}
