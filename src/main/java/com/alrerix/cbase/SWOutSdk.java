/*
 * Entry point the game calls for the SDK. It converts the game's entity objects into the internal
 * SWRole and SWPay types, wraps the game's SWCallback listeners in ICallback adapters, and
 * forwards the work to the SdkDispatcher taken from SWApplication. Each Activity lifecycle hook
 * goes to the dispatcher first and then to CpsManager. init places the dispatcher's init behind a
 * privacy consent dialog unless consent was already stored or the dispatcher is already
 * initialized. login stores the user in SessionManager and updates the ad user id. pay queries the
 * product from the backend, builds a payment URL, then hands the enriched order to the dispatcher,
 * while a SessionManager flag turns away overlapping pay calls.
 */
package com.alrerix.cbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.core.handler.SdkDispatcher;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.core.cps.CpsManager;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.net.PayUrlBuilder;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.view.ConfirmDialog;
import com.alrerix.package_.payproduct.ProductOrderRequest;
import com.alrerix.package_.payproduct.ProductResponse;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWInitEntity;
import com.alrerix.sdk.entity.SWPayEntity;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.alrerix.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;
import java.util.Map;

/**
 * 外层直接调用的SDK入口
 */
public class SWOutSdk {

    /**
     * Shared instance that getInstance creates lazily.
     */
    public static SWOutSdk instance;
    /**
     * Read from SWApplication when this object is constructed, so SWApplication.sdkDispatcher must
     * already be set by then; a later change to that static field is not seen here.
     */
    public SdkDispatcher sdkDispatcher = SWApplication.sdkDispatcher;
    /**
     * Receives the age from each successful login under the key age.
     */
    public Bundle realNameInfo = new Bundle();

