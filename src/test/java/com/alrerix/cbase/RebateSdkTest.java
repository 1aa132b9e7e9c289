/*
 * Drives RebateSdk through its public methods against the local server and checks three things:
 * the ct/ac path of each request, its form fields, and the model or SWError handed to the
 * callback. Outcome keeps the last result and counts deliveries, and await waits for one delivery
 * and then insists there was exactly one. When the hid is empty, the SDK first queries
 * ct=info&ac=rebateParams and then sends the real call with the hid it found, which is also stored
 * in SessionManager and reused. calls() lists all eleven rebatev6 actions once; the success test
 * and the failure test both run over it.
 */
package com.alrerix.cbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alrerix.ChannelTestBase;
import com.alrerix.clogic.out.v6.RebateExchangeLog;
import com.alrerix.clogic.out.v6.RebateInit;
import com.alrerix.clogic.out.v6.RebateShow;
import com.alrerix.clogic.out.v6.RebateStore;
import com.alrerix.clogic.out.v6.RebateStoreCode;
import com.alrerix.clogic.out.v6.RebateStoreReceive;
import com.alrerix.clogic.out.v6.RebateUser;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.Function;

/** RebateSdk as the game calls it: each call posts its rebate2 request and parses the reply. */
@RunWith(RobolectricTestRunner.class)
public class RebateSdkTest extends ChannelTestBase {

    /**
     * A callback that keeps the latest data or error. calls lets await tell one delivery apart
     * from none or from two.
     */
    static class Outcome<T> implements SWCallback<T> {
        T data;
        SWError error;
        int calls;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFail(SWError error) {
            this.error = error;
            calls++;
        }
    }

    /**
     * One rebate call written against any instance and any raw callback, so a table row can run
     * the same call twice with fresh Outcome objects.
     */
    interface Call {
        void run(RebateSdk sdk, Activity act, SWCallback cb);
    }

    private Activity act;

    @Before
    public void setUp() {
        // instance is static; without this reset, a hid or a pending exchange left by an earlier
        // test would carry into the next.
        RebateSdk.instance = null;
        act = activity();
    }

    /** data object whose key holds JSON text (single quotes stand for double quotes) */
    static String text(String key, String json) throws Exception {
        // The JSON is stored as a string value, so the reply data holds escaped JSON text rather
        // than a nested array; for example, text("k", "['a']") gives {"k":"[\"a\"]"}.
        return new JSONObject().put(key, json.replace('\'', '"')).toString();
    }

    static <T> Outcome<T> await(Outcome<T> r) throws InterruptedException {
        // Waits for the first delivery. The equality check right after it catches a second
        // delivery that arrived in the meantime.
        await(() -> r.calls > 0);
        assertEquals(1, r.calls);
        return r;
    }

    /** the next request: asserts its ct/ac and returns its form fields */
    Map<String, String> request(String ctAc) throws Exception {
        // Takes the next recorded request in send order, so callers must read requests in the same
        // order the SDK sent them.
        Map<String, String> form = nextRequest();
        assertEquals("/api.sdk.example/?" + ctAc, form.get("path"));
        return form;
    }

    static void assertError(int code, String msg, SWError e) {
        assertEquals(code, e.code);
        assertEquals(msg, e.msg);
    }

    @Test
    public void getHidReadsRebateParams() throws Exception {
        replies.put("rebateParams", ok("{\"hid\":\"h5\",\"rebatestatus\":\"1\"}"));
        Outcome<String> r = new Outcome<>();
        RebateSdk.getInstance().getHid(act, r);
        assertEquals("h5", await(r).data);
        request("ct=info&ac=rebateParams");

        replies.put("rebateParams", ok("{}"));
        Outcome<String> none = new Outcome<>();
        // The overload with false is used. An empty data object yields an empty string, not null.
        RebateSdk.getInstance().getHid(act, none, false);
        assertEquals("", await(none).data);
    }

