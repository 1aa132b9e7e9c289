/*
 * Checks EventReportSdk's three outputs for a game event. Without an AppLog class, a line is
 * written under its own TAG. Once the class exists, AppLog.onEventV3 is called with a JSON object
 * of the event's parameters. Once SWAppDelegate.onCreate has set a context, an adReport request
 * also goes to the server. setUp clears SWAppDelegate.context so each run starts without it, and
 * tearDown removes the generated AppLog so only this test's sandbox can load it. The expected list
 * pins each event's key names exactly as sent, and their insertion order inside the JSON.
 */
package com.alrerix.cbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrerix.ChannelTestBase;
import com.alrerix.clogic.out.SWAppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * EventReportSdk with and without the attribution SDK's AppLog class. The test writes a fake AppLog
 * (it logs each event under the tag "AppLog") into the test classes only while it runs, in a
 * sandbox of its own, so no other test sees it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.applog")
public class EventReportSdkTest extends ChannelTestBase {

    @Before
    public void setUp() {
        // context is static and outlives a single test, so it is reset here. While it is null, no
        // adReport request is sent.
        SWAppDelegate.context = null;
    }

    @After
    public void tearDown() {
        // Removing the installed class returns later tests to the path where AppLog is absent.
        uninstall("com.bytedance.applog");
    }

    /** a stand-in for the attribution SDK's AppLog, compiled into the test classes */
    static void installAppLog() throws Exception {
        // The generated method logs the name plus the JSONObject's toString, which is exactly the
        // text the expected strings are compared with.
        install("com.bytedance.applog", "AppLog", "class AppLog {\n"
                + "    public static void onEventV3(String name, org.json.JSONObject params) {\n"
                + "        android.util.Log.i(\"AppLog\", name + \" \" + params);\n    }\n}\n");
    }

    /**
     * Collects only the message text for one tag, in the order ShadowLog recorded it.
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void eventsGoToAppLogAndTheAdReportWhenPresent() throws Exception {
        EventReportSdk sdk = EventReportSdk.getInstance();
        // no attribution SDK: the event is only logged
        sdk.log_in();
        // Index 1, not 0: the check relies on the log_in line being the second entry under TAG, so
        // any extra earlier line from EventReportSdk would shift it.
        assertTrue(logs(EventReportSdk.TAG).get(1).contains("log_in"));
        assertTrue(logs(EventReportSdk.TAG).get(1).contains("暂无实现类"));

        // The same instance created before the install now reaches AppLog, so the class is looked
        // up per event, not once when the instance is built.
        installAppLog();
        sdk.achieve_success("t", 1, "i");
        sdk.add_friend(3);
        sdk.compete("c", "1", 9);
        sdk.complete_section("s", 1, 2, "n", 3, 4);
        sdk.complete_tutorial(true);
        sdk.consume_resource("n", 1, 2, "t", 3);
        sdk.consume_token(1, 2, "i");
        sdk.create_gamerole("r", 1);
        sdk.create_union(5);
        sdk.draw_lottery(1, 2);
        sdk.gain_resource("m", 4, 5, "u", 6);
        sdk.gain_token(7, 8, "k");
        sdk.join_union(6);
        sdk.log_in();
        sdk.occupy_territory(7);
        sdk.open_shop("s");
        sdk.quest("t", 1, "i", "n");
        sdk.update_level(1, 2, 3, "i");
        String[] expected = {
                "achieve_success {\"achievement_type\":\"t\",\"achievement_sum\":1,\"achievement_id\":\"i\"}",
                "add_friend {\"friend_sum\":3}",
                "compete {\"compete_type\":\"c\",\"is_sucess\":\"1\",\"score\":9}",
                "complete_section {\"section_type\":\"s\",\"main_section_no\":1,\"section_value\":2,"
                        + "\"section_name\":\"n\",\"section_id\":3,\"section_sum\":4}",
                "complete_tutorial {\"is_success\":true}",
                "consume_resource {\"resource_name\":\"n\",\"resourse_value\":1,\"resource_id\":2,"
                        + "\"resource_type\":\"t\",\"resourse_source\":3}",
                "consume_token {\"value\":1,\"token_type\":2,\"token_id\":\"i\"}",
                "create_gamerole {\"gamerole_id\":\"r\",\"gamerole_sum\":1}",
                "create_union {\"union_id\":5}",
                "draw_lottery {\"lottery_time\":1,\"lottery_sum\":2}",
                "gain_resource {\"resource_name\":\"m\",\"resourse_value\":4,\"resource_id\":5,"
                        + "\"resource_type\":\"u\",\"resourse_source\":6}",
                "gain_token {\"value\":7,\"token_type\":8,\"token_id\":\"k\"}",
                "join_union {\"union_id\":6}",
                "log_in {}",
                "occupy_territory {\"ground_id\":7}",
                "open_shop {\"shop_id\":\"s\"}",
                "quest {\"quest_type\":\"t\",\"quest_value\":1,\"quest_id\":\"i\",\"quest_name\":\"n\"}",
                "update_level {\"level\":1,\"level_value\":2,\"item_type\":3,\"item_id\":\"i\"}",
        };
        // Comparing the whole list also shows that each of the eighteen calls produced exactly one
        // AppLog line and nothing else was logged under that tag.
        assertEquals(Arrays.asList(expected), logs("AppLog"));
        // without SWAppDelegate.context nothing is sent
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        // Setting the application as the context turns on the adReport request for the next event.
        SWAppDelegate.onCreate(app);
        sdk.open_shop("s9");
        Map<String, String> form = nextRequest();
        assertEquals("/api.sdk.example/?ct=system&ac=adReport", form.get("path"));
        assertEquals("jrtt", form.get("adtype"));
        assertEquals("open_shop", form.get("eventtype"));
        // extend must end with the AppLog call rendered as text. The message argument prints
        // extend itself if the check fails.
        assertTrue(form.get("extend"), form.get("extend").endsWith("msg=AppLog.onEventV3(\"open_shop\",{\"shop_id\":\"s9\"});"));
    }
}
