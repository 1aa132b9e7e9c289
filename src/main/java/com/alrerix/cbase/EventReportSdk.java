/*
 * Turns game milestones into named analytics events. Each public method packs its arguments into a
 * JSONObject under fixed keys and passes it to onEventV3. onEventV3 finds the AppLog class by
 * reflection and calls its static onEventV3, then sends a text copy of that call to the backend
 * through ActionEventReporter, but only when an application context is set. Callers reach the
 * methods through the single lazily created instance from getInstance. When the AppLog class is
 * not in the build, events are only logged and nothing reaches the backend.
 */
package com.alrerix.cbase;

import android.util.Log;

import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.ad.AdReportRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReportSdk {
    /**
     * Shared instance that getInstance fills on first use; it is null until then.
     */
    public static EventReportSdk instance;
    public static final String TAG = "EventReportSdk";

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static EventReportSdk getInstance() {
        if (instance == null) {
            synchronized (EventReportSdk.class) {
                if (instance == null) {
                    instance = new EventReportSdk();
                }
            }
        }
        return instance;
    }


    /**
     * Sends one event in two steps: the reflective AppLog call, then the backend copy. Both sit in
     * the same try, so any of the caught reflection failures skips the backend copy as well.
     */
    private void onEventV3(String eventName, JSONObject params) {
        try {
            Log.i(TAG,String.format("调用 EventReportSdk->%s 方法",eventName));
            // Looking the class up by name lets this code compile and run without the AppLog
            // library present; a missing class ends in the ClassNotFoundException branch.
            Class<?> clazz = Class.forName("com.bytedance.applog.AppLog");
            Method method = clazz.getDeclaredMethod("onEventV3", String.class, JSONObject.class);
            // The null receiver works only because the target is called as a static method. An
            // exception thrown inside AppLog itself arrives wrapped as InvocationTargetException
            // and is printed.
            method.invoke(null, eventName, params);
            
            // Source-like text of the call. For example, add_friend(3) gives
            // AppLog.onEventV3("add_friend",{"friend_sum":3}); and log_in gives
            // AppLog.onEventV3("log_in",{});
            String content = String.format("AppLog.onEventV3(\"%s\",%s);", eventName, params.toString());
            // 向后台上报游戏内发生的事件
            if (SWAppDelegate.context != null){
                // Without a context set on SWAppDelegate, the backend copy is silently dropped
                // even though the AppLog call above already ran.
                ActionEventReporter.reportAd(new AdReportRequest(SWAppDelegate.context.getApplicationContext(), "jrtt", eventName, content), null, false);
            }
        } catch (ClassNotFoundException e) {
            // Logged at info level only, so a build without AppLog treats every event as a no-op
            // rather than an error.
            Log.i(TAG,String.format("调用 EventReportSdk->%s 方法,暂无实现类，等SDK后续重打即可",eventName));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * 成就
     * @param achievementType  成就类型
     * @param achieve_sum  成就值
     */
    public void achieve_success(String achievementType, int achieve_sum, String achieve_id) {
        JSONObject params = new JSONObject();
        try {
            // The keys differ from the parameter names: achievementType and achieve_sum are sent
            // as achievement_type and achievement_sum.
            params.put("achievement_type",achievementType);
            params.put("achievement_sum",achieve_sum);
            params.put("achievement_id",achieve_id);
            // Reached only after every put succeeds; a JSONException from any put skips the whole
            // event.
            onEventV3("achieve_success",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增朋友
     */
    public void add_friend(int friendSum) {
        JSONObject params = new JSONObject();
        try {
            // friend_sum is sent as a JSON number, e.g. add_friend(3) gives {"friend_sum":3}.
            params.put("friend_sum",friendSum);
            onEventV3("add_friend",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 比赛
     * @param competeType 类型
     * @param is_sucess   是否成功
     * @param score       分数
     */
    public void compete(String competeType, String  is_sucess, int score) {
        JSONObject params = new JSONObject();
        try {
            params.put("compete_type",competeType);
            // is_sucess is sent as a string, not a boolean, under the key spelled exactly this
            // way.
            params.put("is_sucess",is_sucess);
            params.put("score",score);
            onEventV3("compete",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成章节
     */
    public void complete_section(String sectionType, int mainSectionNo, int section_value, String section_name, int section_id, int section_sum) {
        JSONObject params = new JSONObject();
        try {
            // All six values go into one complete_section event: the int arguments become JSON
            // numbers, and section_type and section_name become strings.
            params.put("section_type",sectionType);
            params.put("main_section_no",mainSectionNo);
            params.put("section_value",section_value);
            params.put("section_name",section_name);
            params.put("section_id",section_id);
            params.put("section_sum",section_sum);
            onEventV3("complete_section",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 完整教程
     */
    public void complete_tutorial(boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            // Stored as a JSON boolean, so the backend copy shows true or false.
            params.put("is_success",isSuccess);
            onEventV3("complete_tutorial",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消耗游戏币
     */
    public void consume_resource(String resource_name, int resourse_value,int resource_id, String resource_type, int resourse_source) {
        JSONObject params = new JSONObject();
        try {
            // Same five keys as gain_resource, including the resourse spellings; only the event
            // name tells spending apart from gaining. Renaming a key changes the field name that
            // is sent.
            params.put("resource_name",resource_name);
            params.put("resourse_value",resourse_value);
            params.put("resource_id",resource_id);
            params.put("resource_type",resource_type);
            params.put("resourse_source",resourse_source);
            onEventV3("consume_resource",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消耗虚拟币
     */
    public void consume_token(int value, int  token_type, String  token_id) {
        JSONObject params = new JSONObject();
        try {
            // Same three keys as gain_token; the two events differ only by name.
            params.put("value",value);
            params.put("token_type",token_type);
            params.put("token_id",token_id);
            onEventV3("consume_token",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     */
    public void create_gamerole(String gamerole_id, int gamerole_sum) {
        JSONObject params = new JSONObject();
        try {
            params.put("gamerole_id",gamerole_id);
            params.put("gamerole_sum",gamerole_sum);
            onEventV3("create_gamerole",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建联盟
     */
    public void create_union(int union_id) {
        JSONObject params = new JSONObject();
        try {
            // create_union and join_union send the same union_id payload and differ only by event
            // name.
            params.put("union_id",union_id);
            onEventV3("create_union",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 抽奖
     */
    public void draw_lottery(int lottery_time, int lottery_sum) {
        JSONObject params = new JSONObject();
        try {
            // Both counts are sent as JSON numbers under the keys as written.
            params.put("lottery_time",lottery_time);
            params.put("lottery_sum",lottery_sum);
            onEventV3("draw_lottery",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得游戏币
     */
    public void gain_resource(String resource_name, int resourse_value,int resource_id, String resource_type, int resourse_source) {
        JSONObject params = new JSONObject();
        try {
            // Mirrors consume_resource key for key, so a change to one key set usually needs the
            // same change in the other.
            params.put("resource_name",resource_name);
            params.put("resourse_value",resourse_value);
            params.put("resource_id",resource_id);
            params.put("resource_type",resource_type);
            params.put("resourse_source",resourse_source);
            onEventV3("gain_resource",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得虚拟币
     */
    public void gain_token(int value, int  token_type, String  token_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("value",value);
            params.put("token_type",token_type);
            params.put("token_id",token_id);
            onEventV3("gain_token",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入联盟
     */
    public void join_union(int union_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("union_id",union_id);
            onEventV3("join_union",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录游戏
     */
    public void log_in() {
        // No try block is needed because nothing is put; the empty object still serializes as {}
        // in the backend copy.
        JSONObject params = new JSONObject();
        onEventV3("log_in",params);
    }

    /**
     * 占领领土
     */
    public void occupy_territory(int ground_id) {
        JSONObject params = new JSONObject();
        try {
            // ground_id is the only field of occupy_territory.
            params.put("ground_id",ground_id);
            onEventV3("occupy_territory",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开商店
     */
    public void open_shop(String shop_id) {
        JSONObject params = new JSONObject();
        try {
            // shop_id is kept as a string, so ids with leading zeros survive unchanged.
            params.put("shop_id",shop_id);
            onEventV3("open_shop",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务
     */
    public void quest(String  quest_type,int quest_value,String quest_id,String quest_name) {
        JSONObject params = new JSONObject();
        try {
            // quest_value is the only number; the type, id and name are sent as strings.
            params.put("quest_type",quest_type);
            params.put("quest_value",quest_value);
            params.put("quest_id",quest_id);
            params.put("quest_name",quest_name);
            onEventV3("quest",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级
     */
    public void update_level(int level, int level_value, int item_type, String item_id) {
        JSONObject params = new JSONObject();
        try {
            // item_type is a number and item_id a string, sent together with the two level values.
            params.put("level",level);
            params.put("level_value",level_value);
            params.put("item_type",item_type);
            params.put("item_id",item_id);
            onEventV3("update_level",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
