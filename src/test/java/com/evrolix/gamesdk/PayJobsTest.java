/*
 * Robolectric tests that drive the SDK's payment flow from the game's side. Each test logs in a
 * new user, calls awPay through pay, then taps through the cashier, coupon, web and platform-coin
 * screens as open or screen brings them up. Every HTTP call lands on the base class's mock server,
 * so assertions read the decoded request fields with sent and the game's callback log in results.
 * Per-test entries in replies override the default answers to force refusals, an empty coupon
 * list, a paid status or failed orders. Before a second tap, several tests reset the static
 * mLastClickTime so the cashier's click guard lets the tap through.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWPayActivity;
import com.evrolix.gamesdk.ui.activity.AwPayWebActivity;
import com.evrolix.gamesdk.ui.activity.AwPlatformCoinPay;
import com.evrolix.gamesdk.ui.activity.CashCouponListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Pay, coupons, platform coins, role report, ad events. */
public class PayJobsTest extends SdkTestBase {

    /**
     * Builds a fixed order for 6 with the given product id and lets awPay and its product request
     * finish. It then opens the cashier that was started. An empty id returns null without calling
     * open: the default product reply refuses an empty productid with code 400, no screen starts,
     * and open would fail its assert.
     */
    private AWPayActivity pay(String productId) throws Exception {
        PayParams p = new PayParams();
        p.setProductId(productId);
        p.setProductName("60钻石");
        p.setProductAmount("6");
        p.setGameCno("g-1");
        p.setRoleId("r-1");
        AwPlatform.getInstance().awPay(p);
        settle();
        return productId.isEmpty() ? null : open(AWPayActivity.class);
    }

    /** The request a screen started for result, and delivers that screen's result back to it. */
    private Intent returnResult(Activity from, Activity result) throws Exception {
        // peekNextStartedActivityForResult leaves the request queued, so returnResultCode can peek
        // the same request for its code before calling this.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        settle();
        return request;
    }

    /**
     * Order ids the SDK keeps for a later check sit under cacheOrderId in the pay_list_order
     * preferences. The empty default makes contains checks read false when nothing is kept.
     */
    private String pending() {
        return game.getSharedPreferences("pay_list_order", 0).getString("cacheOrderId", "");
    }