    @Test
    public void rebateInitWithHidAndWithLookup() throws Exception {
        replies.put("init", ok(text("rebateTypes", "[{'typeid':'1','typename':'充值返利'}]")));
        Outcome<RebateInit> direct = new Outcome<>();
        // A hid given by the caller goes straight to init with no lookup, and the fourth argument
        // is sent as serverid.
        RebateSdk.getInstance().rebateInit(act, "h1", "u1", direct);
        assertEquals("充值返利", await(direct).data.getRebateTypeList().get(0).typename);
        Map<String, String> sent = request("ct=rebatev6&ac=init");
        assertEquals("h1", sent.get("hid"));
        assertEquals("u1", sent.get("serverid"));
        // A hid passed in by the caller is not stored in currentHid.
        assertNull(RebateSdk.getInstance().currentHid);

        // empty hid: the lookup first, then init with the hid found; later calls reuse it
        replies.put("rebateParams", ok("{\"hid\":\"h9\"}"));
        Outcome<RebateInit> looked = new Outcome<>();
        // An empty hid triggers the lookup, so two requests follow: rebateParams first, then init
        // carrying h9.
        RebateSdk.getInstance().rebateInit(act, "", "u2", looked);
        assertEquals("1", await(looked).data.getRebateTypeList().get(0).typeid);
        request("ct=info&ac=rebateParams");
        assertEquals("h9", request("ct=rebatev6&ac=init").get("hid"));
        // The hid found by the lookup is also written to SessionManager.
        assertEquals("h9", SessionManager.getInstance().getHid());

        replies.put("show", ok("{}"));
        Outcome<RebateShow> show = new Outcome<>();
        // A null hid still sends h9, and the next request read is show itself, so the remembered
        // hid is reused without a second lookup.
        RebateSdk.getInstance().rebateShow(act, "u", null, "1", "10", "2", show);
        await(show);
        assertEquals("h9", request("ct=rebatev6&ac=show").get("hid"));
    }

