/*
 * Drives SDK init and each login route end to end through AwPlatform, the way a game calls it. The
 * tests rely on SdkTestBase's canned replies keyed by request name, its record of sent requests,
 * and a results list whose entries read like init:1 and login:3. Each test queues replies, calls
 * initSdk or awLogin, and opens the activity the SDK started. It then types into and clicks views
 * by resource name, and checks the fields sent, the stored prefs, the toasts and the callbacks.
 * banner and floatShown reach private fields by reflection, and the SDK's static URLs and flags
 * are read directly after each flow.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.activity.AWFcmActivity;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWPhoneLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWRegisterActivity;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwBindPhoneActivity;
import com.evrolix.gamesdk.ui.activity.AwRegSuccessActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Init and every login path, from AwPlatform as the game calls it. */
public class LoginJobsTest extends SdkTestBase {

    private SharedPreferences prefs() {
        // aw_xml in private mode (0) is the preferences file in which the SDK keeps account,
        // password and auto_token.
        return game.getSharedPreferences("aw_xml", 0);
    }

    /** The top banner of the login screen (its own window). */
    private android.view.View banner() throws Exception {
        // The banner lives in a PopupWindow held by a private static singleton, outside the
        // activity's view tree, so it is reached by reflection.
        Field f = AwLoginNoticePopupWindowUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        return ((android.widget.PopupWindow) get(f.get(null), "popupWindow")).getContentView();
    }

    private boolean floatShown() throws Exception {
        // floatPopup is null until the button has been shown once, and that counts as not shown.
        Object popup = get(AwFloatButton.getInstance(), "floatPopup");
        return popup != null && ((android.widget.PopupWindow) popup).isShowing();
    }

    @Test
    public void initFillsTheGfUrlsAndContactsThenAnswersTheGame() throws Exception {
        initSdk();
        // init2 must go out before init; externalArgs and activate follow later, in any order.
        assertEquals(Arrays.asList("init2", "init"), keys().subList(0, 2));
        assertTrue(keys().containsAll(Arrays.asList("externalArgs", "activate")));
        // Exactly one init callback with code 1 reaches the game, and the same callback object
        // becomes AWEventReporters.sdkListener.
        assertEquals(Arrays.asList("init:1"), results);
        assertEquals(callback, AWEventReporters.sdkListener);
        // A successful GF init fills the static GF URLs from its reply.
        assertEquals("https://sdk.gamesdk.example/gf/logout", BaseApi.GF_LOGOUT);
        assertEquals("https://sdk.gamesdk.example/gf/find_passwd", BaseApi.GF_REPASSWORD);
        assertEquals("4000000000", AwChannelConstant.telService);
        assertTrue(AwChannelConstant.isAgreeProtocol);
        assertEquals("1001", sent("init").get("gameid"));
    }

    @Test
    public void refusedGfFailedAndOfflineInits() throws Exception {
        // a failed GF init still runs AW_INIT; a refused AW_INIT answers 2 and shows the exit alert
        replies.put("init2", "{\"code\":500,\"msg\":\"down\"}");
        // initstatus 0 refuses the start, and initstatusmsg becomes the alert text.
        replies.put("init", data("{\"initstatus\":\"0\",\"initstatusmsg\":\"停服维护\"}"));
        initSdk();
        assertEquals(Arrays.asList("init:2"), results);
        // GF_LOGOUT stays empty because the GF init failed.
        assertEquals("", BaseApi.GF_LOGOUT);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AwAlertDialog && alert.isShowing());
        assertEquals("停服维护", text(alert, "cysdk_alert_content"));
        // activate is not sent after a refused init.
        assertFalse(requests.toString().contains("activate"));
        // no network: a toast, no request and no callback
        int sent = server.getRequestCount();
        // A null active network is the offline case: init stops before any request and before any
        // callback.
        shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        AwPlatform.getInstance().awInitSdk(game, callback);
        settle();
        assertEquals("网络链接失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.getRequestCount());
        // results still holds only the earlier init:2.
        assertEquals(1, results.size());
    }

