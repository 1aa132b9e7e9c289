/*
 * Checks several SDK base rules under Robolectric. These are JSON array parsing that falls back to
 * an empty list, app start when the fusion plugin named in manifest metadata cannot be loaded, the
 * saved login history kept by AWAccountManager, and the alert dialog built by AwUtils. appInfo
 * reaches the application's mutable package info so a test can change its metaData at run time.
 * history and text turn the account list and the dialog views into strings the assertions can
 * compare. The history test removes the accounts it adds, because the login file is shared between
 * tests.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerRulesTest {

    /**
     * Returns the shadow package manager's live ApplicationInfo, so edits to metaData are seen by
     * code that reads it afterwards.
     */
    private static ApplicationInfo appInfo() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    @Test
    public void fromJsonArrayGivesEmptyListForMissingOrInvalidText() {
        AwGsonUtils gson = AwGsonUtils.getInstance();
        // null, empty and malformed text all give an empty list rather than null or an exception,
        // so callers can iterate without checks.
        assertTrue(gson.fromJsonArray(null, AwReportBean.class).isEmpty());
        assertTrue(gson.fromJsonArray("", AwReportBean.class).isEmpty());
        assertTrue(gson.fromJsonArray("{not an array", AwReportBean.class).isEmpty());
        // A valid array maps money as a string and delay as an int.
        List<AwReportBean> report = gson.fromJsonArray("[{\"money\":\"6\",\"delay\":2}]", AwReportBean.class);
        assertEquals("6", report.get(0).getMoney());
        assertEquals(2, report.get(0).getDelay());
    }

    @Test
    public void appStartWithoutOrWithAnUnloadableFusionPluginRunsOfficialMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class before the test, and that start
        // left fusion mode off.
        assertTrue(app instanceof AwApplication);
        assertFalse(AwSdkConstant.isFusionPluginInit);
        // A class name that cannot be loaded must leave the flag false: the app keeps running in
        // official mode instead of failing.
        appInfo().metaData.putString("AW_FUSION_PLUGIN", "no.such.Plugin");
        AwFusionEventReporter.getInstance().onAppCreate(app);
        assertFalse(AwSdkConstant.isFusionPluginInit);
    }

    @Test
    public void loginHistoryKeepsOneEntryPerAccountAndForgetsDeletedOnes() {
        // AWAccountManager fixes its file on first use; other tests may have written to it before
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AwSdkConstant.context = act;
        // Adding an existing account again replaces its entry and moves it to the end, so a=1,
        // b=2, a=3 gives [hist_b=2, hist_a=3]. The last added account and its password also become
        // the current ones in aw_xml.
        AWAccountManager.addLoginInfoToSDCard(act, "hist_a", "1");
        AWAccountManager.addLoginInfoToSDCard(act, "hist_b", "2");
        AWAccountManager.addLoginInfoToSDCard(act, "hist_a", "3");

        assertEquals("[hist_b=2, hist_a=3]", history("hist_"));
        assertEquals("hist_a", AWSharedPreferencesUtils.getString(act, "aw_xml", "account"));
        assertEquals("3", AWSharedPreferencesUtils.getString(act, "aw_xml", "password"));

        // Deleting the current account also resets account and password in aw_xml to empty
        // strings.
        AWAccountManager.delAccountFormSDCard("hist_a");
        assertEquals("[hist_b=2]", history("hist_"));
        assertEquals("", AWSharedPreferencesUtils.getString(act, "aw_xml", "account"));
        assertEquals("", AWSharedPreferencesUtils.getString(act, "aw_xml", "password"));
        // Removes the remaining entry so later tests that share the login file do not see it.
        AWAccountManager.delAccountFormSDCard("hist_b");
    }

    private static String history(String prefix) {
        List<String> out = new ArrayList<>();
        for (AWLoginInfoBean bean : AWAccountManager.getLoginInfoFormSDCard()) {
            // Filters by prefix because the login file may already hold entries written by other
            // tests.
            if (bean.getUser().startsWith(prefix)) {
                out.add(bean.getUser() + "=" + bean.getPass());
            }
        }
        return out.toString();
    }

    @Test
    public void alertDialogWithoutCancelTextHidesCancelAndReportsSubmit() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Dialog> submitted = new ArrayList<>();
        // The empty cancel text is what hides the cancel button.
        AwUtils.showAlertDialog(act, "提示", "初始化失败", "退出", "", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                submitted.add(dialog);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败", text(dialog, "cysdk_alert_content"));
        // Views are looked up by resource name through addRInfo rather than through R constants.
        assertEquals(View.GONE, dialog.findViewById(AwUtils.addRInfo(act, "id", "cysdk_alert_cancel")).getVisibility());
        dialog.findViewById(AwUtils.addRInfo(act, "id", "cysdk_alert_submit")).performClick();
        assertSame(dialog, submitted.get(0));
        // Clicking submit only reports the dialog to the listener; the dialog stays shown, so
        // closing it is left to the listener.
        assertTrue(dialog.isShowing());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(AwUtils.addRInfo(dialog.getContext(), "id", id))).getText().toString();
    }
}
