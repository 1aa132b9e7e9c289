package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part of the H5 game under Robolectric, and no more: it launches the launcher activity,
 * plays the game page by sending the shell the bridge URLs given in -Daw.urls (space separated), and
 * prints each screen that opens and everything the shell loads into the page, such as the results
 * `javascript:commonSdkBridge.clientCallback(...)`. Run it with examples/run.sh, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class H5Example {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;
    private String pageUrl;
    private final Set<Dialog> dialogs = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Android's log and the stack traces the libraries print go to a file, the story to the console.
        System.setErr(new PrintStream(new FileOutputStream("target/example-stderr.log"), true));
        // The host grants the SDK's runtime permissions at install, as `adb install -g` would.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        String plugin = System.getProperty("aw.fusion", "");
        if (!plugin.isEmpty()) {
            // A fusion build: the app is installed with meta-data AW_FUSION_PLUGIN and starts again with it.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("AW_FUSION_PLUGIN", plugin);
            app.onCreate();
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(3000);
        for (String url : System.getProperty("aw.urls", "aiwaclient:init? aiwaclient:login?").trim().split("\\s+")) {
            System.out.println("page  -> " + url);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
            settle(5000);
        }
    }

    /** Opens the activity an intent names, as Android would; other intents are only printed. */
    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("intent   " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen   " + type.getSimpleName());
        if (page == null && type.getSimpleName().equals("H5MainActivity")) {
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            page = (WebView) ((com.tencent.smtt.sdk.WebView) root.getChildAt(0)).getView();
        }
    }

    /** Runs the main looper until nothing happens for 3 s, at most simMs of simulated time ahead. */
    private void settle(long simMs) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 3000) {
            long wait = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (main.getNextScheduledTaskTime().isZero() || wait > simMs) {
                Thread.sleep(20);
                report();
                continue;
            }
            if (wait > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
                simMs -= wait;
            }
            main.runOneTask();
            report();
            quiet = System.currentTimeMillis();
        }
    }

    private void report() throws Exception {
        Intent next;
        do {
            dialogs();
            next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
            }
        } while (next != null);
        if (page != null && shadowOf(page).getLastLoadedUrl() != null && !shadowOf(page).getLastLoadedUrl().equals(pageUrl)) {
            pageUrl = shadowOf(page).getLastLoadedUrl();
            System.out.println("page  <- " + pageUrl);
        }
    }

    private void dialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogs.add(dialog)) {
                System.out.println("dialog   " + dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView()));
                // The first-run consent popup (and the channel SDK's privacy prompt in fusion mode) waits for the
                // player: the example agrees for them.
                View agree = dialog.findViewById(app.getResources().getIdentifier("cysdk_popups_submit", "id", app.getPackageName()));
                if (agree == null) {
                    agree = dialog.findViewById(app.getResources().getIdentifier("sw_id_dialog_custom_ensure", "id", app.getPackageName()));
                }
                if (agree != null && dialog.isShowing()) {
                    System.out.println("player   taps" + texts(agree));
                    agree.performClick();
                }
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0 ? " [" + ((TextView) view).getText() + "]" : "";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
