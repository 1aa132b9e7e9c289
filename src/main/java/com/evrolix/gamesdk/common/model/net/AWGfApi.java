/*
 * Wraps the SDK's server requests: each method builds form parameters, posts them through
 * AwHttpRequestClient.sendPost to an address from BaseApi, and reacts in an AwResultHandler whose
 * onStart, onSuccess and getError run for that request. The methods share static state in
 * AwSdkConstant and AwChannelConstant: the session token and uid are read into requests and
 * cleared by logout, and initPlugin fills channel fields before starting initConfig and, until the
 * first activation succeeds, appActivate. Paid orders found by checkOrder or heartbeatUp are
 * reported to AWAdEventReporter and dropped from AwPayManager. Wherever onStart shows a progress
 * dialog, both onSuccess and getError hide it.
 */
package com.evrolix.gamesdk.common.model.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwConfigBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwInitBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwUpdateBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.listener.AwUpdateListener;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.activity.AWPayActivity;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance with no fields of its own; each request's context and listener live
 * only in its handler's closure, so overlapping calls do not interfere through this object.
 */
public class AWGfApi {
    private static AWGfApi instance = null;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AWGfApi getInstance() {
        if (instance == null) {
            instance = new AWGfApi();
        }
        return instance;
    }

    //app激活
    public void appActivate(Context context) {
        // Posts with an empty body. On success, first_activate=true is stored in the aw_xml
        // preferences, which initPlugin checks before calling this again. Errors are ignored, so
        // the flag stays unset and the next successful init posts again.
        AwHttpRequestClient.sendPost(BaseApi.AW_APP_ACTIVATE, "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object bean) {
                LogUtil.i("save app activate");
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "first_activate", true);
            }

