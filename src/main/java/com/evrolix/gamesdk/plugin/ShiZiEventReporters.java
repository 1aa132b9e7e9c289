/*
 * Connects the game's fusion SDK calls to the SWOutSdk channel SDK and to the fusion server.
 * onInitPlugin starts the channel SDK, registers a channel logout listener and posts a server init
 * request; only the server request decides the result the game's AwSDKCallBack receives. Login
 * runs channel login first, then validateLogin posts the channel's uid, time and signature to the
 * server and turns the reply into a LoginBean. Payment creates a server order before shiZiPay
 * hands it to the channel. The Activity stored by onCreate and the callback stored by onInitPlugin
 * are shared by later calls, so those two must run first.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.fusion.bean.AwFusionLoginBean;
import com.evrolix.gamesdk.fusion.bean.AwFusionpayBean;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.alrerix.cbase.SWOutSdk;
import com.alrerix.clogic.out.SWAppDelegate;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShiZi 渠道接入
 */
public class ShiZiEventReporters implements iFusionReporter {
    /**
     * Log tag used by every channel log line in this class.
     */
    private static final String Tag = "ShiZi渠道";
    private static boolean hasInit = false;
    /**
     * Set only by onCreate; lifecycle forwarding, role reports, the exit dialog and login
     * verification all pass it to the SDK or HTTP handler, so they pass null if onCreate has not
     * run.
     */
    private Activity mContext;
    /**
     * Holds the listener from the latest onLogin call; both verification callbacks report through
     * it, so a second login replaces the listener the first would have reported to.
     */
    private AwLoginListener mLoginListener;
    /**
     * Static and set in onInitPlugin; both the channel logout listener and onLogout call it, so
     * logout reporting depends on init having run.
     */
    private static AwSDKCallBack mSdkListener;
    private String mUid;

    @Override
    public void onAppCreate(Application application) {
        // Forwards application creation to the channel delegate, before any Activity exists.
        SWAppDelegate.onCreate(application);
    }

