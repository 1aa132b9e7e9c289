/*
 * Keeps a list of saved login accounts and passwords as a JSON array in login_info/login_info.ini
 * under the app's internal files directory, and copies the most recently saved pair into the
 * AW_XML preferences. Saving and deleting both read, parse, edit and write: getStrFormSDCard reads
 * the whole file, getLoginInfo turns it into AWLoginInfoBean objects, the list is edited, and
 * listToJSon plus addStrToSDCard rewrite the file in full. File and JSON errors are logged and
 * caught, so callers get an empty or partial list instead of an exception.
 */
package com.evrolix.gamesdk.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号信息的本地文件存储
 *
 */
public class AWAccountManager {
    /**
     * SD卡目录
     */
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiwa/logininfo";

    /**
     * SDCard中的文件路径
     */
    public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiwa/logininfo/logininfo.ini";

    /**
     * These paths are built in the static initializer from AwSdkConstant.context(). That Activity
     * must be assigned before this class is first used, or class loading fails with a
     * NullPointerException.
     */
    private static File mDirFile = new File(AwSdkConstant.context().getFilesDir() + File.separator + "login_info");
    private static File mFile = new File(AwSdkConstant.context().getFilesDir() + File.separator + "login_info" + File.separator + "login_info.ini");

    private AWAccountManager() {

    }

    /**
     * Stores the pair as the last used account in preferences, then updates the file: an existing
     * entry with the same user is dropped and the new one is appended at the end. For example, a
     * file holding [{"a":"1"},{"b":"2"}] saved with a/"9" becomes [{"b":"2"},{"a":"9"}].
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password) {
        AWSharedPreferencesUtils.setParams(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_ACCOUNT, account);
        AWSharedPreferencesUtils.setParams(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_PASSWORD, password);

        String storeStr = getStrFormSDCard();
        List<AWLoginInfoBean> infoBeanList;
        // When the file does not exist, getStrFormSDCard returns an empty string. getLoginInfo
        // fails to parse it, logs the error and returns an empty list.
        if (storeStr != null) {
            infoBeanList = getLoginInfo(storeStr);
        } else {
            infoBeanList = new ArrayList<>();
        }

        List<AWLoginInfoBean> TempList = new ArrayList<>();
        AWLoginInfoBean bean = new AWLoginInfoBean();
        bean.setUser(account);
        bean.setPass(password);
        TempList.add(bean);

        for (int i = 0; i < infoBeanList.size(); i++) {
            if (infoBeanList.get(i).getUser().equals(account)) {
                infoBeanList.remove(i);
            }
        }

        infoBeanList.addAll(TempList);
        addStrToSDCard(listToJSon(infoBeanList));
    }

    /**
     * 将字符串写入到文本文件中
     */
    private static void addStrToSDCard(String json) {
        try {
            if (!mDirFile.exists()) {
                mDirFile.mkdir();
            }
            // Opening the file without append mode truncates it, so every call replaces the whole
            // account list with the given JSON.
            FileOutputStream fout = new FileOutputStream(mFile);
            try {
                byte[] bytes = json.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 从本地文件中删除此用户数据
     */
    public static void delAccountFormSDCard(String account) {
        List<AWLoginInfoBean> infoBeanList = new ArrayList<>();
        String allAccounts = getStrFormSDCard();
        if (!TextUtils.isEmpty(allAccounts)) {
            infoBeanList = getLoginInfo(allAccounts);
        }

        // Only the first entry matching the account is removed, and the file is rewritten even
        // when nothing matched.
        for (int i = 0; i < infoBeanList.size(); i++) {
            if (infoBeanList.get(i).getUser().equals(account)) {
                LogUtil.i("for account : " + account);
                deleLastAccount(account);
                infoBeanList.remove(i);
                break;
            }
        }
        addStrToSDCard(listToJSon(infoBeanList));
    }

    /**
     * 如果删除的是缓存中记录的账号，同时清除缓存的账号和密码
     *
     */
    private static void deleLastAccount(String account) {
        String lastAccount = AWSharedPreferencesUtils.getString(
                AwSdkConstant.context(), AwSdkConstant.AW_XML,
                AwSdkConstant.AW_ACCOUNT);
        // Calling equals on account means a missing preference value simply fails the match
        // instead of throwing.
        if (account.equals(lastAccount)) {
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
                    AwSdkConstant.AW_XML,
                    AwSdkConstant.AW_ACCOUNT, "");
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
                    AwSdkConstant.AW_XML,
                    AwSdkConstant.AW_PASSWORD, "");
        }
    }

    /**
     * 获取样例： [{"账号":"密码"}];
     *
     * @return 账号密码列表
     */
    private static List<AWLoginInfoBean> getLoginInfo(String loginInfoStr) {
        // Each array element is an object whose keys are user names and whose values are
        // passwords, and every key becomes one bean. So [{"a":"1","b":"2"}] and
        // [{"a":"1"},{"b":"2"}] both yield users a and b. On malformed input, the beans built
        // before the error are kept and returned.
        List<AWLoginInfoBean> list_loginInfo = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(loginInfoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                JSONArray jsonArr_names = jobj.names();
                if (jsonArr_names != null) {
                    for (int j = 0; j < jsonArr_names.length(); j++) {
                        AWLoginInfoBean loginInfoBean = new AWLoginInfoBean();
                        String key = jsonArr_names.getString(j);
                        String value = jobj.getString(key);
                        loginInfoBean.setUser(key);
                        loginInfoBean.setPass(value);
                        list_loginInfo.add(loginInfoBean);
                    }
                }
            }
        } catch (JSONException e1) {
            LogUtil.i(e1.getMessage());
            LogUtil.i("get infomap exception , e : " + e1);
        }
        return list_loginInfo;
    }

    public static List<AWLoginInfoBean> getLoginInfoFormSDCard() {
        String result = "";
        // Creates the login_info directory if needed, but a missing file still ends in the catch
        // block, leaving result empty and returning an empty list.
        if (!mDirFile.exists()) {
            mDirFile.mkdir();
        }
        BufferedReader fin;
        try {
            fin = new BufferedReader(new FileReader(mFile));
            StringBuffer txtResult = new StringBuffer();
            String str;
            // Lines are joined without separators, which loses nothing because listToJSon writes
            // the JSON without line breaks.
            while ((str = fin.readLine()) != null) {
                txtResult.append(str);
            }
            result = txtResult.toString();
            fin.close();
        } catch (Exception e) {
            LogUtil.i(e.getMessage().toString());
            LogUtil.i(AWAccountManager.ACCOUNT_FILE_PATH + " is not exists getLoginInfoFormSDCard()");
        }

        if (!TextUtils.isEmpty(result)) {
            return getLoginInfo(result);
        }
        return new ArrayList<>();
    }

    private static String getStrFormSDCard() {
        BufferedReader fin;
        String result = "";
        try {
            fin = new BufferedReader(new FileReader(mFile));
            StringBuffer txtResult = new StringBuffer();
            String line;
            while ((line = fin.readLine()) != null) {
                txtResult.append(line);
            }
            result = txtResult.toString();
            fin.close();
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
            LogUtil.i(AWAccountManager.ACCOUNT_FILE_PATH + " is not exists");
        }
        return result;
    }

    /**
     * Writes one single-key object per bean, the format getLoginInfo reads back. If put fails, the
     * empty object is still appended.
     */
    private static String listToJSon(List<AWLoginInfoBean> list) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        for (int i = 0; i < list.size(); i++) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put(list.get(i).getUser(), list.get(i).getPass());
            } catch (JSONException e) {
                LogUtil.i(e.getMessage());
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

}