            @Override
            public void getError(int errorCode, String error) {
            }
        });
    }


    //检查订单
    public void checkOrder(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("cno", orderId);
        // Asks for the status of one order, sent as cno. The handler is built on the SDK-wide
        // context, so no caller context is needed.
        AwHttpRequestClient.sendPost(BaseApi.AW_PAY_STATUS, params, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(AwSdkConstant.context()) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AWCheckOrderBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("pay_type", bean.getPayType());
                bundle.putString("uid", AwSdkConstant.UID);
                bundle.putString("up_type", "2");
                // The report field is JSON array text parsed into AwReportBean items; only the
                // first item's money is used as the reported amount.
                List<AwReportBean> report = AwGsonUtils.getInstance().fromJsonArray(bean.getReport(), AwReportBean.class);
                //  校验订单数据双重校验
                if (bean.getStatus() == 2 && report.size() != 0) {
                    // Reached only when status equals 2 and the report list has at least one
                    // entry; for example, status 2 with an empty list takes the else branch.
                    bundle.putString("status","success");
                    bundle.putString("extra", "订单成功");
                    bundle.putString("amount", report.get(0).getMoney());
                    AWAdEventReporter.getInstance().onPay(true,bundle);
                    AwPayManager.getInstance().removeData(orderId);
                } else {
                    bundle.putString("status","error");
                    bundle.putString("extra", "订单失败");
                    // Either branch removes the order from AwPayManager, so a settled order is
                    // dropped whether or not it succeeded.
                    AwPayManager.getInstance().removeData(orderId);
                }
            }

            @Override
            public void getError(int errorCode, String error) {
            }
        });
    }

    //检查更新
    public void checkUpdate(Context context, AwUpdateListener listener) {

        AwHttpRequestClient.sendPost(BaseApi.AW_CHECK_UPDATE, "", AwUpdateBean.class, new AwResultHandler<AwUpdateBean>(context) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "检查更新中");
            }

            @Override
            public void onSuccess(AwUpdateBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isforceupdate values 1 and 2 both hand the bean to handleUpdate; any other
                // value, such as 0, calls skipUpdate.
                if (bean.getIsforceupdate() == 1 ||
                        bean.getIsforceupdate() == 2) {
                    listener.handleUpdate(bean);
                } else {
                    listener.skipUpdate();
                }
            }

            @Override
            public void getError(int errorCode, String error) {
                // On error the dialog is hidden and the update is skipped, so the caller goes on.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                listener.skipUpdate();
            }
        });

    }

    //心跳
    public void heartbeatUp(Context context) {
        // These are the common session fields that httpPost and logout also send: the token, the
        // uid, and tgid and gid, which are read as ints through AwUtils.getIntFromMateData and
        // sent as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("token", AwSdkConstant.AUTO_TOKEN);
        params.put("uid", AwSdkConstant.UID);
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        // The response is parsed as AWCheckOrderBean, and each entry in its order_list is reported
        // as a paid order.
        AwHttpRequestClient.sendPost(BaseApi.GF_HEARTBEAT_UP, params, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AWCheckOrderBean bean) {
                // getOrder_list is dereferenced without a null check, so the response must carry
                // the list; the isEmpty test only skips the loop.
                if (!bean.getOrder_list().isEmpty()) {
                    for (AWCheckOrderBean.orderList data : bean.getOrder_list()) {
                        //成功回调
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", data.getOrder_id());
                        bundle.putString("amount", data.getMoney());
                        // The uid comes from each order entry rather than from the session, so it
                        // is reported as the server returned it.
                        bundle.putString("uid", String.valueOf(data.getUid()));
                        bundle.putString("up_type", "2");
                        bundle.putString("status",  "success");
                        bundle.putString("extra", "订单成功");
                        AWAdEventReporter.getInstance().onPay(true,bundle);
                        // Each order is reported and then removed, one at a time, in list order.
                        AwPayManager.getInstance().removeData(data.getOrder_id());
                    }
                }
            }

            @Override
            public void getError(int errorCode, String error) {

            }
        });
    }

    // 以 "k=v&k2=v2" 形式的参数追加到公共参数后发送
    public void httpPost(Context context, String url, String params, AwUserCenterActivity.HttpPostResultListener listener) {

        // The common fields go in first, so a key in params with the same name replaces them; for
        // example, "uid=5" sends uid 5 instead of the session uid.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", AwSdkConstant.AUTO_TOKEN);
        parameters.put("uid", AwSdkConstant.UID);
        parameters.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        parameters.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        // Each "&"-separated piece is split at its first "=": "a=" and "a" send an empty value,
        // "k=v=w" sends "v=w", and an empty piece sends nothing.
        String[] pieces = params.split("&");
        for (String piece : pieces) {
            String[] keyValue = piece.split("=", 2);
            if (!piece.isEmpty()) {
                parameters.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        AwHttpRequestClient.sendPost(url, parameters, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object bean) {
                // The parsed response object is serialized back to JSON text for the listener. An
                // error calls resultError without passing on the code or message.
                listener.resultSuccess(AwGsonUtils.getInstance().toJson(bean));
            }

            @Override
            public void getError(int errorCode, String error) {
                listener.resultError();
            }
        });

    }

    //获取配置
    public void initConfig(Context context) {
        AwHttpRequestClient.sendPost(BaseApi.AW_CONFIG_INFO, "", AwConfigBean.class, new AwResultHandler<AwConfigBean>(context) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "获取配置");
            }

            @Override
            public void onSuccess(AwConfigBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // args is JSON text whose params member is itself JSON text, and syAppid from that
                // inner object goes into AwChannelConstant.shanyanSecret. A missing key or
                // malformed text throws JSONException, which is printed and leaves the field
                // unchanged.
                if (!TextUtils.isEmpty(bean.getArgs())) {
                    try {
                        JSONObject args = new JSONObject(bean.getArgs());
                        if (!TextUtils.isEmpty(args.getString("params"))) {
                            AwChannelConstant.shanyanSecret = (new JSONObject(args.getString("params"))).getString("syAppid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void getError(int errorCode, String error) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    //App初始化
    public void initPlugin(Context context, AwSDKCallBack listener) {
        //处理其他初始化数据
        AwHttpRequestClient.sendPost(BaseApi.AW_INIT, "", AwInitBean.class, new AwResultHandler<AwInitBean>(context) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "官方sdk初始化");
            }

            @Override
            public void onSuccess(AwInitBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Copies the init response into static AwChannelConstant fields, where other SDK
                // code reads them.
                AwChannelConstant.AwToWechatUrl = bean.getFollow_wx_url();
                AwChannelConstant.AwToWechatText = bean.getFollow_wx();
                AwChannelConstant.AwToFloatWindow = bean.getFloaturl();
                // A null or empty kf_url falls back to a fixed default address.
                if (bean.getKf_url() == null || bean.getKf_url().isEmpty()) {
                    AwChannelConstant.AwtoWechatKf = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER";
                } else {
                    AwChannelConstant.AwtoWechatKf = bean.getKf_url();
                }
                AwChannelConstant.archival = bean.getArchival_info();
                // Starts as a separate request with its own progress dialog, whatever initstatus
                // says.
                initConfig(context);
                // An initstatus of "0" shows the server's message, reports 2, and ends the process
                // with System.exit when the dialog is confirmed. The cast requires context to be
                // an Activity.
                if ("0".equals(bean.getInitstatus())) {
                    //提示弹窗
                    AwUtils.showAlertDialog((Activity) context, "提示", bean.getInitstatusmsg(), "确定", "", new AwAlertDialog.AwDialogClickListener() {
                        @Override
                        public void onSubmitClick(Dialog dialog) {
                            System.exit(0);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                        }
                    });
                    listener.onInitResult(2);
                } else {
                    // Any other initstatus, including null, reports 1. appActivate is called only
                    // while first_activate is unset in aw_xml.
                    if (!AWSharedPreferencesUtils.getBool(context, "aw_xml", "first_activate")) {
                        appActivate(context);
                    }
                    listener.onInitResult(1);
                }
            }

            @Override
            public void getError(int errorCode, String error) {
                //其他初始化数据失败，回调信息
                listener.onInitResult(2);
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
    //登录激活
    public void loginActivate(Context context) {
        AwHttpRequestClient.sendPost(BaseApi.AW_LOGIN_ACTIVATE, "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                // Stores the flag under the key fist_login in aw_xml; on error nothing is stored.
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "fist_login", true);
            }

            @Override
            public void getError(int errorCode, String error) {
            }
        });
    }


    //注销
    public void logout(Context context, AwSDKCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AwSdkConstant.AUTO_TOKEN);
        params.put("uid", AwSdkConstant.UID);
        params.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        params.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        AwHttpRequestClient.sendPost(BaseApi.GF_LOGOUT, params, Object.class, new AwResultHandler<Object>(context) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "注销中....");
            }

            @Override
            public void onSuccess(Object bean) {
                // Success clears the in-memory session (uid, tokenInfo, token) and the stored
                // auto_token, removes the float button, reports 9 and closes AwUserCenterActivity.
                // Failure reports 10 and leaves the session as it was.
                AwSdkConstant.UID = "";
                AwSdkConstant.tokenInfo = null;
                AwSdkConstant.AUTO_TOKEN= "";
                AWSharedPreferencesUtils.setParams(context, "aw_xml","auto_token", "");
                AwFloatButton.getInstance().destroy();
                callBack.onLogoutResult(9);
                AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void getError(int errorCode, String error) {
                callBack.onLogoutResult(10);
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }


    //查询商品
    public void queryProductData(Activity context, PayParams params) {
        // Sends the product id, name and amount from PayParams. On success AWPayActivity opens
        // with the returned product info and the same params. On error only the dialog is hidden,
        // so no payment screen appears.
        Map<String, String> map = new HashMap<>();
        map.put("productid", params.getProductId());
        map.put("product_name", params.getProductName());
        map.put("price", params.getProductAmount());
        AwHttpRequestClient.sendPost(BaseApi.AW_QUERY_PRODUCT, map, AwProductInfoBean.class, new AwResultHandler<AwProductInfoBean>(context) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "查询订单中...");
            }

            @Override
            public void onSuccess(AwProductInfoBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                AWPayActivity.startThisActivity(context, bean, params);
            }

            @Override
            public void getError(int errorCode, String error) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }


}