    /**
     * 在游戏Activity的onCreate生命周期中被调用
     *
     * @param context 游戏Activity
     * @param savedInstanceState 游戏Activity保存的状态
     */
    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // Stored before forwarding so the later lifecycle methods, which take no Activity, can
        // pass this one to the channel SDK.
        mContext = context;
        SWOutSdk.getInstance().onCreate(context);
    }

    @Override
    public void onPause() {
        // Uses the stored Activity, so it relies on onCreate having run.
        SWOutSdk.getInstance().onPause(mContext);
    }

    /**
     * 在游戏Activity的onResume生命周期中被调用
     */
    @Override
    public void onResume() {
        // Same stored Activity as onPause.
        SWOutSdk.getInstance().onResume(mContext);
    }

    /**
     * 游戏在初始化的时候调用此方法
     *
     * @param context  游戏Activity
     * @param listener AwSDKCallBack
     */
    @Override
    public void onInitPlugin(final Activity context, final AwSDKCallBack listener) {
        // Channel init entity with debug turned off.
        SWInitEntity swInitEntity = new SWInitEntity();
        swInitEntity.setDebug(false);
        // The channel init outcome is only logged; the server request further down runs without
        // waiting for it and alone decides what the game's callback receives.
        SWOutSdk.getInstance().init(context, swInitEntity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.e(Tag, "初始化成功");
            }

            @Override
            public void onFail(SWError error) {
                LogUtil.e(Tag, error.getMsg());
            }
        });
        // Assigned before the logout listener is registered because that listener's success
        // callback reads this static field.
        mSdkListener = listener;
        // 监听渠道的登出回调
        SWOutSdk.getInstance().setLogoutListener(context, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.e(Tag, "登出成功监听");
                // A channel-side logout reports 9, the same value onLogout reports on success, so
                // the game sees both the same way.
                mSdkListener.onLogoutResult(9);
            }

            @Override
            public void onFail(SWError error) {
                LogUtil.e(Tag, "登出失败");
            }
        });
        LogUtil.e(Tag, "进行渠道初始化");
        final String initUrl = "https://sdk3.fusion-sdk.example/common/?ct=system&ac=fusionInit";
        // Posts an empty body; the reply is only logged, success reports onInitResult(1) and any
        // error reports 2, and both branches hide the dialog that onStart showed.
        AwHttpRequestClient.sendPost(initUrl, "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                LogUtil.e(data.toString());
                //初始化成功
                listener.onInitResult(1);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "初始化...");
            }

            @Override
            public void getError(int status_code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //初始化失败
                listener.onInitResult(2);
            }
        });
    }

    /**
     * 游戏登录,传入登录回调，用于处理登录结果
     *
     * @param context
     * @param listener
     */
    @Override
    public void onLogin(final Activity context, final AwLoginListener listener) {
        // Stored in a field so validateLogin's callbacks, which run later, can reach it.
        mLoginListener = listener;
        SWOutSdk.getInstance().login(context, new SWCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                // The channel's time and signature go to the server unchanged; the uid is turned
                // into a string for the post body.
                validateLogin(data.time, data.mVsign, String.valueOf(data.mUid));
            }

            @Override
            public void onFail(SWError error) {
                // A channel-side failure (cancelled or failed login) reaches the game as loginFail,
                // as a failed verification request does.
                LogUtil.e(Tag, error.getMsg());
                mLoginListener.loginFail();
            }
        });
    }

    /**
     * 登录验证
     */
    private void validateLogin(String vTime, String vSign, String uid) {
        LogUtil.e(Tag, "登录验证" + uid);
        // Server keys are uid, vtime and vsign, each filled from the channel login reply.
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("vtime", vTime);
        postData.put("vsign", vSign);
        String loginUrl = "https://sdk3.fusion-sdk.example/common/?ct=user&ac=fusionLogin";
        // Uses the stored Activity rather than the one passed to onLogin, both for the handler and
        // for the progress dialog.
        AwHttpRequestClient.sendPost(loginUrl, postData, AwFusionLoginBean.class, new AwResultHandler<AwFusionLoginBean>(mContext) {
            @Override
            public void onSuccess(AwFusionLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                LoginBean loginData = new LoginBean();
                loginData.setToken(data.getToken());
                // The game-facing uid is the server's rid, not the channel uid that was posted.
                loginData.setUid(data.getRid());
                loginData.setVsign(data.getVsign());
                loginData.setTime(data.getTime());
                loginData.setUserName(data.getUsername());
                loginData.setGame_model(data.getGame_model());
                // Only this path reports success; every other outcome ends in loginFail.
                mLoginListener.loginSuccess(loginData);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "登录中...");
            }

            @Override
            public void getError(int status_code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Server errors reach the game as loginFail, the same as a channel-side failure.
                mLoginListener.loginFail();
            }
        });
    }

    @Override
    public void onPay(final Activity context, final PayParams params) {
        LogUtil.e(Tag, "渠道支付");
        // Order request body; the game's uid is sent under the key rid, and paytype is always
        // empty.
        HashMap<String, String> postData = new HashMap<>();
        postData.put("rid", params.getUid());
        postData.put("productid", params.getProductId());
        postData.put("gamecno", params.getGameCno());
        postData.put("roleid", params.getRoleId());
        postData.put("rolename", params.getRoleName());
        postData.put("serverid", params.getServerId());
        postData.put("product_name", params.getProductName());
        // The price is sent as the product amount string from the game's parameters.
        postData.put("price", params.getProductAmount());
        postData.put("servername", params.getServerName());
        postData.put("rolelevel", params.getRoleLevel());
        postData.put("extradata", params.getExtraData());
        postData.put("paytype", "");
        String createOrderUrl = "https://sdk3.fusion-sdk.example/common/?ct=pay&ac=fusionOrder";
        // On success the server's order reply drives shiZiPay; on error only the dialog is hidden,
        // and the game gets no callback from this class.
        AwHttpRequestClient.sendPost(createOrderUrl, postData, AwFusionpayBean.class, new AwResultHandler<AwFusionpayBean>(context) {
            @Override
            public void onSuccess(AwFusionpayBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The dialog is hidden before the channel pay screen opens.
                shiZiPay(context, data, params);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "创建订单..");
            }

            @Override
            public void getError(int status_code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * ShiZi支付
     *
     * @param context
     * @param data
     * @param params
     */
    private void shiZiPay(Activity context, AwFusionpayBean data, PayParams params) {
        SWPayEntity swPayEntity = new SWPayEntity();
        // Product id and name come from the server's order reply, while role and server fields
        // come from the game's parameters.
        swPayEntity.setProductId(data.getProductid()); // 商品id（必填)
        // Balance and currency are fixed at "0", the value the channel accepts when there is none.
        swPayEntity.setBalance("0"); // 元宝余额, 没有可为 0（必填）
        swPayEntity.setCurrency("0"); //角色货币数量, 没有可为 0（必填）
        swPayEntity.setProductName(data.getProductname()); // 商品名称（必填）
        swPayEntity.setProductDesc(data.getProductname()); // 商品描述（必填）
        // The server order number cno is passed both as the game order number and, below, as the
        // extra data.
        swPayEntity.setGamecno(data.getCno()); // cp 订单号（必填）
        swPayEntity.setRoleId(params.getRoleId()); // 用户角色 ID（必填）
        swPayEntity.setRoleName(params.getRoleName()); // 用户角色昵称（必填）
        swPayEntity.setServerId(params.getServerId()); // 服务器 ID（必填）
        swPayEntity.setServerName(params.getServerName()); // 服务器名称（必填）
        swPayEntity.setRoleLevel(params.getRoleLevel()); // 角色等级（必填）
        swPayEntity.setVipLevel(params.getVipLevel()); // VIP 等级（必填）
        swPayEntity.setExtraData(data.getCno()); // 扩展数据字段
        swPayEntity.setUid(params.getUid());
        // Channel number fixed at "1".
        swPayEntity.setChannel("1");//自定义渠道号
        LogUtil.i("SwpayEntity:", swPayEntity.toString());
        // The payment outcome is only logged; nothing is reported back to the game from here.
        SWOutSdk.getInstance().pay(context, swPayEntity, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.e(Tag, "支付成功");
            }

            @Override
            public void onFail(SWError error) {
                LogUtil.e(Tag, error.getMsg());
            }
        });

    }



    /**
     * 游戏角色信息上报
     *
     * @param params UserExtraParams
     */
    @Override
    public void onSubmitExtend(UserExtraParams params) {
        // Type 1 reports role creation, 2 entering a server and 3 a level-up; any other type is
        // ignored.
        switch (params.getType()) {
            case 1:
                createRoleSubmit(params);
                break;
            case 2:
                enterServiceSubmit(params);
                break;
            case 3:
                levelUpdateSubmit(params);
                break;
            default:
                break;
        }
    }

    /**
     * 角色升级统计
     *
     * @param params
     */
    private void levelUpdateSubmit(UserExtraParams params) {
        // The timestamp is taken at report time, as milliseconds since the epoch written as
        // decimal text, and is sent as the role creation time.
        String roleCreateTime = System.currentTimeMillis() + ""; //角色创建时间
        // All three report methods build the same role entity from the same fields; only the SDK
        // call at the end differs.
        SWRoleEntity role = new SWRoleEntity();
        role.setRoleId(params.getPlayer_id()); // 角色 id
        role.setRoleName(params.getPlayer_name()); //角色名称
        role.setServerId(params.getServer_id()); //区服 ID
        role.setServerName(params.getServer_name()); //区服名称
        role.setRoleLevel(params.getLevel()); //角色等级
        role.setVipLevel(params.getVip_level()); //vip 等级, 没有填 0
        role.setUserId(params.getUserId()); //当前 uid
        role.setPower(params.getPower()); //战力
        role.setCurrency(params.getCurrency()); //角色货币数量, 没有可为 0（必填）
        role.setBalance(params.getBalance()); // 元宝余额, 没有可为 0（必填）
        role.setRoleCreateTime(roleCreateTime); //角色创建时间
        LogUtil.e(Tag, "角色升级上报 role = " + role.toString());
        // Level-up data goes to the channel with the stored Activity, so onCreate must have run.
        SWOutSdk.getInstance().sendRoleLevelUpdateData(mContext, role);
    }

    /**
     * 进入服务器统计
     *
     * @param params
     */
    private void enterServiceSubmit(UserExtraParams params) {
        // Same report-time timestamp as the level-up report.
        String roleCreateTime = System.currentTimeMillis() + ""; //角色创建时间
        SWRoleEntity role = new SWRoleEntity();
        role.setRoleId(params.getPlayer_id()); // 角色 id
        role.setRoleName(params.getPlayer_name()); //角色名称
        role.setServerId(params.getServer_id()); //区服 ID
        role.setServerName(params.getServer_name()); //区服名称
        role.setRoleLevel(params.getLevel()); //角色等级
        role.setVipLevel(params.getVip_level()); //vip 等级, 没有填 0
        role.setUserId(params.getUserId()); //当前 uid
        role.setPower(params.getPower()); //战力
        role.setCurrency(params.getCurrency()); //角色货币数量, 没有可为 0（必填）
        role.setBalance(params.getBalance()); // 元宝余额, 没有可为 0（必填）
        role.setRoleCreateTime(roleCreateTime); //角色创建时间
        LogUtil.e(Tag, "玩家进入服务器上报 role = " + role.toString());
        // Sent as role login data when the player enters a server.
        SWOutSdk.getInstance().sendRoleLoginData(mContext, role);
    }

    /**
     * 创建角色统计
     *
     * @param params
     */
    private void createRoleSubmit(UserExtraParams params) {
        // Here too the time is the moment of reporting, not a value from the game's parameters.
        String roleCreateTime = System.currentTimeMillis() + ""; //角色创建时间
        SWRoleEntity role = new SWRoleEntity();
        role.setRoleId(params.getPlayer_id()); // 角色 id
        role.setRoleName(params.getPlayer_name()); //角色名称
        role.setServerId(params.getServer_id()); //区服 ID
        role.setServerName(params.getServer_name()); //区服名称
        role.setRoleLevel(params.getLevel()); //角色等级
        role.setVipLevel(params.getVip_level()); //vip 等级, 没有填 0
        role.setUserId(params.getUserId()); //当前 uid
        role.setPower(params.getPower()); //战力
        role.setCurrency(params.getCurrency()); //角色货币数量, 没有可为 0（必填）
        role.setBalance(params.getBalance()); // 元宝余额, 没有可为 0（必填）
        role.setRoleCreateTime(roleCreateTime); //角色创建时间
        LogUtil.e(Tag, "创建角色上报 role = " + role.toString());
        // Sent as role creation data.
        SWOutSdk.getInstance().sendRoleCreateData(mContext, role);
    }

    /**
     * 渠道退出登录
     */
    @Override
    public void onLogout(Activity context) {
        // Reports 9 through the static init callback on success and 10 on failure, so onInitPlugin
        // must have run first.
        SWOutSdk.getInstance().logOut(context, new SWCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.e(Tag, "退出成功");
                mSdkListener.onLogoutResult(9);
            }

            @Override
            public void onFail(SWError error) {
                mSdkListener.onLogoutResult(10);

            }
        });
    }

    @Override
    public void onExit() {
        // The exit dialog appears only when the channel says it has one; otherwise onExit does
        // nothing.
        if (SWOutSdk.getInstance().hasExitGameDialog(mContext)) {
            // 显示退出游戏对话框
            SWOutSdk.getInstance().showExitGameDialog(mContext);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the stored Activity last, after the result arguments, as this SDK method takes
        // them.
        SWOutSdk.getInstance().onActivityResult(requestCode, resultCode, data, mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here the stored Activity comes first, ahead of the permission results.
        SWOutSdk.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // New intents are handed to the channel's handleIntent with the stored Activity.
        SWOutSdk.getInstance().handleIntent(intent, mContext);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
        // onStop, onStart and onRestart each forward to the channel SDK with the stored Activity.
        SWOutSdk.getInstance().onStop(mContext);
    }

    @Override
    public void onStart() {
        SWOutSdk.getInstance().onStart(mContext);
    }

    @Override
    public void onRestart() {
        SWOutSdk.getInstance().onRestart(mContext);
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * This posts purchase data and signature through sendPlainPost. The server's reply decides whether
     * the order counts as consumed.
     */
    private void reply(Activity context, String data, String sign) {
        String url = "https://sdk3.fusion-sdk.example/common/index.php/ct/response/ac/fusion/kyPlatform/huawei2";
        LogUtil.e("补单=> data:" + data + " sign:" + sign);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("purchasedata", data);
        postData.put("purchasesignature", sign);
        // Uses sendPlainPost; the start and error handlers are empty, so a failed request leaves
        // no trace here.
        AwHttpRequestClient.sendPlainPost(url, postData, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.e("huawei 补单 =>" + data.toString());
                if (data != "") {
                    try {
                        // The reply object is turned back into JSON text with Gson and parsed, and
                        // a missing code defaults to 1, so only an explicit 200 counts as
                        // consumed.
                        JSONObject result = new JSONObject(AwGsonUtils.getInstance().toJson(data));
                        int code = result.optInt("code", 1);
                        if (code == 200) {
                            // 消耗该笔订单
                            LogUtil.i("支付回调成功，消耗掉该笔订单");

                        } else {
                            // 不消耗该笔订单
                            LogUtil.i("支付回调成功，不消耗掉该笔订单");
                            LogUtil.i("支付验证失败 result = " + result.toString());
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed as a JSON object is logged and treated as
                        // empty.
                        e.printStackTrace();
                        LogUtil.i("支付回调结果为空");

                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int status_code, String error_msg) {
            }
        });
    }
}