    /**
     * With the default replies, the cashier shows 6 and the order gets cno 9001 and a cashier URL.
     * Closing the web page comes back to the cashier, which asks statusNew. Status 1 there gives
     * the game pay:6 and keeps 9001 pending.
     */
    @Test
    public void payOpensTheCashierThenTheUnpaidOrderIsKeptAndRechecked() throws Exception {
        loginNewUser("");
        AWPayActivity pay = pay("p6");
        assertEquals("p6", sent("product").get("productid"));
        assertEquals("¥ 6", text(pay, "cysdk_pay_amount_txt"));
        assertEquals("7001", sent("couponList").get("rid"));
        click(pay, "cysdk_cash_pay_button");
        assertEquals("wxpay", sent("order").get("paytype"));
        assertEquals("7001", sent("order").get("rid"));
        assertEquals("g-1", sent("order").get("gamecno"));
        AwPayWebActivity web = open(AwPayWebActivity.class);
        // The web screen is started for a result, so its close is delivered back to the cashier
        // through returnResult below.
        assertEquals(1916, shadowOf(pay).peekNextStartedActivityForResult().requestCode);
        WebView page = (WebView) view(web, "cysdk_pay_web_content");
        assertEquals("https://pay.gamesdk.example/cashier?cno=9001", shadowOf(page).getLastLoadedUrl());
        click(web, "cysdk_pay_web_close");
        returnResult(pay, web);
        assertEquals("9001", sent("statusNew").get("cno"));
        assertEquals(Arrays.asList("init:1", "login:3", "pay:6"), results);
        assertEquals("请检查商品是否到账！", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(pending().contains("9001"));
        // 3 min later AwPayManager checks the kept order again, then drops it
        requests.clear();
        // Clearing requests first means the statusNew seen next can only come from this delayed
        // recheck. idleFor moves the main looper clock three minutes so the posted recheck runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        settle();
        // host holds the first path segment the dispatcher recorded, so this checks which base
        // path the recheck used.
        assertEquals("api.gameportal.example", sent("statusNew").get("host"));
        assertFalse(pending().contains("9001"));
    }

    /**
     * Three cases in one run. An empty product id is refused. The simulation flag in aw_xml makes
     * the cashier draw a QR code instead of starting the web screen. A statusNew reply of status 2
     * with a report of money 6 gives pay:5 and a gamelog2 event with amount 6.
     */
    @Test
    public void paidOrderReportsPaySimulatorShowsQrAndEmptyProductIsRefused() throws Exception {
        loginNewUser("");
        // a product the server refuses opens no pay screen
        pay("");
        assertNotNull(sent("product"));
        // Nothing was started, so the refused product left the game on its own screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // simulator: the cashier URL becomes a QR code; closing checks the order, here paid
        game.getSharedPreferences("aw_xml", 0).edit().putBoolean("aw_is_simulation", true).commit();
        replies.put("statusNew", data("{\"status\":2,\"payType\":\"alipay\",\"report\":\"[{\\\"money\\\":\\\"6\\\"}]\"}"));
        AWPayActivity pay = pay("p6");
        click(pay, "cysdk_alipay_ll_pay");
        // Tapping the method row counts as a tap for the click guard, so the static is set back
        // before the pay button is tapped.
        setStatic(AWPayActivity.class, "mLastClickTime", -100000L); // a tap more than 1 s later
        click(pay, "cysdk_cash_pay_button");
        assertEquals("alipay", sent("order").get("paytype"));
        assertEquals(View.VISIBLE, view(pay, "cysdk_qrcode").getVisibility());
        assertNotNull(((ImageView) view(pay, "cysdk_qrcode")).getDrawable());
        assertEquals("打开手机支付宝扫一扫付款", text(pay, "cycsdk_pay_text"));
        // In simulation mode the web cashier is never started; the QR code takes its place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        setStatic(AWPayActivity.class, "mLastClickTime", -100000L); // a tap more than 1 s later
        click(pay, "cysdk_pay_close_ttf");
        assertEquals(Arrays.asList("init:1", "login:3", "pay:5"), results);
        // the ad event of the paid order (AWAdEventReporter, initialised at awOnCreate)
        assertEquals("2", sent("gamelog2").get("up_type"));
        assertEquals("6", sent("gamelog2").get("amount"));
        assertEquals("success", sent("gamelog2").get("status"));
        assertFalse(pending().contains("9001"));
    }

    /**
     * The default couponList holds one coupon, c1, with quota 6 and showconcession 1. Picking it
     * returns RESULT_OK for request code 20 and turns the amount due from 6 to 6 - 1 = 5. The
     * order then carries couponuserid c1.
     */
    @Test
    public void couponPickedAndDroppedChangesTheAmountDue() throws Exception {
        loginNewUser("");
        AWPayActivity pay = pay("p6");
        click(pay, "cysdk_cash_list");
        CashCouponListActivity coupons = open(CashCouponListActivity.class);
        ListView list = (ListView) view(coupons, "cysdk_cash_coupon_list");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        view(row, "cysdk_cash_coupon_item").performClick();
        click(coupons, "cycsdk_cash_button");
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals(20, returnResultCode(pay, coupons));
        assertEquals("应付：¥ 5 ", text(pay, "cysdk_pay_money"));
        assertEquals("-1元", text(pay, "cysdk_cash_coupon_minus"));
        setStatic(AWPayActivity.class, "mLastClickTime", -100000L); // a tap more than 1 s later
        click(pay, "cysdk_cash_pay_button");
        assertEquals("c1", sent("order").get("couponuserid"));
        // "no coupon" comes back without data
        shadowOf(pay).receiveResult(new Intent(pay, CashCouponListActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("应付：¥ 6 ", text(pay, "cysdk_pay_money"));
        assertEquals(View.GONE, view(pay, "cysdk_cash_coupon_minus").getVisibility());
    }

    /**
     * Reads the request code before returnResult runs, which works because both only peek at the
     * started request.
     */
    private int returnResultCode(Activity pay, Activity coupons) throws Exception {
        int code = shadowOf(pay).peekNextStartedActivityForResult().requestCode;
        returnResult(pay, coupons);
        return code;
    }

    /**
     * An empty couponlist turns the coupon screen's button into the follow_wx text from the init
     * reply. Tapping it starts a view Intent for follow_wx_url.
     */
    @Test
    public void noCouponsOffersTheOfficialAccount() throws Exception {
        loginNewUser("");
        replies.put("couponList", data("{\"couponlist\":\"[]\"}"));
        AWPayActivity pay = pay("p6");
        click(pay, "cysdk_cash_list");
        CashCouponListActivity coupons = open(CashCouponListActivity.class);
        assertEquals("关注领券", text(coupons, "cycsdk_cash_button"));
        click(coupons, "cycsdk_cash_button");
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://sdk-h5.example/wx", wx.getDataString());
    }

    /**
     * coinPlatformPay answers coin 100 and a cost that echoes the sent price, so the screen shows
     * balance 100 and consumption 6. Paying finishes both the coin screen and the cashier, and a
     * gamelog2 event tagged platformcoin follows.
     */
    @Test
    public void platformCoinsPayAndCloseBothPayScreens() throws Exception {
        loginNewUser("");
        AWPayActivity pay = pay("p6");
        assertEquals(View.VISIBLE, view(pay, "cysdk_pay_cypay").getVisibility());
        click(pay, "cysdk_pay_cypay");
        AwPlatformCoinPay coin = open(AwPlatformCoinPay.class);
        assertEquals("7001", sent("coinPlatformPay").get("rid"));
        assertEquals("平台币余额:100", text(coin, "cysdk_coin_platform_balance"));
        assertEquals("平台币消耗:6", text(coin, "ysdk_coin_platform_consume"));
        click(coin, "cysdk_coin_platform_pay");
        assertEquals("coinplatformpay", sent("coinPlatformCost").get("paytype"));
        assertTrue(coin.isFinishing());
        assertTrue(pay.isFinishing());
        assertEquals("支付成功，请检查是否到账！", ShadowToast.getTextOfLatestToast());
        assertEquals("platformcoin", sent("gamelog2").get("pay_type"));
    }

    /** The next started screen, built with its controller. */
    private <T extends Activity> ActivityController<T> screen(Class<T> cls) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        return c;
    }

    /**
     * With no method selected, the pay button only shows a toast and stays clickable. Then an
     * order failing with 500 and a coin payment failing with 402 each land while their screen is
     * being recreated. The new instances stay open, and the game's callback gets no pay entry.
     */
    @Test
    public void payButtonWorksAgainAfterNoMethodAndFailedOrdersAfterTurningTheScreenAreQuiet() throws Exception {
        loginNewUser("");
        ActivityController<AWPayActivity> pay = Robolectric.buildActivity(AWPayActivity.class, pay("p6").getIntent()).setup();
        click(pay.get(), "cysdk_wechat_ll_pay"); // no method left
        click(pay.get(), "cysdk_cash_pay_button");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(view(pay.get(), "cysdk_cash_pay_button").isClickable());
        // the order fails while the screen turns
        replies.put("order", "{\"code\":500,\"msg\":\"busy\"}");
        click(pay.get(), "cysdk_wechat_ll_pay");
        setStatic(AWPayActivity.class, "mLastClickTime", -100000L);
        // No settle after this tap, so the failing order is still in flight when recreate runs.
        // settle then handles its reply on the new instance.
        view(pay.get(), "cysdk_cash_pay_button").performClick();
        pay.recreate();
        settle();
        assertEquals("wxpay", sent("order").get("paytype"));
        assertFalse(pay.get().isFinishing());
        // so does a platform-coin payment
        replies.put("coinPlatformCost", "{\"code\":402,\"msg\":\"no coins\"}");
        setStatic(AWPayActivity.class, "mLastClickTime", -100000L);
        click(pay.get(), "cysdk_pay_cypay");
        ActivityController<AwPlatformCoinPay> coin = screen(AwPlatformCoinPay.class);
        view(coin.get(), "cysdk_coin_platform_pay").performClick();
        coin.recreate();
        settle();
        assertEquals("coinplatformpay", sent("coinPlatformCost").get("paytype"));
        assertFalse(coin.get().isFinishing());
        assertEquals(Arrays.asList("init:1", "login:3"), results);
    }

    @Test
    public void payScreensRecreatedAfterTheProcessDiedCloseInsteadOfCrashing() throws Exception {
        loginNewUser("");
        AWPayActivity pay = pay("p6");
        click(pay, "cysdk_cash_list");
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        click(pay, "cysdk_pay_cypay");
        // getNextStartedActivity consumes each Intent, so the coupon and coin Intents are captured
        // before any screen is rebuilt.
        Intent coin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a new process: the screens' statics are back to their defaults
        setStatic(CashCouponListActivity.class, "mCouponList", null);
        setStatic(CashCouponListActivity.class, "mPosition", 0);
        setStatic(AWPayActivity.class, "mPayParams", null);
        setStatic(AWPayActivity.class, "mOrderData", null);
        setStatic(AwPlatformCoinPay.class, "mOrderData", null);
        assertTrue(Robolectric.buildActivity(CashCouponListActivity.class, coupons).setup(new Bundle()).get().isFinishing());
        assertTrue(Robolectric.buildActivity(AWPayActivity.class, pay.getIntent()).setup(new Bundle()).get().isFinishing());
        assertTrue(Robolectric.buildActivity(AwPlatformCoinPay.class, coin).setup(new Bundle()).get().isFinishing());
        settle();
    }

    @Test
    public void noAdEventBeforeTheAdPluginIsInitialised() throws Exception {
        // startGame already ran awOnCreate, so the flag is put back first. Login then must send no
        // gamelog2 until awOnCreate sets the flag again.
        AwSdkConstant.isAdPluginInit = false; // as before AwPlatform.awOnCreate
        loginNewUser("");
        assertNull(sent("gamelog2"));
        AwPlatform.getInstance().awOnCreate(game, null);
        assertTrue(AwSdkConstant.isAdPluginInit);
    }

    /**
     * Submits role types 1 to 4. Exactly three requests must follow: create for type 1, login for
     * type 2 and level for type 3. Type 4 sends nothing, and keys() names what was sent if the
     * count differs.
     */
    @Test
    public void roleReportsByType() throws Exception {
        initSdk();
        // Clearing after init leaves only the role reports in requests.
        requests.clear();
        for (int type = 1; type <= 4; type++) {
            UserExtraParams role = new UserExtraParams();
            role.setType(type);
            role.setUserId("7001");
            role.setPlayer_id("r-" + type);
            role.setServer_id("s1");
            // Type 3 gives level "13", which the level request must carry as rolelevel.
            role.setLevel("1" + type);
            AwPlatform.getInstance().awSubmitExtend(role);
        }
        settle();
        assertEquals(keys().toString(), 3, requests.size());
        assertEquals("r-1", sent("create").get("roleid"));
        assertEquals("r-2", sent("login").get("roleid"));
        assertEquals("13", sent("level").get("rolelevel"));
        assertEquals("7001", sent("level").get("rid"));
    }
}
