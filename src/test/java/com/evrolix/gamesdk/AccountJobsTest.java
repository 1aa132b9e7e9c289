/*
 * Robolectric tests that drive the SDK's account features after a login: logout and exit result
 * codes, the float button popup and its menu, the user-centre web page's two bridges (URL-scheme
 * navigation and JS prompt), the service centre, the official-account QR code, agreement pages,
 * password change and retrieval, and phone binding. Private helpers use reflection to reach into
 * the float popup, feed synthetic WebView events to the page's own clients, and pop the next
 * started activity. The inherited results list, replies map and sent requests persist across the
 * steps of a test, so each test's order of steps matters.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwBindPhoneActivity;
import com.evrolix.gamesdk.ui.activity.AwFindPasswordActivity;
import com.evrolix.gamesdk.ui.activity.AwGzhServiceActivity;
import com.evrolix.gamesdk.ui.activity.AwModifyPasswordActivity;
import com.evrolix.gamesdk.ui.activity.AwPayWebActivity;
import com.evrolix.gamesdk.ui.activity.AwServiceCenterActivity;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.activity.AwWebViewActivity;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwSdkWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Logout and exit, float menu, user centre bridges, service centre, official-account QR, agreements, passwords, bound phone. */
public class AccountJobsTest extends SdkTestBase {

    /**
     * Reads the private floatPopup field of the float-button singleton afresh on each call; the
     * logout test shows it becomes null once the session ends.
     */
    private Object floatPopup() throws Exception {
        return get(AwFloatButton.getInstance(), "floatPopup");
    }

    private Object popupField(String name) throws Exception {
        // The field is looked up on the popup's runtime class, and floatPopup() is called again
        // for the read, so this always reflects the current popup; a null popup fails here with a
        // NullPointerException.
        Field f = floatPopup().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(floatPopup());
    }

