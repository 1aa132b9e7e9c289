package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.plugin.iFusionReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerRulesTest {

    /** Names of the iFusionReporter calls that reached the plugin made from AW_FUSION_PLUGIN. */
    static final List<String> PLUGIN_CALLS = new ArrayList<>();

    /** The plugin class named by AW_FUSION_PLUGIN: records the calls it gets. */
    public static class FusionPlugin implements iFusionReporter {
        public void onAppCreate(Application a) { PLUGIN_CALLS.add("onAppCreate"); }
        public void onCreate(Activity a, Bundle b) { }
        public void onPause() { }
        public void onResume() { }
        public void onInitPlugin(Activity a, AwSDKCallBack l) { }
        public void onLogin(Activity a, AwLoginListener l) { PLUGIN_CALLS.add("onLogin"); }
        public void onPay(Activity a, PayParams p) { }
        public void onSubmitExtend(UserExtraParams p) { }
        public void onLogout(Activity a) { }
        public void onExit() { }
        public void onActivityResult(int rq, int rs, Intent i) { }
        public void onRequestPermissionsResult(int rq, String[] p, int[] g) { }
        public void onNewIntent(Intent i) { }
        public void onDestroy() { }
        public void onStop() { }
        public void onStart() { }
        public void onRestart() { }
        public void onBackPressed() { }
    }

    @After
    public void tearDown() {
        AwSdkConstant.isFusionPluginInit = false;
    }

    private static ApplicationInfo appInfo() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    @Test
    public void fromJsonArrayGivesEmptyListForMissingOrInvalidText() {
        AwGsonUtils gson = AwGsonUtils.getInstance();
        assertTrue(gson.fromJsonArray(null, AwReportBean.class).isEmpty());
        assertTrue(gson.fromJsonArray("", AwReportBean.class).isEmpty());
        assertTrue(gson.fromJsonArray("{not an array", AwReportBean.class).isEmpty());
        List<AwReportBean> report = gson.fromJsonArray("[{\"money\":\"6\",\"delay\":2}]", AwReportBean.class);
        assertEquals("6", report.get(0).getMoney());
        assertEquals(2, report.get(0).getDelay());
    }

    @Test
    public void metaDataReadsFallBackWhenMissing() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1001, AwUtils.getIntFromMateData(app, "AW_GAME_ID"));
        assertEquals("android", AwUtils.getStringFromMateData(app, "AW_PLATFORM"));
        assertEquals(0, AwUtils.getIntFromMateData(app, "AW_NONE"));
        assertEquals("", AwUtils.getStringFromMateData(app, "AW_FUSION_PLUGIN"));
        assertFalse(AwUtils.getSdkParamsBol(app, "AW_SHOW_PERMISSION_DIALOG"));

        appInfo().metaData = null;
        assertEquals(0, AwUtils.getIntFromMateData(app, "AW_GAME_ID"));
        assertEquals("", AwUtils.getSdkParamsStr(app, "AW_YHXY"));
        assertFalse(AwUtils.getSdkParamsBol(app, "AW_SHOW_USERAGREEMENT_FIRST_RUN"));
    }

    @Test
    public void appStartWithoutFusionPluginRunsOfficialMode() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AwApplication);
        assertFalse(AwSdkConstant.isFusionPluginInit);
    }

    @Test
    public void fusionPluginFromMetaDataIsCreatedAndGetsTheCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appInfo().metaData.putString("AW_FUSION_PLUGIN", "no.such.Plugin");
        AwFusionEventReporter.getInstance().onAppCreate(app);
        assertFalse(AwSdkConstant.isFusionPluginInit);

        appInfo().metaData.putString("AW_FUSION_PLUGIN", FusionPlugin.class.getName());
        PLUGIN_CALLS.clear();
        AwFusionEventReporter.getInstance().onAppCreate(app);
        assertTrue(AwSdkConstant.isFusionPluginInit);
        AwFusionEventReporter.getInstance().onLogin(null, null);
        assertEquals("[onAppCreate, onLogin]", PLUGIN_CALLS.toString());
    }

    @Test
    public void loginHistoryKeepsOneEntryPerAccountAndForgetsDeletedOnes() {
        // AWAccountManager fixes its file on first use; other tests may have written to it before
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AwSdkConstant.context = act;
        AWAccountManager.addLoginInfoToSDCard(act, "hist_a", "1");
        AWAccountManager.addLoginInfoToSDCard(act, "hist_b", "2");
        AWAccountManager.addLoginInfoToSDCard(act, "hist_a", "3");

        assertEquals("[hist_b=2, hist_a=3]", history("hist_"));
        assertEquals("hist_a", AWSharedPreferencesUtils.getString(act, "aw_xml", "account"));
        assertEquals("3", AWSharedPreferencesUtils.getString(act, "aw_xml", "password"));

        AWAccountManager.delAccountFormSDCard("hist_a");
        assertEquals("[hist_b=2]", history("hist_"));
        assertEquals("", AWSharedPreferencesUtils.getString(act, "aw_xml", "account"));
        assertEquals("", AWSharedPreferencesUtils.getString(act, "aw_xml", "password"));
        AWAccountManager.delAccountFormSDCard("hist_b");
    }

    private static String history(String prefix) {
        List<String> out = new ArrayList<>();
        for (AWLoginInfoBean bean : AWAccountManager.getLoginInfoFormSDCard()) {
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
        assertEquals(View.GONE, dialog.findViewById(AwUtils.addRInfo(act, "id", "cysdk_alert_cancel")).getVisibility());
        dialog.findViewById(AwUtils.addRInfo(act, "id", "cysdk_alert_submit")).performClick();
        assertSame(dialog, submitted.get(0));
        assertTrue(dialog.isShowing());
    }

    /** A simple screen on the alert layout. */
    public static class SimpleScreen extends AwSimpleActivity {
        @Override
        protected String getLayout() {
            return "cysdk_alert_dialog";
        }

        @Override
        protected void initEventAndData() {
        }
    }

    @Test
    public void simpleScreensRegisterSoTheyCanBeClosedByClass() {
        SimpleScreen screen = Robolectric.buildActivity(SimpleScreen.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AwAppManager.getInstance().addActivity(other);

        AwAppManager.getInstance().finishActivity(SimpleScreen.class);
        assertTrue(screen.isFinishing());
        assertFalse(other.isFinishing());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(AwUtils.addRInfo(dialog.getContext(), "id", id))).getText().toString();
    }
}