    /** Waits for the welcome banner's java.util.Timer, which answers the game when it fires (in this test). */
    private void awaitBannerLogin() throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds. Each round sleeps so the real Timer thread
        // can fire, then settles the work it queued.
        for (int i = 0; i < 200 && !results.contains("login:3"); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    @Test
    public void returningUserIsLoggedInWithTheStoredToken() throws Exception {
        initSdk();
        replies.put("tokenLogin", user("cpold1", 18, "13800000001", "0"));
        // A stored auto_token and account make awLogin try a token login instead of waiting for
        // the form.
        prefs().edit().putString("auto_token", TOKEN).putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        AWLoginActivity login = open(AWLoginActivity.class);
        assertEquals("cpold1", sent("tokenLogin").get("username"));
        assertEquals(TOKEN, sent("tokenLogin").get("token"));
        // The float button is already showing while the banner is up, before the game is answered.
        assertTrue(floatShown());
        // the first login of the process shows the welcome banner for 3 s, then answers the game
        assertTrue(text(banner(), "cysdk_autologin_content").contains("欢迎回来"));
        awaitBannerLogin();
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertEquals("7001", loginBean.getUid());
        // The token from the reply is kept in AUTO_TOKEN.
        assertEquals(TOKEN, AwSdkConstant.AUTO_TOKEN);
        assertTrue(login.isFinishing());
        // A successful login also sends activateLogin.
        assertTrue(keys().contains("activateLogin"));
    }

    @Test
    public void switchAccountFromTheBannerThenTypedLoginsFillTheHistory() throws Exception {
        initSdk();
        replies.put("login", user("cpold1", 18, "13800000001", "0"));
        prefs().edit().putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        AWLoginActivity login = open(AWLoginActivity.class);
        // With only an account stored and no auto_token, no token login is tried and the form
        // waits for input.
        assertNull(sent("tokenLogin"));
        type(login, "cysdk_login_user_edit", "cpold1");
        type(login, "cysdk_login_pwd_edit", "secret1");
        click(login, "cysdk_login_btn");
        assertEquals("cpold1", sent("login").get("username"));
        // The password is not sent as typed.
        assertNotEquals("secret1", sent("login").get("password"));
        // welcome banner: "switch account" opens a fresh login screen
        view(banner(), "cysdk_autologin_btn").performClick();
        settle();
        login = open(AWLoginActivity.class);
        replies.put("login", user("cpnew2", 18, "", "0"));
        type(login, "cysdk_login_user_edit", "cpnew2");
        type(login, "cysdk_login_pwd_edit", "secret2");
        click(login, "cysdk_login_btn");
        // Only one login:3 reaches the game: switching from the banner drops the first login's
        // answer, and the second login answers directly.
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertEquals("cpnew2", loginBean.getUserName());
        // the next login screen offers both accounts in its drop-down
        AwPlatform.getInstance().awLogin();
        login = open(AWLoginActivity.class);
        // The last logged-in account prefills the user field.
        assertEquals("cpnew2", text(login, "cysdk_login_user_edit"));
        click(login, "cysdk_login_down_ttf");
        ListView history = (ListView) view(login, "cysdk_login_down_list");
        // Both accounts used in this test show up in the drop-down history.
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void newUserGetsOneClickLogin() throws Exception {
        initSdk();
        AwPlatform.getInstance().awLogin();
        AwAuthLoginActivity auth = open(AwAuthLoginActivity.class);
        // The one-click login sends a token value that itself contains a "token" key.
        assertTrue(sent("flashLogin").get("token").contains("\"token\""));
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertEquals("yk1", loginBean.getUserName());
        // The new user's token is saved as auto_token, and the account is added to
        // saving_accounts.
        assertEquals(TOKEN, prefs().getString("auto_token", ""));
        assertTrue(prefs().getString("saving_accounts", "").contains("yk1"));
        assertTrue(auth.isFinishing());
        assertTrue(floatShown());
    }

    @Test
    public void failedOneClickFallsBackToQuickRegistration() throws Exception {
        initSdk();
        replies.put("flashLogin", "{\"code\":500,\"msg\":\"token invalid\"}");
        replies.put("register", user("cpreg01", 18, "", "1"));
        AwPlatform.getInstance().awLogin();
        open(AwAuthLoginActivity.class);
        AWRegisterActivity reg = open(AWRegisterActivity.class);
        String account = text(reg, "cysdk_reg_user_edit");
        // The suggested account is cp followed by six lowercase letters or digits, for example
        // cp3k9x2a.
        assertTrue(account.matches("cp[a-z0-9]{6}"));
        click(reg, "cysdk_reg_btn");
        assertEquals(account, sent("register").get("username"));
        // A quick registration reports the ad event with reg_type fistReg and also sends
        // registerReport.
        assertEquals("fistReg", sent("gamelog2").get("reg_type"));
        assertTrue(keys().contains("registerReport"));
        AwRegSuccessActivity done = open(AwRegSuccessActivity.class);
        assertEquals(account, text(done, "cysdk_tv_account"));
        assertEquals(text(reg, "cysdk_reg_pwd_edit"), text(done, "cysdk_tv_password"));
        // The game is not answered until the success screen's countdown ends.
        assertEquals(Arrays.asList("init:1"), results);
        // the 6 s countdown saves the screenshot and enters the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertEquals("账号密码保存至手机相册！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertEquals("cpreg01", loginBean.getUserName());
    }

    @Test
    public void failedAutoLoginLeadsToPhoneCodeLogin() throws Exception {
        initSdk();
        replies.put("tokenLogin", "{\"code\":401,\"msg\":\"expired\"}");
        prefs().edit().putString("auto_token", TOKEN).putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        open(AWLoginActivity.class);
        // A refused token login resets auto_token to an empty string.
        assertEquals("", prefs().getString("auto_token", "x"));
        AWPhoneLoginActivity phone = open(AWPhoneLoginActivity.class);
        click(phone, "cysdk_phone_reg_getphonecode_txt");
        // An empty phone number is rejected locally with a toast, and no send request goes out.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(sent("send"));
        type(phone, "cysdk_phone_reg_phone_edit", "13800000002");
        click(phone, "cysdk_phone_reg_getphonecode_txt");
        assertEquals("free", sent("send").get("type"));
        // Once a code is requested, the button is disabled and counts down in seconds.
        assertFalse(view(phone, "cysdk_phone_reg_getphonecode_txt").isEnabled());
        assertTrue(text(phone, "cysdk_phone_reg_getphonecode_txt").endsWith("秒"));
        type(phone, "cysdk_phone_reg_phonecode_edit", "0002");
        replies.put("freeLogin", user("13800000002", 18, "13800000002", "1"));
        click(phone, "cysdk_phone_reg_btn");
        assertEquals("0002", sent("freeLogin").get("verify"));
        // A login through a phone code marks the account as bound.
        assertTrue(AwSdkConstant.AWIsBindPhone);
        // a new user: the ad register event
        assertEquals("PhoneReg", sent("gamelog2").get("reg_type"));
        assertEquals("1", sent("gamelog2").get("up_type"));
        // The uid matches the 7001 the canned user reply carries.
        assertEquals("7001", sent("gamelog2").get("uid"));
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertEquals("13800000002", loginBean.getUserName());
    }

    @Test
    public void userWithoutRealNameIsCheckedAdultEntersMinorIsStopped() throws Exception {
        initSdk();
        // This reply passes 0 where other tests pass 18, and that is what routes the login to the
        // real-name screen.
        replies.put("flashLogin", user("yk2", 0, "", "0"));
        AwPlatform.getInstance().awLogin();
        open(AwAuthLoginActivity.class);
        AWFcmActivity fcm = open(AWFcmActivity.class);
        click(fcm, "cysdk_fcm_btn");
        // An empty name or ID number is rejected locally with a toast.
        assertEquals("姓名和身份证号码不能为空！", ShadowToast.getTextOfLatestToast());
        type(fcm, "cysdk_fcm_uname_edit", "张三");
        type(fcm, "cysdk_fcm_idcard_edit", "110101199001011234");
        replies.put("realName", data("{\"adult\":0}"));
        click(fcm, "cysdk_fcm_btn");
        // rid is the logged-in user's id.
        assertEquals("7001", sent("realName").get("rid"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("未成年用户，不允许游玩哦!", text(alert, "cysdk_alert_content"));
        // With adult 0 the minor alert shows and the game gets no login callback.
        assertEquals(Arrays.asList("init:1"), results);
        alert.dismiss();
        replies.put("realName", data("{\"adult\":1}"));
        // A retry with adult 1 completes the login and closes the screen.
        click(fcm, "cysdk_fcm_btn");
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertTrue(fcm.isFinishing());
    }

    @Test
    public void bindPhoneFromTheLoginBanner() throws Exception {
        initSdk();
        prefs().edit().putString("auto_token", TOKEN).putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        AWLoginActivity login = open(AWLoginActivity.class);
        // A user without a bound phone gets a bind prompt on the banner, and its button opens the
        // bind screen.
        assertTrue(text(banner(), "cysdk_autologin_content").contains("暂未绑定手机"));
        view(banner(), "cysdk_autologin_btn").performClick();
        settle();
        AwBindPhoneActivity bind = open(AwBindPhoneActivity.class);
        type(bind, "cysdk_bind_phone_edit", "13800000003");
        click(bind, "cysdk_bind_getphonecode_ttf");
        assertEquals("bind", sent("send").get("type"));
        // The send request carries type bind and the SDK host.
        assertEquals("sdk.gamesdk.example", sent("send").get("host"));
        type(bind, "cysdk_bind_phonecode_edit", "0003");
        click(bind, "cysdk_bind_phone_btn");
        assertEquals("13800000003", sent("bind").get("phone"));
        assertEquals("7001", sent("bind").get("rid"));
        assertTrue(AwSdkConstant.AWIsBindPhone);
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        // Binding from the banner completes the pending login exactly once.
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        assertTrue(bind.isFinishing());
        // opened later from the user centre or the register-success screen, it logs no one in again
        AwBindPhoneActivity.startThisActivity(game);
        // Closing this screen without binding leaves results unchanged.
        click(open(AwBindPhoneActivity.class), "cysdk_bind_close_ttf");
        assertEquals(Arrays.asList("init:1", "login:3"), results);
    }

    @Test
    public void typedPasswordIsNotKeptAndTheSavedAccountLogsInAgainWithItsToken() throws Exception {
        initSdk();
        replies.put("login", user("cpold1", 18, "13800000001", "0"));
        prefs().edit().putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        AWLoginActivity login = open(AWLoginActivity.class);
        type(login, "cysdk_login_user_edit", "cpold1");
        type(login, "cysdk_login_pwd_edit", "secret1");
        click(login, "cysdk_login_btn");
        // Both the prefs map and login_info.ini under the files dir are searched for the typed
        // password.
        String kept = prefs().getAll() + new String(Files.readAllBytes(new File(game.getFilesDir(), "login_info/login_info.ini").toPath()));
        assertFalse(kept, kept.contains("secret1"));
        // switch account: the next login screen offers the saved account, which logs in with its token
        view(banner(), "cysdk_autologin_btn").performClick();
        settle();
        login = open(AWLoginActivity.class);
        // The saved account prefills the field, and the next login goes by token rather than by
        // password.
        assertEquals("cpold1", text(login, "cysdk_login_user_edit"));
        // The reply carries a changed token so the saved token can be told apart from the new one.
        replies.put("tokenLogin", user("cpold1", 18, "13800000001", "0").replace(TOKEN, "fresh" + TOKEN));
        click(login, "cysdk_login_btn");
        // The request sends the old saved token.
        assertEquals(TOKEN, sent("tokenLogin").get("token"));
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        // the server's new token replaces the saved one
        assertEquals("fresh" + TOKEN, prefs().getString("password", ""));
    }

    @Test
    public void accountUserStartsAgainWithTheSavedToken() throws Exception {
        initSdk();
        // aw_is_account_login true together with a saved token makes the restart log in by token,
        // not by password.
        prefs().edit().putString("auto_token", TOKEN).putString("account", "cpold1").putString("password", TOKEN)
                .putBoolean("aw_is_account_login", true).commit();
        AwPlatform.getInstance().awLogin();
        open(AWLoginActivity.class);
        // No password login is sent.
        assertNull(sent("login"));
        assertEquals("cpold1", sent("tokenLogin").get("username"));
        assertEquals(TOKEN, sent("tokenLogin").get("token"));
        awaitBannerLogin();
        assertEquals(Arrays.asList("init:1", "login:3"), results);
    }

    @Test
    public void realNameScreenTurnsByDegreesAndIgnoresAnAnswerAfterItCloses() throws Exception {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The rotation sensor is added before init so the real-name screen can register for it.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        initSdk();
        replies.put("flashLogin", user("yk2", 0, "", "0"));
        AwPlatform.getInstance().awLogin();
        open(AwAuthLoginActivity.class);
        ActivityController<AWFcmActivity> screen = Robolectric.buildActivity(AWFcmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AWFcmActivity fcm = screen.get();
        // a heading of 120 degrees lies outside 0-90 degrees: landscape; then 45 degrees: portrait
        for (int heading : new int[]{120, 45}) {
            // The values are a quaternion x, y, z, w = 0, 0, sin(a/2), cos(a/2) for a turn about z
            // by a = -heading. For a heading of 120, half is about -1.047 rad, which gives z ≈
            // -0.866 and w ≈ 0.5.
            double half = Math.toRadians(-heading) / 2; // a turn about the vertical by -heading
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
            // The orientation is read right after the event is sent, so the screen must handle
            // each event synchronously.
            assertEquals(heading == 45 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    fcm.getRequestedOrientation());
        }
        // the player closes the screen while the check is under way: its answer finds no screen
        type(fcm, "cysdk_fcm_uname_edit", "张三");
        type(fcm, "cysdk_fcm_idcard_edit", "110101199001011234");
        view(fcm, "cysdk_fcm_btn").performClick();
        // Destroying the screen before settle makes the realName reply arrive after the activity
        // is gone.
        screen.pause().stop().destroy();
        settle();
        assertEquals("7001", sent("realName").get("rid"));
        // The late answer logs no one in: the game still has only init:1.
        assertEquals(Arrays.asList("init:1"), results);
    }
}