    /** Taps the (half-hidden) float button: it comes back and opens its menu. */
    private View openMenu() throws Exception {
        // Five seconds of main-looper time let the idle timer put the button into its translucent
        // state, which the next line requires before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue((Boolean) popupField("isAlphaState"));
        // lastClickTime is reset to 0 so that repeated calls within one test all start from the
        // same stored click time.
        Field f = floatPopup().getClass().getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(floatPopup(), 0L);
        ((View) popupField("iv")).performClick();
        // The menu is a second PopupWindow held in personPopView; its content view is returned so
        // callers can click menu entries by id.
        PopupWindow menu = (PopupWindow) popupField("personPopView");
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call consumes
     * one launch and may return null when nothing was started.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private WebView page(Activity a, String id) {
        View v = view(a, id);
        // AwSdkWebView wraps the real WebView, which is unwrapped through getView(); a plain
        // WebView is cast directly.
        return v instanceof AwSdkWebView ? (WebView) ((AwSdkWebView) v).getView() : (WebView) v;
    }

    /**
     * Opens the menu fresh each time and returns the user centre that its account entry launched.
     */
    private AwUserCenterActivity userCentre() throws Exception {
        click(openMenu(), "cysdk_btn_personal_account");
        return open(AwUserCenterActivity.class);
    }

    /** The page's prompt(message, value): what the bridge confirms. */
    private String prompt(WebView page, String message, String value) throws Exception {
        // A one-element array lets the lambda below store its result, since a lambda can only
        // capture effectively final locals.
        String[] out = {null};
        // The callback runs when the bridge confirms; String.valueOf turns a null string result
        // into "null", which the addOn check relies on.
        JsPromptResult result = new JsPromptResult(r -> out[0] = String.valueOf(((JsPromptResult) r).getStringResult()));
        // The origin passed is the H5 site; a later test shows that a prompt from any other origin
        // is not handled and returns false.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://sdk-h5.example/h5/", message, value, result));
        settle();
        return out[0];
    }

    /** The page navigates to url: whether the bridge took it. */
    private boolean navigate(WebView page, String url) throws Exception {
        // The dynamic proxy stands in for WebResourceRequest: getUrl parses the given URL, headers
        // are empty, the method is GET, and every remaining interface method, all of them boolean,
        // answers true.
        WebResourceRequest request = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getName().equals("getRequestHeaders") ? Collections.emptyMap() : m.getName().equals("getMethod") ? "GET" : true);
        // True means the client consumed the URL as a bridge call; false means the WebView loads
        // it as an ordinary link.
        boolean taken = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request);
        settle();
        return taken;
    }

    /**
     * Opens the agreement web screen started just before, checks its title and loaded URL, then
     * closes it and checks that it finishes.
     */
    private void assertAgreement(String title, String url) throws Exception {
        AwWebViewActivity web = open(AwWebViewActivity.class);
        assertEquals(title, text(web, "cysdk_web_title"));
        assertEquals(url, shadowOf(page(web, "cysdk_web_content")).getLastLoadedUrl());
        click(web, "cysdk_web_close");
        assertTrue(web.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionErrorsAnswer10AndExitLogsOut() throws Exception {
        loginNewUser("");
        AwPlatform.getInstance().awLogout();
        settle();
        Map<String, String> sent = sent("logout");
        assertEquals("sdk.gamesdk.example", sent.get("host"));
        assertEquals(TOKEN, sent.get("token"));
        assertEquals("7001", sent.get("uid"));
        assertEquals("1001", sent.get("gid"));
        // After init:1 and login:3, a successful logout adds logout:9 as the third result.
        assertEquals("logout:9", results.get(2));
        assertEquals("", AwSdkConstant.UID);
        // The default "x" distinguishes a stored empty token from a missing key.
        assertEquals("", game.getSharedPreferences("aw_xml", 0).getString("auto_token", "x"));
        assertNull(floatPopup());
        // A code-500 reply makes logout report 10 instead of 9.
        replies.put("logout", "{\"code\":500,\"msg\":\"busy\"}");
        AwPlatform.getInstance().awLogout();
        settle();
        assertEquals("logout:10", results.get(3));
        // Removing the canned failure lets the logout inside awExit succeed, so exit adds a second
        // logout:9.
        replies.remove("logout");
        AwPlatform.getInstance().awExit();
        settle();
        assertEquals(Arrays.asList("init:1", "login:3", "logout:9", "logout:10", "logout:9"), results);
    }

    @Test
    public void floatButtonDocksHalfHidesAndOpensItsMenu() throws Exception {
        loginNewUser("");
        assertTrue(((PopupWindow) floatPopup()).isShowing());
        assertFalse((Boolean) popupField("isAlphaState"));
        // dragged to the right half, it docks on the right edge
        View.OnTouchListener drag = (View.OnTouchListener) get2(PopupWindow.class, floatPopup(), "mTouchInterceptor");
        int width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at x=5, then MOVE and UP at width-10, all at y=400, drags the button from the
            // left edge into the right half.
            int x = action == MotionEvent.ACTION_DOWN ? 5 : width - 10;
            drag.onTouch((View) popupField("iv"), MotionEvent.obtain(0, 0, action, x, 400, 0));
        }
        // 400 ms lets the docking animation finish before the position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse((Boolean) popupField("showLeft"));
        // Docked right, the button's left edge sits one icon width from the screen edge; with a
        // width of 1080 and a size of 100, showX is 980, compared with a tolerance of 0.5.
        assertEquals((float) (width - (Integer) popupField("size")), (Float) popupField("showX"), 0.5f);
        View menu = openMenu();
        click(menu, "cysdk_btn_personal_service");
        assertEquals("https://sdk-h5.example/kf", next().getDataString());
        click(openMenu(), "cysdk_btn_personal_gift");
        WebView gift = page(open(AwUserCenterActivity.class), "cysdk_user_center_web");
        // The gift entry's script call appears as the last loaded URL only after the page sends
        // its hideLoading prompt.
        prompt(gift, "hideLoading", "");
        assertEquals("javascript:_sdk.showGiftCode()", shadowOf(gift).getLastLoadedUrl());
        click(openMenu(), "cysdk_btn_personal_hide");
        assertTrue((Boolean) popupField("isAlphaState"));
        click(openMenu(), "cysdk_btn_personal_account");
        open(AwUserCenterActivity.class);
    }

    /**
     * Reads a field declared on the given class, for fields that a subclass instance inherits from
     * a superclass.
     */
    private static Object get2(Class<?> owner, Object target, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void userCentrePageAndItsUrlBridge() throws Exception {
        loginNewUser("");
        AwUserCenterActivity uc = userCentre();
        WebView page = page(uc, "cysdk_user_center_web");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the user's data as a JSON param value; the url string doubles as
        // the failure message.
        assertTrue(url, url.startsWith("https://sdk-h5.example/h5/index.html?type=swUserCenter&param={"));
        assertTrue(url.contains("\"username\":\"yk1\""));
        assertEquals("7001", text(uc, "cysdk_user_uid"));
        // Bridge links use a scheme, a method name after the colon, and arguments after "?"; an
        // empty argument is allowed.
        assertTrue(navigate(page, "aiwaclient:openUserAgreementDialog?"));
        assertAgreement("用户协议", "https://sdk-h5.example/agreement.html");
        assertTrue(navigate(page, "aiwaclient:openPolicyDialog?"));
        assertAgreement("隐私政策", "https://sdk-h5.example/privacy.html");
        // Arguments may be URL-encoded JSON; the decoded qqUrl becomes the started intent's data.
        assertTrue(navigate(page, "aiwaclient:openQQ?%7B%22qqUrl%22%3A%22mqqwpa%3A%2F%2Fim%2Fchat%22%7D"));
        assertEquals("mqqwpa://im/chat", next().getDataString());
        // The okgameclient scheme is accepted alongside aiwaclient.
        assertTrue(navigate(page, "okgameclient:openWx?%7B%22wxUrl%22%3A%22weixin%3A%2F%2Fdl%22%7D"));
        assertEquals("weixin://dl", next().getDataString());
        // Arguments may also be raw, unencoded JSON.
        assertTrue(navigate(page, "aiwaclient:platformPay?{\"type\":\"wxpay\",\"url\":\"https://pay.gamesdk.example/c9\"}"));
        // Payment is launched for a result with request code 1916.
        assertEquals(1916, shadowOf(uc).peekNextStartedActivityForResult().requestCode);
        assertEquals("https://pay.gamesdk.example/c9", open(AwPayWebActivity.class).getIntent().getStringExtra("url"));
        // repassword saves the new password, clears AUTO_TOKEN, reports logout:9 and finishes the
        // user centre.
        assertTrue(navigate(page, "aiwaclient:repassword?{\"account\":\"yk1\",\"password\":\"np123456\"}"));
        assertEquals("np123456", game.getSharedPreferences("aw_xml", 0).getString("password", ""));
        assertEquals("", AwSdkConstant.AUTO_TOKEN);
        assertEquals(Arrays.asList("init:1", "login:3", "logout:9"), results);
        assertTrue(uc.isFinishing());
        // another user centre: its logout link logs out on the server
        AwUserCenterActivity.startThisActivity(game);
        uc = open(AwUserCenterActivity.class);
        assertTrue(navigate(page(uc, "cysdk_user_center_web"), "aiwaclient:logout?"));
        assertTrue(keys().contains("logout"));
        assertEquals("logout:9", results.get(3));
        assertTrue(uc.isFinishing());
        // and its close link slides the page away, then closes
        AwUserCenterActivity.startThisActivity(game);
        uc = open(AwUserCenterActivity.class);
        assertTrue(navigate(page(uc, "cysdk_user_center_web"), "aiwaclient:close?"));
        // 300 ms covers the slide-out animation that runs before the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(uc.isFinishing());
    }

    @Test
    public void userCentrePromptBridgeAndTheBoundPhoneState() throws Exception {
        loginNewUser("");
        AwUserCenterActivity uc = userCentre();
        WebView page = page(uc, "cysdk_user_center_web");
        replies.put("gift", data("{\"gift\":\"G-1\"}"));
        // The value has the form "url@@@query"; the query is split into parameters, posted with
        // the session token added, and the reply's data is returned as the prompt result.
        assertEquals("{\"gift\":\"G-1\"}", prompt(page, "httpPost", "https://sdk.gamesdk.example/uc/gift@@@code=ABC&n=2"));
        assertEquals("ABC", sent("gift").get("code"));
        assertEquals(TOKEN, sent("gift").get("token"));
        prompt(page, "showLoading", "");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        prompt(page, "hideLoading", "");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        prompt(page, "showToast", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        prompt(page, "showKf", "");
        open(AwServiceCenterActivity.class);
        prompt(page, "showPrivacy", "");
        assertAgreement("隐私协议", "https://sdk-h5.example/privacy.html");
        // An unrecognised message is confirmed with a null result, read back as "null".
        assertEquals("null", prompt(page, "addOn", ""));
        // no phone bound at login: editing the password asks to bind one first
        prompt(page, "showEdiPwd", "");
        assertEquals("未绑定手机，请先绑定手机", ShadowToast.getTextOfLatestToast());
        // The bind-phone screen is started along with the toast.
        open(AwBindPhoneActivity.class);
        prompt(page, "showBindPhone", "");
        AwBindPhoneActivity bind = open(AwBindPhoneActivity.class);
        type(bind, "cysdk_bind_phone_edit", "13800000004");
        type(bind, "cysdk_bind_phonecode_edit", "0004");
        click(bind, "cysdk_bind_phone_btn");
        assertTrue(bind.isFinishing());
        // bound now: the user centre says so, and no second login reached the game
        prompt(page, "showBindPhone", "");
        assertEquals("已绑定手机号！", ShadowToast.getTextOfLatestToast());
        prompt(page, "showEdiPwd", "");
        assertEquals("修改密码", open(AwModifyPasswordActivity.class).getIntent().getStringExtra("title"));
        prompt(page, "showQuit", "");
        // Binding a phone added no second login result.
        assertEquals(Arrays.asList("init:1", "login:3", "logout:9"), results);
    }

    @Test
    public void userCentreBridgeTakesPlainPostsAndAnswersOnlyItsOwnPage() throws Exception {
        loginNewUser("");
        WebView page = page(userCentre(), "cysdk_user_center_web");
        // a value holding "=", an empty value, then no parameters at all
        prompt(page, "httpPost", "https://sdk.gamesdk.example/uc/gift@@@code=A=B&n=");
        assertEquals("A=B", sent("gift").get("code"));
        assertEquals("", sent("gift").get("n"));
        // An empty query posts no parameters and yields "{}"; sent() reflects only the latest gift
        // request, so code is absent.
        assertEquals("{}", prompt(page, "httpPost", "https://sdk.gamesdk.example/uc/gift@@@"));
        assertNull(sent("gift").get("code"));
        // no WeChat on the device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(navigate(page, "aiwaclient:openWx?%7B%22wxUrl%22%3A%22weixin%3A%2F%2Fdl%22%7D"));
        assertEquals("请检查设备是否安装了微信", ShadowToast.getTextOfLatestToast());
        // a link naming the bridge elsewhere is a link; the site it opens gets no bridge
        assertFalse(navigate(page, "https://other.example/help?from=aiwaclient:close?"));
        assertEquals("https://other.example/help?from=aiwaclient:close?", shadowOf(page).getLastLoadedUrl());
        // Once the page is on another site, a bridge link is still consumed but does nothing, as
        // the logout checks below show.
        assertTrue(navigate(page, "aiwaclient:logout?"));
        // A no-op result, since this prompt is expected to go unanswered.
        JsPromptResult result = new JsPromptResult(r -> { });
        // A prompt from a foreign origin returns false, so showQuit is not acted on.
        assertFalse(shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://other.example/help", "showQuit", "", result));
        settle();
        assertFalse(keys().contains("logout"));
        assertEquals(Arrays.asList("init:1", "login:3"), results);
    }

    @Test
    public void floatIconOfALoginEndedAfterTheGameScreenClosedShrinksQuietly() throws Exception {
        initSdk();
        AwPlatform.getInstance().awLogin();
        // The game activity is finished before login completes; opening the auth screen next
        // completes it.
        game.finish();
        open(com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity.class);
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        // With the game screen gone the popup is not shown, yet its idle timer still runs and
        // turns it translucent.
        assertFalse(((PopupWindow) floatPopup()).isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue((Boolean) popupField("isAlphaState"));
    }

    @Test
    public void serviceCentreRowsFromInitAndTheirActions() throws Exception {
        // The init reply supplies the service rows; it has no official-account entry, so that row
        // is hidden.
        replies.put("init2", data("{\"kefu\":{\"qq\":\"mqqwpa://im/chat?uin=1\",\"tel\":\"4000000000\",\"time\":\"9:00-18:00\"}}"));
        initSdk();
        // With an account already saved, awLogin opens the account login screen, which offers the
        // service-centre button.
        game.getSharedPreferences("aw_xml", 0).edit().putString("account", "cpold1").commit();
        AwPlatform.getInstance().awLogin();
        AWLoginActivity login = open(AWLoginActivity.class);
        click(login, "cysdk_btn_login_service");
        AwServiceCenterActivity kf = open(AwServiceCenterActivity.class);
        assertEquals("客服工作时间:9:00-18:00", text(kf, "cysdk_kefu_time"));
        assertEquals(View.GONE, view(kf, "cysdk_kefu_show_gzh").getVisibility());
        assertEquals(View.VISIBLE, view(kf, "cysdk_kefu_show_qq").getVisibility());
        click(kf, "cysdk_kefu_qq_click");
        assertEquals("mqqwpa://im/chat?uin=1", next().getDataString());
        click(kf, "cysdk_kefu_tel_click");
        // The phone row first requests CALL_PHONE with code 1917 and starts no call.
        assertEquals(1917, shadowOf(kf).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_CALL.equals(next().getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // A grant result of 0 is PERMISSION_GRANTED, which makes the screen place the call.
        kf.onRequestPermissionsResult(1917, new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        click(kf, "cysdk_kefu_wechat_click");
        assertEquals("https://sdk-h5.example/kf", next().getDataString());
        // the login screen's agreement link
        click(login, "cysdk_user_yhxy");
        assertAgreement("用户协议", "https://sdk-h5.example/agreement.html");
    }

    @Test
    public void officialAccountQrIsLoadedAndSaved() throws Exception {
        loginNewUser("");
        click(userCentre(), "cysdk_user_center_gzh");
        AwGzhServiceActivity gzh = open(AwGzhServiceActivity.class);
        assertEquals("客服工作时间：9:00-18:00", text(gzh, "cysdk_gzh_text"));
        ImageView qr = (ImageView) view(gzh, "cysdk_gzh_img");
        // The QR image arrives off the main thread, so this polls up to 1500 times at 10 ms, about
        // 15 seconds of real time, idling the main looper on each pass.
        for (int i = 0; i < 1500 && qr.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(keys().contains("gzh.png"));
        assertTrue(qr.getDrawable() != null);
        click(gzh, "cysdk_gzh_click");
        // Saving requests storage permission with code 1918; the granted result then saves the
        // image and shows a toast.
        assertEquals(1918, shadowOf(gzh).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gzh.onRequestPermissionsResult(1918, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("公众号二维码已经保存到手机相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modifyPasswordVerifiesTheCodeRefusesAShortOneThenLogsOut() throws Exception {
        loginNewUser("");
        WebView page = page(userCentre(), "cysdk_user_center_web");
        // A phone is bound first; without one, showEdiPwd only shows a toast.
        prompt(page, "showBindPhone", "");
        AwBindPhoneActivity bind = open(AwBindPhoneActivity.class);
        type(bind, "cysdk_bind_phone_edit", "13800000005");
        type(bind, "cysdk_bind_phonecode_edit", "0005");
        click(bind, "cysdk_bind_phone_btn");
        prompt(page, "showEdiPwd", "");
        AwModifyPasswordActivity pwd = open(AwModifyPasswordActivity.class);
        click(pwd, "cysdk_get_pwd_btn");
        assertEquals("手机号或验证码不能为空!", ShadowToast.getTextOfLatestToast());
        type(pwd, "cysdk_get_pwd_phone_edit", "13800000005");
        click(pwd, "cysdk_get_pwd_getphonecode_ttf");
        // The change-password flow sends code type 4; the retrieve flow below sends 3.
        assertEquals("4", sent("send").get("type"));
        type(pwd, "cysdk_get_pwd_phonecode_edit", "0000");
        click(pwd, "cysdk_get_pwd_btn");
        // Code 0000 is not accepted, so step two stays hidden; 1234 is accepted and reveals it.
        assertEquals(View.GONE, view(pwd, "cysdk_get_pwd_layout_2").getVisibility());
        type(pwd, "cysdk_get_pwd_phonecode_edit", "1234");
        click(pwd, "cysdk_get_pwd_btn");
        assertEquals(View.VISIBLE, view(pwd, "cysdk_get_pwd_layout_2").getVisibility());
        assertEquals("yk1", text(pwd, "cysdk_get_pwd_user_ttf_2"));
        // A three-character password is still posted, but the screen stays open and no logout is
        // reported.
        type(pwd, "cysdk_get_pwd_password_edit", "123");
        click(pwd, "cysdk_get_pwd_btn");
        assertEquals("123", sent("change_passwd").get("user_password"));
        assertFalse(pwd.isFinishing());
        assertEquals(Arrays.asList("init:1", "login:3"), results);
        type(pwd, "cysdk_get_pwd_password_edit", "np123456");
        click(pwd, "cysdk_get_pwd_btn");
        Map<String, String> sent = sent("change_passwd");
        // The sms_token comes from the code-verification step.
        assertEquals("st1234", sent.get("sms_token"));
        assertEquals("13800000005", sent.get("phone"));
        assertEquals("7001", sent.get("uid"));
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("init:1", "login:3", "logout:9"), results);
    }

    @Test
    public void retrieveAndFindPassword() throws Exception {
        initSdk();
        // The boolean selects retrieve mode, which sends type 3 and shows the phone number as the
        // account.
        AwModifyPasswordActivity.startThisActivity(game, "找回密码", true);
        AwModifyPasswordActivity pwd = open(AwModifyPasswordActivity.class);
        type(pwd, "cysdk_get_pwd_phone_edit", "13800000006");
        click(pwd, "cysdk_get_pwd_getphonecode_ttf");
        assertEquals("3", sent("send").get("type"));
        type(pwd, "cysdk_get_pwd_phonecode_edit", "1234");
        click(pwd, "cysdk_get_pwd_btn");
        assertEquals("13800000006", text(pwd, "cysdk_get_pwd_user_ttf_2"));
        type(pwd, "cysdk_get_pwd_password_edit", "np654321");
        click(pwd, "cysdk_get_pwd_btn");
        assertEquals("3", sent("find_passwd").get("vcode_type"));
        assertEquals("np654321", sent("find_passwd").get("user_password"));
        // A successful retrieval also saves the new password locally.
        assertEquals("np654321", game.getSharedPreferences("aw_xml", 0).getString("password", ""));
        assertEquals("找回密码成功，返回登录页面！", ShadowToast.getTextOfLatestToast());
        // the find-password screen opens (its code field id mended) and sends its code
        AwFindPasswordActivity.startThisActivity(game);
        AwFindPasswordActivity find = open(AwFindPasswordActivity.class);
        click(find, "cysdk_get_pwd_getphonecode_ttf");
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        type(find, "cysdk_get_pwd_phone_edit", "13800000006");
        click(find, "cysdk_get_pwd_getphonecode_ttf");
        // This screen sends type "find" to a different host than the other code requests.
        assertEquals("find", sent("send").get("type"));
        assertEquals("sdk.platform.example", sent("send").get("host"));
    }
}
