/*
 * Carries out each public SDK call. init and h5Init share initInner, which reads the device id,
 * reports activation and sends the init request; on success it starts the ads, the extension
 * request and the notice. login stores a wrapped callback in SessionManager and opens the login
 * page, and SdkNetActivity's login command answers it. pay creates an order and opens the cashier
 * page. Shared state lives in SessionManager and in this object's fields, chiefly the ad platform
 * and the game's ad callback, which has to be applied again whenever initAds swaps the platform.
 * Lifecycle calls are forwarded to the optional commonAdApi and show, hide or destroy the float
 * window.
 */
package com.alrerix.core.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.clogic.in.helper.plugin.ad.SWAdEmptyImp;
import com.alrerix.clogic.in.helper.plugin.ad.taku.SWTaKuAdImp;
import com.alrerix.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp;
import com.alrerix.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.alrerix.clogic.in.helper.plugin.mdid.SWMdidSdkImp;
import com.alrerix.clogic.in.sdknet.SdkNetActivity;
import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.core.ad.AdPlatform;
import com.alrerix.core.advert.AdvParamsRequest;
import com.alrerix.core.advert.AdvertInfo;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.core.order.OrderRecord;
import com.alrerix.core.order.SdkInitializer;
import com.alrerix.core.sensor.SensorPollingHelper;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.PermissionUtil;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.package_.dialog.ExitDialog;
import com.alrerix.package_.dialog.NoticeDialog;
import com.alrerix.package_.extension.GameExtendsRequest;
import com.alrerix.package_.floatview.FloatWindowManager;
import com.alrerix.package_.init.InitRequest;
import com.alrerix.package_.init.InitResult;
import com.alrerix.package_.minigame.MinigameListRequest;
import com.alrerix.package_.notice.NoticeResponse;
import com.alrerix.package_.notice.RichNoticeRequest;
import com.alrerix.package_.pay.PayOrderRequest;
import com.alrerix.package_.pay.PayOrderResponse;
import com.alrerix.package_.realname.RealNameState;
import com.alrerix.package_.realname.RealNameStateRequest;
import com.alrerix.package_.role.RoleReport;
import com.alrerix.package_.service.CustomerServiceRequest;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;
import com.alrerix.sdk.entity.SWRoleEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The hub behind SWOutSdk: it sends the channel requests and starts the helpers (session, float
 * window, heartbeat, ads, order store) for each public call.
 */
public class SdkDispatcher {
    /**
     * Set by a successful init or h5Init; later SWOutSdk.init calls skip the privacy dialog.
     */
    public boolean initialized = false;
    /**
     * Read by SessionManager.isPrivacyPending; never written.
     */
    public boolean privacyAgreed = false;
    /**
     * Read by InitRequest (ac=fusionInit when true); never written.
     */
    public boolean isFusion = false;
    /**
     * false by default: the init callbacks then run at once, unless the game turns this on before
     * init.
     */
    public boolean needRequirePermission = false;
    /**
     * One instance, because InitEntry (at start-up) sets state that InitSdk (at init) reads.
     */
    public final SWMdidSdkImp mdidSdk = new SWMdidSdkImp();
    /**
     * Starts as the empty implementation, so playAd and setAdCallback have a target before init.
     * initAds may replace it.
     */
    public AdPlatform adPlatform = new SWAdEmptyImp();
    /**
     * Kept so that a callback set before initAds can be given to the replacement platform.
     */
    public IAdCallback adCallback;

    /**
     * The InitResult is dropped: the game gets null on success, or the error Bundle unchanged.
     */
    public void init(final Activity activity, final ICallback<Void> callback) {
        initInner(activity, new ICallback<InitResult>() {
            @Override
            public void onPositive(InitResult result) {
                afterPermissions(activity, new Runnable() {
                    @Override
                    public void run() {
                        callback.onPositive(null);
                    }
                });
            }

            @Override
            public void onNegative(Bundle extras) {
                callback.onNegative(extras);
            }
        });
    }

