/*
 * Remembers order ids whose payment result is still unknown and later asks the server about them
 * through AWGfApi.checkOrder. The ids live in the pay_list_order preferences under one key as a
 * single "&&"-terminated string: saveData appends an id, removeData filters one out, and
 * queryCacheOrder or delayQuery schedule a read of that string after three minutes. Every posted
 * task runs on the main thread's Handler, and cancelTask can withdraw only the most recently
 * scheduled delayed read.
 */
package com.evrolix.gamesdk.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理
 *
 */
public class AwPayManager {
    /**
     * 延时 3分钟
     */
    private static final int QUERY_DELAY = 3 * 60 * 1000;
    static final String AW_FILE_NAME = "pay_list_order";
    final String AW_KEY_CACHE = "cacheOrderId";

    static AwPayManager instance = null;
    static SharedPreferences sharedPreferences = null;
    static Map<String, String> map = null;
    private final Handler handler;

    private static Runnable mQueryTask;

    private AwPayManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static AwPayManager getInstance() {
        if (instance == null) {
            instance = new AwPayManager();
            map = new HashMap<>();
        }
        return instance;
    }

    /**
     * 查询订单号
     *
     * @param orderId 以&&连接的订单号
     */
    private void query(final String orderId) {
        // Each id is checked 2000 ms after the previous one, so "A&&B&&C&&" fires checks at 0,
        // 2000 and 4000 ms. The trailing empty piece left by the final "&&" is dropped by split.
        int delay = 0;
        final String[] orderArr = orderId.split("&&");
        for (final String temp : orderArr) {
            LogUtil.e("查询订单->" + temp);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AWGfApi.getInstance().checkOrder(temp);
                }
            }, delay);
            delay += 2000;
        }
    }


    private String toArray(String orderId) {
        String[] orderArr = orderId.split("&&");
        LogUtil.e(orderArr.toString());
        StringBuilder sb = new StringBuilder();
        // Turns "A&&B" into the text ["A","B"]. The last character, the trailing comma, is cut
        // before the closing bracket is added.
        sb.append("[");
        for (String order : orderArr) {
            sb.append("\"" + order + "\",");
        }
        sb.replace(sb.length() - 1, sb.length(), "");
        sb.append("]");
        return sb.toString();
    }

    /**
     * 取消定时任务
     */
    public void cancelTask() {
        LogUtil.e("从新拉起订单 取消定时任务");
        handler.removeCallbacks(mQueryTask);
    }

    /**
     * 定时查询
     */
    public void delayQuery() {

        // The cache is read when the task runs, not when it is scheduled, so ids removed during
        // the three-minute wait are not queried, and an empty cache makes the task do nothing.
        // Each call overwrites mQueryTask, so earlier pending tasks stay posted.
        mQueryTask = new Runnable() {
            @Override
            public void run() {
                String cacheOrderId =
                        AWSharedPreferencesUtils.getString(AwSdkConstant.context(),
                                AW_FILE_NAME, AW_KEY_CACHE);
                if (TextUtils.isEmpty(cacheOrderId)) {
                    return;
                }
                AwPayManager.this.query(cacheOrderId);
            }
        };

        handler.postDelayed(mQueryTask, QUERY_DELAY);
    }

    /**
     * 查询上次拉起的订单 没拿到结果的订单
     */
    public void queryCacheOrder() {

        //查上次充值是否有订单结果
        String cacheOrderId =
                AWSharedPreferencesUtils.getString(AwSdkConstant.context(),
                        AW_FILE_NAME, AW_KEY_CACHE);

        if (TextUtils.isEmpty(cacheOrderId)) {
            return;
        }
        delayQuery();
    }

    /**
     * 删除
     */
    public void removeData(String orderId) {
        String cacheOrderId =
                AWSharedPreferencesUtils.getString(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
        if (TextUtils.isEmpty(cacheOrderId)) {
            return;
        }
        String[] allorders = cacheOrderId.split("&&");

        StringBuilder sb = new StringBuilder();
        // Every occurrence of orderId is dropped and the remaining ids are rewritten with their
        // "&&" terminators. Removing the last id stores an empty string.
        for (String temp : allorders) {
            if (!temp.equals(orderId)) {
                sb.append(temp);
                sb.append("&&");
            }
        }
        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, sb.toString());
    }

    public void saveData(String orderId) {
        StringBuilder sb = new StringBuilder();
        String cacheOrderId = AWSharedPreferencesUtils.getString(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
        if (!TextUtils.isEmpty(cacheOrderId)) {
            sb.append(cacheOrderId);
        }
        // For example, saving "B" onto "A&&" stores "A&&B&&". The same id saved twice is kept
        // twice.
        sb.append(orderId).append("&&");
        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, sb.toString());
    }
}