    /**
     * The second null check under the lock keeps two racing threads from each building an
     * instance.
     */
    public static SWOutSdk getInstance() {
        if (instance == null) {
            synchronized (SWOutSdk.class) {
                if (instance == null) {
                    instance = new SWOutSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Only report types 1 to 3 store the role as the session role in SessionManager. Any other
     * type, e.g. 5 parsed in sendScenarioRoleData, is copied and forwarded without changing the
     * session role.
     */
    private SWRole getSWRole(int reportType, SWRoleEntity roleEntity) {
        // 1 创角, 2 进游戏, 3 升级
        if (reportType == 1
                || reportType == 2
                || reportType == 3
        ) {
            SessionManager.getInstance().setRoleEntity(roleEntity);
        }
        SWRole swRole = new SWRole();
        swRole.setReportType(reportType);
        swRole.setRoleId(roleEntity.getRoleId());
        swRole.setRoleName(roleEntity.getRoleName());
        swRole.setRoleCreateTime(roleEntity.getRoleCreateTime());
        swRole.setServerId(roleEntity.getServerId());
        swRole.setServerName(roleEntity.getServerName());
        swRole.setLevel(roleEntity.getRoleLevel());
        swRole.setVip(roleEntity.getVipLevel());
        swRole.setPower(roleEntity.getPower());
        swRole.setBalance(roleEntity.getBalance());
        swRole.setCurrency(roleEntity.getCurrency());
        return swRole;
    }

    /**
     * New intents go to the dispatcher first, then to CpsManager.
     */
    private void onNewIntent(Intent intent) {
        sdkDispatcher.handleNewIntent(intent);
        CpsManager.getInstance().onNewIntent(intent);
    }

    /**
     * 支付内层逻辑
     */

    private void payInner(final Activity activity, final SWPay payInfo) {
        Log.i("sw-test", "payInfo --> " + payInfo.toString());
        // Re-entry guard: when the flag is already set, the call returns with no query and no
        // callback. Otherwise the flag is set before any network work, so a second pay in the
        // meantime is ignored.
        if (SessionManager.getInstance().isPrivacyPending()) {
            Log.i("sw-test", "SDK页面正在显示中");
            return;
        } else {
            SessionManager.getInstance().setPrivacyPending(true);
        }
        String productId = payInfo.getProductId();
        if (TextUtils.isEmpty(productId)) {
            // The flag must be cleared on this early exit, or every later pay would stop at the
            // guard above.
            SessionManager.getInstance().setPrivacyPending(false);
            ToastHelper.show(activity, "商品id为空，请研发检查商品id是否已传");
            return;
        }
        // When the SW_CP_ID metadata is exactly "10026", the id is prefixed, e.g. gem60 is queried
        // as common.pay.gem60; any other value leaves it unchanged.
        String cp_id = MetaDataUtil.readMetaData(activity, "SW_CP_ID");
        if ("10026".equals(cp_id)){
            productId = "common.pay."+ payInfo.getProductId();
        }
        // Final copy for the failure callback, so the toast shows the id that was actually
        // queried, prefix included.
        final String requestedId = productId;


        ActionEventReporter.queryProduct(new ProductOrderRequest
                        (activity, productId)
                , new ICallback<String>() {
                    @Override
                    public void onPositive(String entity) {
                        //先保存商品信息
                        ProductResponse productResponse = ActionEventReporter.gson.fromJson(entity, ProductResponse.class);
                        // If the body parses to null, only a toast is shown, and the order still
                        // goes to the dispatcher with the values the game passed.
                        if (productResponse != null) {
                            String price = productResponse.getPrice();
                            String productId = productResponse.getProductId();
                            String productName = productResponse.getProductName();
                            String params = productResponse.getParam();
                            // The server's name, id and price replace what the game passed, so the
                            // dispatcher pays for the queried product.
                            payInfo.setProductName(productName);
                            payInfo.setProductId(productId);
                            payInfo.setPrice(price);
                            payInfo.setContext(activity.getApplicationContext());
                            Map<String, String> data = new HashMap<>();
                            data.put("s", "PayApi.webPayViewNew");
                            data.put("productName", productName);
                            // A missing description falls back to 充值 in the URL parameters;
                            // payInfo itself keeps its empty description.
                            if (TextUtils.isEmpty(payInfo.getProductDesc())) {
                                data.put("productDesc", "充值");
                            } else {
                                data.put("productDesc", payInfo.getProductDesc());
                            }
                            data.put("param", params);
                            data.put("price", price);
                            data.put("clineVersion", "v9.0");
                            try {
                                // The true flag passed to the builder is part of the URL contract.
                                // A failure to build or store the URL is only printed, and the pay
                                // call below still runs.
                                String payUrl = PayUrlBuilder.build(data,true);
                                SessionManager.getInstance().buildUrl(payUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastHelper.show(activity, "商品查询返回信息有误");
                        }
                        // Reached on both branches. Within this method privacyPending stays set on
                        // this path, while onNegative clears it.
                        sdkDispatcher.pay(activity, payInfo);
                    }

                    @Override
                    public void onNegative(Bundle extras) {
                        // Clearing the flag here lets the game retry after a failed query.
                        SessionManager.getInstance().setPrivacyPending(false);
                        if (extras != null) {
                            // The toast reads like "message, 商品id = common.pay.gem60" and is shown
                            // only when extras is not null.
                            ToastHelper.show(activity, String.format("%s, 商品id = %s", extras.getString("errorMessage"), requestedId));
                        }
                    }
                }
        );
    }

    private void realInit(final Activity activity,
                          SWInitEntity initEntity, final SWCallback<Void> callback) {
        // Dispatcher init runs first. CpsManager is initialized only after it succeeds, and always
        // before the game's callback.
        sdkDispatcher.init(activity, new ICallback<Void>() {
            @Override
            public void onPositive(Void entity) {
                CpsManager.getInstance().init(activity);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    // The toast sits inside the callback check, so with a null callback a failure
                    // shows nothing at all.
                    String errorMsg = extras.getString("errorMessage");
                    callback.onFail(new SWError(extras.getInt("code"), errorMsg));
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 角色数据提交内层逻辑
     */
    private void sendRole(final Activity activity, SWRole role) {
        // Every role report, whatever its type, goes through this single dispatcher call.
        sdkDispatcher.submitRole(activity, role);
    }

    public void getRealNameInfo(Activity activity, final SWCallback<Bundle> callback) {
        // Failures here take their code from the state key, unlike init and login, which read
        // code.
        sdkDispatcher.queryRealNameInfo(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle entity) {
                //回调内部方法自行处理
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    callback.onFail(new SWError(extras.getInt("state")
                            , extras.getString("errorMessage")));
                }
            }
        });
    }

    /**
     * 初始化
     *
     * @param activity 当前上下文
     */
    public void h5Init(Activity activity, final SWInitEntity entity, final SWCallback<Bundle> callback) {
        // Adapts the dispatcher's H5 init result to the game's callback; errors use the code key.
        sdkDispatcher.h5Init(activity, new ICallback<Bundle>() {
            @Override
            public void onPositive(Bundle entity) {
                //回调内部方法自行处理
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    callback.onFail(new SWError(extras.getInt("code")
                            , extras.getString("errorMessage")));
                }
            }
        });

    }

    public void handleIntent(Intent intent, Activity activity) {
        // Only the intent is routed, to the dispatcher and then CpsManager.
        onNewIntent(intent);
    }

    public boolean hasExitGameDialog(Activity activity) {
        // The answer comes straight from the dispatcher.
        return sdkDispatcher.hasExitGameDialog(activity);
    }

    /**
     * 初始化
     *
     * @param activity 当前上下文
     */
    public void init(final Activity activity, final SWInitEntity initEntity, final SWCallback<Void> callback) {
        //判断用户是否同意隐私协议，若未同意需要弹出协议弹窗
        if (sdkDispatcher.initialized) {
            // An already initialized dispatcher skips the consent check entirely.
            realInit(activity, initEntity, callback);
        } else {
            if (!AccountHelper.hasAgreedPrivacy(activity)) {
                // In this branch realInit runs only from onConfirm, after consent is stored, so
                // init goes no further until the user confirms.
                new ConfirmDialog(activity, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        AccountHelper.markPrivacyAgreed(activity);
                        realInit(activity, initEntity, callback);
                    }
                }).show();
            } else {
                realInit(activity, initEntity, callback);
            }
        }
    }

    public void joinQQGroup(Activity activity) {
        sdkDispatcher.joinQqGroup(activity);
    }

    /**
     * 注销
     */
    public void logOut(Context context, final SWCallback<Void> callback) {
        // Success clears the ad user id before the game's callback runs; a null extras bundle
        // becomes SWError(0, "暂无错误信息").
        sdkDispatcher.logout(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void entity) {
                //退出成功将user id 清空
                CommonAdApi commonAdApi = SWApplication.commonAdApi;
                if (commonAdApi != null) {
                    commonAdApi.setUserId(null);
                }
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    if (extras != null)
                        callback.onFail(new SWError(extras.getInt("state")
                                , extras.getString("errorMessage")));
                    else
                        callback.onFail(new SWError(0, "暂无错误信息"));
                }
            }
        });
    }


    /**
     * 登录
     *
     * @param activity 当前上下文
     */
    public void login(Activity activity, final SWCallback<ResponseLoginData> callback) {
        sdkDispatcher.login(activity, new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser entity) {
                Log.i("sw-test", "login onPositive");
                // A null game callback returns before anything is stored, so the session user, the
                // rebate user id and the ad user id are set only when the game passed a callback.
                if (callback == null) {
                    return;
                }

                // A null user skips all storing, and the game's callback is then never called.
                if (entity != null) {
                    SessionManager.getInstance().setUser(entity);
                    String uid = entity.getUserId();
                    String token = entity.getSign();
                    String username = entity.getUserName();
                    // The rebate module gets the uid before the game is notified.
                    RebateSdk.getInstance().setUserId(uid);
                    ResponseLoginData loginData = new ResponseLoginData();
                    loginData.setmUid(uid);
                    loginData.setmUsername(username);
                    loginData.setmIsNew(entity.getIsNew());
                    loginData.setmAge(entity.getAge());
                    loginData.setmVsign(token);
                    loginData.setTime(entity.getTime());
                    loginData.setClientstatus(entity.getClientstatus());
                    Log.i("sw-test", "login callback.onSuccess , " + loginData.toString());
                    // The game is notified before CpsManager, the stored age and the ad SDK are
                    // updated.
                    callback.onSuccess(loginData);
                    CpsManager.getInstance().onLogin(activity);
                    realNameInfo.putInt("age", entity.getAge());
                    // 登录成功后更新广告的user id
                    CommonAdApi commonAdApi = SWApplication.commonAdApi;
                    if (commonAdApi != null) {
                        commonAdApi.setUserId(uid);
                    }
                    // isNew is compared to "1" ignoring case; any other value counts as a
                    // returning user.
                    if (entity.getIsNew().equalsIgnoreCase("1")) {
                        if (SWApplication.commonAdApi != null) {
                            SWApplication.commonAdApi.onNewUserLogin(activity);
                        }
                    } else {
                        if (SWApplication.commonAdApi != null) {
                            SWApplication.commonAdApi.onOldUserLogin(activity);
                        }
                    }

                }

            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback == null) {
                    return;
                }
                if (callback != null) {
                    // Login failures read their code from the code key; a null bundle becomes
                    // SWError(0, ...).
                    if (extras != null) {
                        String errMsg = extras.getString("errorMessage");
                                callback.onFail(new SWError(extras.getInt("code")
                                        , errMsg));
                    } else
                        callback.onFail(new SWError(0, "暂无错误信息"));
                }
            }
        });
    }

    public boolean needRequirePermission() {
        // Passes straight through to the dispatcher.
        return sdkDispatcher.needRequirePermission();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Each lifecycle hook below calls the dispatcher first and CpsManager second, the same
        // order in every method.
        sdkDispatcher.onActivityResult(requestCode, resultCode, data);
        CpsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        sdkDispatcher.onBackPressed(activity);
        CpsManager.getInstance().onBackPressed(activity);
    }

    public void onCreate(Activity activity) {
        // Delegates with a null saved state.
        onCreate(activity, null);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdkDispatcher.onCreate(activity, savedInstanceState);
        CpsManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onDestroy(Activity activity) {
        sdkDispatcher.onDestroy(activity);
        CpsManager.getInstance().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        sdkDispatcher.onPause(activity);
        CpsManager.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CpsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        sdkDispatcher.onRestart(activity);
        CpsManager.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdkDispatcher.onResume(activity);
        CpsManager.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        sdkDispatcher.onStart(activity);
        CpsManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        sdkDispatcher.onStop(activity);
        CpsManager.getInstance().onStop(activity);
    }

    public void openCustomerService(Activity activity) {
        sdkDispatcher.openCustomerService(activity);
    }

    public void openGame(Activity activity, SWRoleEntity roleEntity, boolean autoValid, SWCallback<Bundle> callback) {
        // The game's callback is passed through unwrapped, unlike the adapted callbacks elsewhere
        // in this class.
        sdkDispatcher.openGame(activity, roleEntity, autoValid, callback);
    }

    public void openUserCenter(Activity activity) {
        sdkDispatcher.openUserCenter(activity);
    }


    /**
     * 角色支付
     *
     * @param activity   当前上下文
     * @param payEntity  支付信息
     */
    public void pay(Activity activity, SWPayEntity payEntity, SWCallback<Void> callback) {
        // Copies the game's order field by field; getGamecno becomes the order id.
        SWPay payInfo = new SWPay();
        payInfo.setRoleId(payEntity.getRoleId());
        payInfo.setRoleName(payEntity.getRoleName());
        payInfo.setServerId(payEntity.getServerId());
        payInfo.setServerName(payEntity.getServerName());
        payInfo.setLevel(payEntity.getRoleLevel());
        payInfo.setVip(payEntity.getVipLevel());
        payInfo.setBalance(payEntity.getBalance());
        payInfo.setCurrency(payEntity.getCurrency());
        payInfo.setProductId(payEntity.getProductId());
        payInfo.setProductName(payEntity.getProductName());
        payInfo.setProductDesc(payEntity.getProductDesc());
        payInfo.setOrderId(payEntity.getGamecno());
        payInfo.setExtraData(payEntity.getExtraData());
        //支付内层逻辑（将支付回调挂载到内层方法调用前）
        SessionManager.getInstance().setPayCallback(callback);
        payInner(activity, payInfo);
    }

    public void playAd(Activity activity, String ad_scene) {
        sdkDispatcher.playAd(activity, ad_scene);
    }

    /**
     * 角色数据提交
     *
     * @param activity 当前上下文
     */
    public void sendRoleCreateData(Activity activity, SWRoleEntity roleEntity) {
        // Type 1 also stores the role as the session role before CpsManager hears of the new role.
        sendRole(activity, getSWRole(1, roleEntity));
        CpsManager.getInstance().onRoleCreate(activity, roleEntity);
    }

    /**
     * 角色数据提交
     *
     * @param activity 当前上下文
     */
    public void sendRoleLevelUpdateData(Activity activity, SWRoleEntity roleEntity) {
        // Type 3 refreshes the session role with the new level.
        sendRole(activity, getSWRole(3, roleEntity));
        CpsManager.getInstance().onRoleLevelUpdate(activity, roleEntity);
    }

    /**
     * 角色数据提交
     *
     * @param activity 当前上下文
     */
    public void sendRoleLoginData(Activity activity, SWRoleEntity roleEntity) {
        // Type 2 stores the role the player entered the game with.
        sendRole(activity, getSWRole(2, roleEntity));
        CpsManager.getInstance().onRoleLogin(activity, roleEntity);
    }

    /**
     * 角色数据提交
     *
     * @param activity 当前上下文
     */
    public void sendScenarioRoleData(Activity activity, SWRoleEntity roleEntity) {
        try {
            Log.i("sw-test", "sendScenarioRoleData: ..........");
            // getType must parse as an int. A non-numeric or null type throws
            // NumberFormatException, which is printed, and nothing is sent.
            sendRole(activity, getSWRole(Integer.parseInt(roleEntity.getType()), roleEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdCallback(IAdCallback adCallback) {
        sdkDispatcher.setAdCallback(adCallback);
    }

    /**
     * 设置注销回调
     *
     * @param context 当前上下文
     * @param callback 回调
     */
    public void setLogoutListener(Context context, final SWCallback<Void> callback) {
        // Same adaptation as logOut, but without clearing the ad user id.
        sdkDispatcher.setLogoutListener(context, new ICallback<Void>() {
            @Override
            public void onPositive(Void entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    if (extras != null)
                        callback.onFail(new SWError(extras.getInt("state")
                                , extras.getString("errorMessage")));
                    else
                        callback.onFail(new SWError(0, "暂无错误信息"));
                }
            }
        });
    }

    public void setNeedRequirePermission(boolean needRequire) {
        // Stores the flag in the dispatcher, where needRequirePermission reads it back.
        sdkDispatcher.setNeedRequirePermission(needRequire);
    }

    public void showExitGameDialog(Activity activity) {
        sdkDispatcher.showExitGameDialog(activity);
    }

}