    public void h5Init(final Activity activity, final ICallback<Bundle> callback) {
        initInner(activity, new ICallback<InitResult>() {
            @Override
            public void onPositive(InitResult result) {
                final Bundle bundle = new Bundle();
                // The login link is read before the wait for permissions. The Bundle carries only
                // "h5LoginLink".
                bundle.putString("h5LoginLink", result.getH5LoginLink());
                afterPermissions(activity, new Runnable() {
                    @Override
                    public void run() {
                        callback.onPositive(bundle);
                    }
                });
            }

            @Override
            public void onNegative(Bundle extras) {
                callback.onNegative(extras);
            }
        });
    }

    /**
     * Runs next once the runtime permissions are asked for, when the game wants them; else at once.
     */
    private void afterPermissions(Activity activity, Runnable next) {
        if (needRequirePermission) {
            PermissionUtil.initPermissions(activity, next);
        } else {
            next.run();
        }
    }

    /**
     * OAID read, app activation, ct=system&ac=init; on success the ad platform, the ad slots, the
     * H5 params and the notice.
     */
    private void initInner(final Activity activity, final ICallback<InitResult> callback) {
        // When hadRegister is set, the OAID is read with no callback. Otherwise the same mdidSdk
        // that SWAppDelegate started through InitEntry runs InitSdk.
        if (DeviceIdentifierHelper.hadRegister) {
            DeviceIdentifierHelper.getOAID(activity, null);
        } else {
            mdidSdk.InitSdk(activity);
        }
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.activateApp(activity);
        }
        ActionEventReporter.send(new InitRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                InitResult result = ActionEventReporter.gson.fromJson(data, InitResult.class);
                // A null parse is replaced by an empty InitResult, so setAppInfo and the status
                // check never see null.
                if (result == null) {
                    result = new InitResult();
                }
                // The result is stored before the status check, so SessionManager holds it even
                // when init is refused.
                SessionManager.getInstance().setAppInfo(result);
                // Only the exact string "0" counts as a refusal. The game then gets code 0 with
                // the server's message, initialized stays false, and ads and the notice are not
                // started.
                if ("0".equals(result.getInitStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 0);
                    bundle.putString("errorMessage", result.getInitStatusMsg());
                    callback.onNegative(bundle);
                    return;
                }
                // Set before the game's callback, so code in onPositive already sees it as true.
                initialized = true;
                initAds(activity);
                // Sent with a null callback: its reply is not used.
                ActionEventReporter.send(new GameExtendsRequest(activity), null, false);
                showNotice(activity);
                callback.onPositive(result);
            }

