/*
 * Covers two launch branches on top of SdkTestBase: the splash screen's consent popup when the
 * player first declines and then agrees, and a failed update check. The first test walks the popup
 * and the exit alert by view id, then advances the paused main looper past the start delay to see
 * whether the game activity was started. It then launches a second splash screen to confirm that
 * the stored consent flag skips both the popup and the permission request. The second test gives
 * forceUpdate an error reply and expects only skipUpdate.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.aw.mobile.h5.H5MainActivity;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.listener.AwUpdateListener;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch branches (the happy path is in H5MainActivityTest): declining consent, a later launch, and a failed update check. */
public class LaunchTest extends SdkTestBase {

    @Test
    public void declinedConsentKeepsThePopupAndALaterLaunchSkipsIt() throws Exception {
        AwSplashActivity splash = Robolectric.buildActivity(AwSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent popup is a fragment added under the empty tag, and its dialog holds the
        // agree and decline buttons.
        Dialog popup = ((AwPopupsDialog) splash.getFragmentManager().findFragmentByTag("")).getDialog();
        // disagree: the exit alert; "look again" closes it and keeps the popup, and no game starts
        click(popup, "cysdk_popups_cancel");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AwAlertDialog);
        assertEquals("退出游戏", text(alert, "cysdk_alert_submit"));
        click(alert, "cysdk_alert_cancel");
        assertFalse(alert.isShowing());
        assertTrue(popup.isShowing());
        // 2.5 s is long enough for the later launch below to start the game, so no started
        // activity here shows that the declined popup holds the start back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // agreed once, a later launch goes straight to the game
        click(popup, "cysdk_popups_submit");
        // Agreeing persists this flag in aw_xml, and the second splash screen reads it.
        assertTrue(splash.getSharedPreferences("aw_xml", 0).getBoolean("aw_has_read_user_agreement", false));
        AwSplashActivity again = Robolectric.buildActivity(AwSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getFragmentManager().findFragmentByTag(""));
        // No permission request either: the later launch goes straight to the timed start.
        assertNull(shadowOf(again).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(H5MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aFailedUpdateCheckLetsTheStartGoOn() throws Exception {
        // A 500 reply to forceUpdate is treated as no update, and exactly one listener method
        // runs.
        replies.put("forceUpdate", "{\"code\":500,\"msg\":\"busy\"}");
        StringBuilder got = new StringBuilder();
        AWGfApi.getInstance().checkUpdate(game, new AwUpdateListener() {
            @Override
            public void handleUpdate(AwUpdateBean bean) {
                got.append("update");
            }
            @Override
            public void skipUpdate() {
                got.append("skip");
            }
        });
        settle();
        assertEquals("skip", got.toString());
    }
}