    @Test
    public void hidLookupFailureReachesOnFail() throws Exception {
        // A raw envelope rather than ok(), so code 500 and msg reach the callback as SWError code
        // and msg.
        replies.put("rebateParams", "{\"code\":500,\"msg\":\"busy\"}");
        Outcome<RebateInit> init = new Outcome<>();
        RebateSdk.getInstance().rebateInit(act, "", "u", init);
        assertError(500, "busy", await(init).error);

        Outcome<Boolean> state = new Outcome<>();
        // A null hid also starts the lookup, which fails the same way and reports the same error.
        RebateSdk.getInstance().rebateOpenState(act, null, "u", state);
        assertError(500, "busy", await(state).error);
        // Two requests in total: each failed lookup ends its call before any rebatev6 request is
        // made.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void badReplyWithoutAListenerKeepsLaterCallsGoing() throws Exception {
        // Each of these actions gets data that is a JSON string, not an object, so building the
        // model fails.
        for (String ac : new String[]{"exchangeAli", "exchangeConfGrabAli", "init", "show"}) {
            replies.put(ac, ok("\"garbled\""));
        }
        replies.put("rebateParams", ok("{\"hid\":\"h9\"}"));
        RebateSdk sdk = RebateSdk.getInstance();
        // All the listeners are null, so the failure paths must cope without a callback. The
        // exchanges below only go out if these failures cleared their pending guards.
        sdk.rebateExchangeAli(act, "u", "h", "a", "b", "c", "d", "e", "f", "g", "i", null);
        sdk.rebateExchangeGrabAli(act, "u", "h", "a", "b", "c", "d", "e", "f", null);
        sdk.rebateInit(act, "h1", "u", null);
        sdk.rebateInit(act, "", "u", null);
        sdk.rebateShow(act, "u", "h", "1", "10", "2", null);
        // Six requests: the five calls plus the rebateParams lookup triggered by the empty hid.
        await(() -> server.getRequestCount() == 6);
        // Runs the main looper 30 times at 10 ms intervals, so work posted back from the network
        // thread finishes before the next calls.
        for (int i = 0; i < 30; i++, Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        // the exchange guards are cleared, so the next exchanges go out and report
        replies.put("exchangeAli", ok("{}"));
        replies.put("exchangeConfGrabAli", ok("{}"));
        Outcome<Object> exchange = new Outcome<>();
        Outcome<Object> grab = new Outcome<>();
        // Raw casts let an Outcome<Object> be passed where the method expects its typed callback.
        sdk.rebateExchangeAli(act, "u", "h", "a", "b", "c", "d", "e", "f", "g", "i", (SWCallback) exchange);
        sdk.rebateExchangeGrabAli(act, "u", "h", "a", "b", "c", "d", "e", "f", (SWCallback) grab);
        assertNotNull(await(exchange).data);
        assertNotNull(await(grab).data);
    }

    @Test
    public void rebateOpenStateIsTrueOnlyForHolidayStatus1() throws Exception {
        // Only "1" maps to true. Any other holidayStatus, or data that is not an object, gives
        // false rather than an error.
        String[][] cases = {{"{\"holidayStatus\":\"1\"}", "true"}, {"{\"holidayStatus\":\"2\"}", "false"},
                {"\"not json\"", "false"}};
        for (String[] c : cases) {
            replies.put("status", ok(c[0]));
            Outcome<Boolean> r = new Outcome<>();
            RebateSdk.getInstance().rebateOpenState(act, "h1", "u1", r);
            assertEquals(c[0], Boolean.valueOf(c[1]), await(r).data);
            Map<String, String> sent = request("ct=rebatev6&ac=status");
            // Besides hid and serverid, the status request always carries cp=1 in these cases.
            assertEquals("h1|u1|1", sent.get("hid") + "|" + sent.get("serverid") + "|" + sent.get("cp"));
        }
        // empty hid: the lookup, then the status query with the hid found
        replies.put("rebateParams", ok("{\"hid\":\"h7\"}"));
        Outcome<Boolean> r = new Outcome<>();
        RebateSdk.getInstance().rebateOpenState(act, "", "u1", r);
        // The status reply left from the last loop case is the non-object one, so the result here
        // is false.
        assertEquals(false, await(r).data);
        request("ct=info&ac=rebateParams");
        assertEquals("h7", request("ct=rebatev6&ac=status").get("hid"));
    }

    /** {ac, keys sent, reply data, what the parsed model yields, call} */
    Object[][] calls() throws Exception {
        // moneylist, bonusalllist and the inner bonuslist are JSON text stored inside string
        // values, so the user model must parse text nested within text.
        String bonus = new JSONArray().put(new JSONObject().put("typeid", "2").put("typename", "ok")
                .put("bonuslist", "[{\"bonus\":\"ok\"}]")).toString();
        String user = new JSONObject().put("moneylist", "[{\"money\":\"ok\"}]").put("bonusalllist", bonus).toString();
        // Row layout: the ac name; space-separated key=value pairs expected in the form; the reply
        // data; a reader that returns "ok" from the parsed model, or null when only the model's
        // package is checked; and the call itself.
        return new Object[][]{
                {"show", "rid=u hid=h serverid=a roleid=b typeid=c", text("rebateList", "[{'typeid':'ok'}]"),
                        (Function<Object, String>) m -> ((RebateShow) m).getRebateList().get(0).typeid,
                        (Call) (s, a, cb) -> s.rebateShow(a, "u", "h", "a", "b", "c", cb)},
                {"user", "rid=u hid=h serverid=a servername=b roleid=c rolename=d rolelevel=e", user,
                        (Function<Object, String>) m -> {
                            RebateUser u = (RebateUser) m;
                            assertEquals("ok", u.getAllMoneyList().get(0).getMoney());
                            assertEquals("ok", u.getAllBonusList().get(0).getBonusAllLists().get(0).getBonus());
                            return u.getAllBonusList().get(0).getTypename();
                        },
                        (Call) (s, a, cb) -> s.rebateUser(a, "u", "h", "a", "b", "c", "d", "e", cb)},
                {"receive", "rid=u hid=h serverid=a servername=b roleid=c rolename=d rolelevel=e confid=f", "{}",
                        null, (Call) (s, a, cb) -> s.rebateReceive(a, "u", "h", "a", "b", "c", "d", "e", "f", cb)},
                {"store", "rid=u hid=h serverid=a roleid=b typeid=c", text("storelist", "[{'typeid':'ok'}]"),
                        (Function<Object, String>) m -> ((RebateStore) m).getStorelists().get(0).typeid,
                        (Call) (s, a, cb) -> s.rebateStore(a, "u", "h", "a", "b", "c", cb)},
                {"aliAuth", "rid=u hid=o serverid=e", "{}", null,
                        (Call) (s, a, cb) -> s.rebateAliAuth(a, "u", "o", "e", cb)},
                {"authStatus", "rid=u hid=h serverid=a servername=b roleid=c rolename=d rolelevel=e", "{}", null,
                        (Call) (s, a, cb) -> s.rebateAuthStatus(a, "u", "h", "a", "b", "c", "d", "e", cb)},
                {"exchangeLog", "rid=u hid=h serverid=a roleid=b", text("exchangeLog", "[{'typeid':'ok'}]"),
                        (Function<Object, String>) m -> ((RebateExchangeLog) m).getExchangeLogList().get(0).typeid,
                        (Call) (s, a, cb) -> s.rebateExchangeLog(a, "u", "h", "a", "b", cb)},
                {"exchangeConfGrabAli", "rid=u hid=h serverid=a servername=b roleid=c rolename=d rolelevel=e confid=f",
                        "{}", null, (Call) (s, a, cb) -> s.rebateExchangeGrabAli(a, "u", "h", "a", "b", "c", "d", "e", "f", cb)},
                {"exchangeAli", "rid=u hid=h serverid=a servername=b roleid=c rolename=d rolelevel=e bonus=f amount=g typeid=i",
                        "{}", null, (Call) (s, a, cb) -> s.rebateExchangeAli(a, "u", "h", "a", "b", "c", "d", "e", "f", "g", "i", cb)},
                {"storeCode", "rid=u hid=h serverid=a roleid=b", text("giftList", "[{'code':'ok'}]"),
                        (Function<Object, String>) m -> ((RebateStoreCode) m).getGiftLists().get(0).getCode(),
                        (Call) (s, a, cb) -> s.rebateStoreCode(a, "u", "h", "a", "b", cb)},
                {"storeReceive", "rid=u hid=h serverid=a servername=b roleid=c rolename=d storeid=f", "{\"code\":\"ok\"}",
                        (Function<Object, String>) m -> ((RebateStoreReceive) m).getCode(),
                        (Call) (s, a, cb) -> s.rebateStoreReceive(a, "u", "h", "a", "b", "c", "d", "e", "f", cb)},
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void elevenCallsPostTheirKeysAndParseTheModel() throws Exception {
        // Each row registers its reply, runs its call with a fresh callback, checks the model and
        // then the form of that row's own request.
        for (Object[] c : calls()) {
            String ac = (String) c[0];
            replies.put(ac, ok((String) c[2]));
            Outcome<Object> r = new Outcome<>();
            ((Call) c[4]).run(RebateSdk.getInstance(), act, r);
            Object model = await(r).data;
            Function<Object, String> read = (Function<Object, String>) c[3];
            if (read == null) {
                // Rows without a reader only prove that some model class from the v6 package came
                // back.
                assertEquals(ac, "com.alrerix.clogic.out.v6", model.getClass().getPackage().getName());
            } else {
                assertEquals(ac, "ok", read.apply(model));
            }
            Map<String, String> sent = request("ct=rebatev6&ac=" + ac);
            // Values contain no spaces or '=', so two splits recover the pairs; for example,
            // "rid=u" gives key rid and value u.
            for (String kv : ((String) c[1]).split(" ")) {
                String[] p = kv.split("=");
                assertEquals(ac + " " + p[0], p[1], sent.get(p[0]));
            }
        }
    }

    @Test
    public void serverErrorAndBadReplyReachOnFail() throws Exception {
        for (Object[] c : calls()) {
            String ac = (String) c[0];
            // Each row first gets a 403 envelope and then garbled data, with a fresh callback for
            // each attempt.
            replies.put(ac, "{\"code\":403,\"msg\":\"denied\"}");
            Outcome<Object> error = new Outcome<>();
            ((Call) c[4]).run(RebateSdk.getInstance(), act, error);
            assertError(403, "denied", await(error).error);

            replies.put(ac, ok("\"garbled\""));
            Outcome<Object> bad = new Outcome<>();
            ((Call) c[4]).run(RebateSdk.getInstance(), act, bad);
            // A parse failure is reported as code -1000 with a fixed message, separate from any
            // server code.
            assertError(-1000, "未知异常2", await(bad).error);
        }
        // an exchange is ignored while the previous one is pending
        replies.put("exchangeAli", ok("{}"));
        // Recording the count first lets the test show that only one exchangeAli request leaves
        // for the pair of calls below.
        int before = server.getRequestCount();
        Outcome<Object> first = new Outcome<>();
        Outcome<Object> second = new Outcome<>();
        RebateSdk.getInstance().rebateExchangeAli(act, "u", "h", "a", "b", "c", "d", "e", "f", "g", "i", (SWCallback) first);
        // Made while the first exchange is still pending, so it is dropped: no request is sent and
        // its callback never runs.
        RebateSdk.getInstance().rebateExchangeAli(act, "u", "h", "a", "b", "c", "d", "e", "f", "g", "i", (SWCallback) second);
        await(first);
        assertEquals(0, second.calls);
        assertEquals(before + 1, server.getRequestCount());
        assertNotNull(first.data);
    }
}