            @Override
            public void onNegative(Bundle extras) {
                callback.onNegative(extras);
            }
        }, true);
    }

    /**
     * Called on every successful init, so a repeated init builds and initialises a new plugin
     * instance. Matches are exact and case-sensitive, and any other value, or missing meta-data,
     * keeps the current platform.
     */
    private void initAds(Activity activity) {
        String platform = MetaDataUtil.readMetaData(activity, "SW_AD_PLATFORM");
        if ("taku".equals(platform)) {
            adPlatform = new SWTaKuAdImp();
        } else if ("topon".equals(platform)) {
            adPlatform = new SWTopOnAdImp();
        }
        adPlatform.init(activity, MetaDataUtil.readMetaData(activity, "SW_AD_APP_ID"),
                MetaDataUtil.readMetaData(activity, "SW_AD_APP_KEY"));
        // A freshly built platform has no callback, so the one the game set earlier is applied
        // again.
        if (adCallback != null) {
            adPlatform.setAdCallback(adCallback);
        }
        ActionEventReporter.send(new AdvParamsRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                List<AdvertInfo> list = ActionEventReporter.gson.fromJson(data,
                        new TypeToken<List<AdvertInfo>>() {
                        }.getType());
                // The parsed list replaces the stored one. The failure branch is empty, so on
                // error the earlier list stays.
                SessionManager.getInstance().setAdvertList(list);
            }

            @Override
            public void onNegative(Bundle extras) {
            }
        }, false);
    }

    private void showNotice(final Activity activity) {
        ActionEventReporter.send(new RichNoticeRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                NoticeResponse notice = ActionEventReporter.gson.fromJson(data, NoticeResponse.class);
                // The dialog opens only when hasNotice is exactly "1". Confirming runs no extra
                // code.
                if (notice != null && "1".equals(notice.getHasNotice())) {
                    new NoticeDialog(activity, new NoticeDialog.NoticeCallback() {
                        @Override
                        public void onConfirm() {
                        }
                    }).show();
                }
            }

            @Override
            public void onNegative(Bundle extras) {
            }
        }, false);
    }

    /**
     * Opens the login page; the page's login command delivers the user to the wrapper below.
     */
    public void login(final Activity activity, final ICallback<SWUser> callback) {
        // Replaces any earlier user callback. SdkNetActivity reads this one when the page sends
        // its login command. A null user still overwrites the session user and still shows the
        // float window and starts polling; only the save is skipped.
        SessionManager.getInstance().setUserCallback(new ICallback<SWUser>() {
            @Override
            public void onPositive(SWUser user) {
                SessionManager.getInstance().setUser(user);
                if (user != null) {
                    AccountHelper.saveUser(activity, user);
                }
                FloatWindowManager.showFloatWindow(activity);
                SensorPollingHelper.getInstance(activity).startPolling();
                callback.onPositive(user);
            }

            @Override
            public void onNegative(Bundle extras) {
                callback.onNegative(extras);
            }
        });
        // The page is opened after the callback is stored, so a login command from the page always
        // finds it.
        FloatWindowManager.openLoginPage(activity);
    }

    /**
     * Local only: this SDK has no logout endpoint, so it never fails.
     */
    public void logout(Context context, ICallback<Void> callback) {
        SessionManager.getInstance().setUser(null);
        FloatWindowManager.destroyFloatWindow(context);
        stopPolling();
        if (callback != null) { // the page's logout comes without a listener when the game set none
            callback.onPositive(null);
        }
    }

    /**
     * The context is not used. The listener is stored in SessionManager, and the page's logout
     * command passes it to logout.
     */
    public void setLogoutListener(Context context, ICallback<Void> callback) {
        SessionManager.getInstance().setVoidCallback(callback);
    }

    public void pay(final Activity activity, final SWPay payInfo) {
        // payInfo is stored before the request is sent.
        SessionManager.getInstance().setPayInfo(payInfo);
        ActionEventReporter.send(new PayOrderRequest(activity, payInfo), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                PayOrderResponse order = ActionEventReporter.gson.fromJson(data, PayOrderResponse.class);
                String orderNo = order == null ? null : order.getCno();
                // A non-empty "cno" is saved with the product id and opens the cashier page with
                // the session URL. An empty or missing one opens nothing and releases the guard
                // here instead of in the page's onDestroy.
                if (!TextUtils.isEmpty(orderNo)) {
                    SdkInitializer.getInstance().getDatabase().saveOrder(new OrderRecord(orderNo, payInfo.getProductId()));
                    Bundle bundle = new Bundle();
                    bundle.putString("PayUrl", SessionManager.getInstance().getUrl());
                    SdkNetActivity.launch(activity, 2, bundle);
                } else {
                    SessionManager.getInstance().setPrivacyPending(false);
                }
                // Called in both branches with orderNo, which may be null. There is no null check
                // on the order callback, so the game must have set one in SessionManager before
                // paying.
                SessionManager.getInstance().getOrderCallback().onSuccess(orderNo);
            }

            @Override
            public void onNegative(Bundle extras) {
                // On failure the guard is released first. Then the error Bundle's code and message
                // are converted into an SWError.
                SessionManager.getInstance().setPrivacyPending(false);
                SessionManager.getInstance().getOrderCallback().onFail(
                        new SWError(extras.getInt("code"), extras.getString("errorMessage")));
            }
        }, true);
    }

    public void submitRole(Activity activity, SWRole role) {
        // Sent with a null callback: the role report has no answer for the game.
        ActionEventReporter.send(new RoleReport(activity, role), null, false);
    }

    public void queryRealNameInfo(Activity activity, final ICallback<Bundle> callback) {
        ActionEventReporter.send(new RealNameStateRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                RealNameState state = ActionEventReporter.gson.fromJson(data, RealNameState.class);
                Bundle bundle = new Bundle();
                // When the parse gives null, the Bundle stays empty and the game's getInt reads
                // return 0.
                if (state != null) {
                    bundle.putInt("state", state.getState());
                    bundle.putInt("adult", state.getAdult());
                    bundle.putInt("age", state.getAge());
                }
                callback.onPositive(bundle);
            }

            @Override
            public void onNegative(Bundle extras) {
                Bundle bundle = new Bundle();
                // The error code goes under "state", the same key where a success puts the
                // real-name state.
                bundle.putInt("state", extras.getInt("code"));
                bundle.putString("errorMessage", extras.getString("errorMessage"));
                callback.onNegative(bundle);
            }
        }, false);
    }

    /**
     * Always true, whatever the activity.
     */
    public boolean hasExitGameDialog(Activity activity) {
        return true;
    }

    public void showExitGameDialog(final Activity activity) {
        // The one-element array lets the callback reach the dialog that is built in the same
        // statement.
        final ExitDialog[] dialog = new ExitDialog[1];
        dialog[0] = new ExitDialog(activity, new ExitDialog.ExitCallback() {
            @Override
            public void onConfirm(View sender) {
                dialog[0].dismiss();
                activity.finish();
            }
        });
        dialog[0].show();
    }

    public void joinQqGroup(final Activity activity) {
        ActionEventReporter.send(new CustomerServiceRequest(activity), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // The reply's "info" value is itself JSON text holding the key:
                // {"info":"{\"QQGroupKey\":\"abc\"}"} gives "abc". A parse error is printed and
                // leaves the key empty, which shows the not-configured toast.
                String key = "";
                try {
                    if (!TextUtils.isEmpty(data)) {
                        String info = new JSONObject(data).optString("info");
                        if (!TextUtils.isEmpty(info)) {
                            key = new JSONObject(info).optString("QQGroupKey");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(key)) {
                    ToastHelper.show(activity, "暂无配置QQ群");
                    return;
                }
                try {
                    // The key is appended as is to an already encoded URL. If no installed app
                    // handles the scheme, a toast is shown instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key)));
                } catch (ActivityNotFoundException e) {
                    ToastHelper.show(activity, "请检查设备是否安装了手机QQ");
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                ToastHelper.show(activity, extras.getString("errorMessage"));
            }
        }, false);
    }

    public void openCustomerService(Activity activity) {
        FloatWindowManager.openCustomerService(activity);
    }

    public void openUserCenter(Activity activity) {
        // Makes the same call that login makes, but sets no user callback.
        FloatWindowManager.openLoginPage(activity);
    }

    /**
     * The role is not sent: the request reads only the session user.
     */
    public void openGame(Activity activity, SWRoleEntity role, boolean autoValid, final SWCallback<Bundle> callback) {
        // The role is ignored. The raw reply goes to the game under "data", and a null callback is
        // allowed on both paths.
        ActionEventReporter.send(new MinigameListRequest(activity, autoValid), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data);
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onNegative(Bundle extras) {
                if (callback != null) {
                    callback.onFail(new SWError(extras.getInt("code"), extras.getString("errorMessage")));
                }
            }
        }, true);
    }

    public void playAd(Activity activity, String placementId) {
        adPlatform.playAd(activity, placementId);
    }

    public void setAdCallback(IAdCallback callback) {
        // Stored first, so initAds can reapply the callback after it swaps the platform.
        adCallback = callback;
        adPlatform.setAdCallback(callback);
    }

    public boolean needRequirePermission() {
        return needRequirePermission;
    }

    public void setNeedRequirePermission(boolean needRequire) {
        needRequirePermission = needRequire;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil gets the result before the ad plugin does.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.startApp(activity);
        }
    }

    public void onResume(Activity activity) {
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onResume(activity);
        }
        // The float window comes back only while a session user exists.
        if (SessionManager.getInstance().getUser() != null) {
            FloatWindowManager.showFloatWindow(activity);
        }
    }

    public void onPause(Activity activity) {
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onPause(activity);
        }
        // Hidden on every pause, logged in or not.
        FloatWindowManager.hideFloatWindow(activity);
    }

    public void onDestroy(Activity activity) {
        if (SWApplication.commonAdApi != null) {
            SWApplication.commonAdApi.onDestroy(activity);
        }
        // Destroys the window and stops polling, the same cleanup that logout does.
        FloatWindowManager.destroyFloatWindow(activity);
        stopPolling();
    }

    /**
     * These hooks are empty. CpsManager has the matching logging hooks.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void handleNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void stopPolling() {
        // Uses the static instance rather than getInstance, so a helper is never created only to
        // be stopped.
        if (SensorPollingHelper.instance != null) {
            SensorPollingHelper.instance.stopPolling();
        }
    }
}
