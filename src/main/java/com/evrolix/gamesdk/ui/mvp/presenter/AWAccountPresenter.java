/*
 * Runs the account screens: login, phone binding, sending SMS codes, phone verification and
 * password change or reset. Each method builds a string form map and posts it with
 * AwHttpRequestClient.sendPost, passing an AwResultHandler whose onStart shows a progress dialog
 * and whose onSuccess and getError hide it. Results go to the view held in mView. Successful
 * logins write the token and uid into static fields of AwSdkConstant and flags into
 * AwChannelConstant, save the token under "auto_token" in the "aw_xml" preferences and record the
 * account through AWAccountManager. bindPhone sends AwSdkConstant.UID, so it depends on a login
 * having set that field first.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCodeBean;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.heartbeat.AwHeartbeatUtils;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;
import java.util.Map;

public class AWAccountPresenter extends AWBasePresenter<AWAccountContract.View> implements AWAccountContract.Presenter<AWAccountContract.View> {

    @Override
    public void Login(Context context, String loginType, String account, String password) {
        // Before the request is sent, the float button is destroyed and the heartbeat stopped.
        // Both are restarted only in onSuccess, so after a failed login they stay off.
        AwFloatButton.getInstance().destroy();
        AwHeartbeatUtils.getInstance().stopHeartbeat(AwSdkConstant.context());
        Map<String, String> maps = new HashMap<>();
        maps.put("type", loginType);
        maps.put("user_account", account);
        // The secret is stored under a key that depends on loginType: user_password for "account",
        // phone_code for "mobile" and shanyan for "shanyan". Any other type sends no secret at
        // all, only type, user_account and the two ids.
        if (TextUtils.equals(loginType, "account")) {

            maps.put("user_password", password);
        } else if (TextUtils.equals(loginType, "mobile")) {
            maps.put("phone_code", password);
        } else if (TextUtils.equals(loginType, "shanyan")) {
            maps.put("shanyan", password);
        }
        // The int values AwUtils.getIntFromMateData returns for AW_TOP_GAME_ID and AW_GAME_ID are
        // sent as decimal strings, e.g. 1001 becomes "1001". modifyPassword, retrievePassword and
        // verifyPhone repeat the same step.
        maps.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        maps.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        String url = BaseApi.GF_LOGIN;
        AwResultHandler<LoginBean> awResultHandler = new AwResultHandler<LoginBean>(context) {
            @Override
            public void getError(int code, String msg) {
                // On failure the view is told through loginFail before the dialog is hidden. The
                // float button and heartbeat stopped above are not brought back here.
                mView.get().loginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Token and uid go into static fields of AwSdkConstant, which later calls read as
                // the current user, such as bindPhone here and the coupon and order calls of the
                // pay presenter.
                AwSdkConstant.AUTO_TOKEN = loginBean.getToken_info().getAuto_token();
                AwSdkConstant.UID = String.valueOf(loginBean.getToken_info().getUid());
                // isFcm is true only when the fcm field is exactly "0"; null or any other value
                // gives false. isBindPhone is true for any non-empty phone, so both null and ""
                // count as unbound.
                AwChannelConstant.isFcm = TextUtils.equals(loginBean.getUser_info().getFcm(), "0");
                AwChannelConstant.isBindPhone = !TextUtils.isEmpty(loginBean.getUser_info().getPhone());
                AwChannelConstant.show_phone = loginBean.getUser_info().getShow_phone();
                AwChannelConstant.phoneNumber = loginBean.getUser_info().getPhone();
                // What gets saved depends on the login path. An "account" login saves the typed
                // account with the auto token. Any other path saves the phone from the response,
                // paired with the returned pwd when it is non-empty and with the auto token
                // otherwise.
                if (TextUtils.equals(loginType, "account")) {
                    AWAccountManager.addLoginInfoToSDCard(context, account, loginBean.getToken_info().getAuto_token());
                } else {
                    if (!TextUtils.isEmpty(loginBean.getUser_info().getPwd())) {
                        AWAccountManager.addLoginInfoToSDCard(context, loginBean.getUser_info().getPhone(), loginBean.getUser_info().getPwd());
                    } else {
                        AWAccountManager.addLoginInfoToSDCard(context, loginBean.getUser_info().getPhone(), loginBean.getToken_info().getAuto_token());
                    }
                }
                // accountLogin writes the same "auto_token" key, so the value from whichever login
                // succeeded last is the one kept.
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token",
                        loginBean.getToken_info().getAuto_token());
                // Steps on success run in this order: show the float button, notify the view,
                // start the heartbeat, then call queryCacheOrder on AwPayManager.
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                mView.get().LoginSuccess(loginBean);
                //上报数据
                AwHeartbeatUtils.getInstance().startHeartbeat(AwSdkConstant.context());
                AwPayManager.getInstance().queryCacheOrder();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中...");
            }
        };
        // Nothing goes out until this call, after the handler with all three callbacks has been
        // built.
        AwHttpRequestClient.sendPost(url, maps, LoginBean.class, awResultHandler);
    }

    @Override
    public void accountLogin(Context context, String account, String password) {
        // A second login path that posts username and password to a fixed endpoint. It sends no
        // login type and no game ids, and it does not touch the float button before the request or
        // the heartbeat at any point.
        Map<String, String> maps = new HashMap<>();
        maps.put("username", account);
        maps.put("password", password);
        AwResultHandler<AwLoginBean> awResultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中");
            }

            @Override
            public void onSuccess(AwLoginBean awLoginBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Here isFcm comes from the age field and is true only when getAge() returns 0;
                // for example, an age of 18 gives false.
                AwChannelConstant.isFcm = awLoginBean.getAge() == 0;
                // The uid is taken from the response's rid and the token from its token field.
                // They fill the same static fields and the same preference key that Login fills.
                AwSdkConstant.UID = awLoginBean.getRid();
                AwSdkConstant.AUTO_TOKEN = awLoginBean.getToken();
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token",
                        awLoginBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                // As Login does for "account" logins, this saves the typed account with the token.
                // It then reports through v2LoginSuccess rather than LoginSuccess.
                AWAccountManager.addLoginInfoToSDCard(context, account, awLoginBean.getToken());
                mView.get().v2LoginSuccess(awLoginBean);
            }

            // A failure only hides the dialog; the view receives no callback.
            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=user&ac=login", maps, AwLoginBean.class, awResultHandler);
    }

    @Override
    public void bindPhone(Context context, String mobType, String phone, String rid, String token,
                          String sms_code) {
        // The rid field is filled from AwSdkConstant.UID, which Login or accountLogin set. Binding
        // must therefore follow a successful login, or it sends whatever UID currently holds.
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("verify", sms_code);
        maps.put("rid", AwSdkConstant.UID);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=user&ac=bind", maps, Object.class,
                new AwResultHandler<Object>(context) {
                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "绑定手机中...");
                    }

                    @Override
                    public void onSuccess(Object object) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // Success sets the static AWIsBindPhone flag, which is separate from the
                        // AwChannelConstant.isBindPhone flag that Login sets, and then notifies
                        // the view.
                        AwSdkConstant.AWIsBindPhone = true;
                        mView.get().bindPhoneSuccess();
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                    }
                });
    }

    @Override
    public void getPhoneCode(Context context, String isBind, String phone) {
        // isBind is sent unchanged as the type field; the caller decides its value.
        Map<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("type", isBind);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=sms&ac=send", maps, Object.class,
                new AwResultHandler<Object>(context) {
                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "发送验证码...");
                    }

                    @Override
                    public void onSuccess(Object codeBean) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // The response body is ignored; on success the view receives the fixed
                        // value 60 through setPhoneCode.
                        mView.get().setPhoneCode(60);
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                    }
                });
    }


    @Override
    public void modifyPassword(Context context, String vcode_type, String phoneNumber,
                               String sms_token, String token, String rid,
                               String password) {
        // Sends the new password with sms_token, token and uid (taken from rid), plus the two ids.
        // vcode_id is always the fixed string "100".
        Map<String, String> maps = new HashMap<>();
        maps.put("vcode_type", vcode_type);
        maps.put("vcode_id", "100");
        maps.put("phone", phoneNumber);
        maps.put("user_password", password);
        maps.put("sms_token", sms_token);
        maps.put("token", token);
        maps.put("uid", rid);
        maps.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(),
                "AW_TOP_GAME_ID")));
        maps.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(),
                "AW_GAME_ID")));
        String url = BaseApi.GF_PHONE_MODIFY_PWD;
        AwResultHandler<Object> awResultHandler = new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "修改密码中...");
            }

            @Override
            public void onSuccess(Object object) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The view gets back the phone and password exactly as passed in, not values read
                // from the response.
                mView.get().modifyPwdSuccess(phoneNumber, password);
            }

            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, maps, Object.class, awResultHandler);

    }

    @Override
    public void retrievePassword(Context context, String vcode_type, String sms_token, String phoneNumber, String password) {
        // Uses the same fields as modifyPassword without token and uid. It needs only the phone,
        // an sms token and the new password, and it posts to GF_PHONE_REPASSWORD.
        Map<String, String> maps = new HashMap<>();
        maps.put("vcode_type", vcode_type);
        maps.put("vcode_id", "100");
        maps.put("phone", phoneNumber);
        maps.put("user_password", password);
        maps.put("sms_token", sms_token);
        maps.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(),
                "AW_TOP_GAME_ID")));
        maps.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(),
                "AW_GAME_ID")));
        String url = BaseApi.GF_PHONE_REPASSWORD;
        AwResultHandler<Object> awResultHandler = new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "修改密码中...");
            }

            @Override
            public void onSuccess(Object object) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                mView.get().rePwdSuccess(phoneNumber, password);
            }

            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, maps, Object.class, awResultHandler);

    }

    @Override
    public void verifyPhone(Context context, String vcode_type, String phoneNumber, String vcode) {
        // Posts vcode_type, phone and vcode with the fixed vcode_id and the two ids to
        // GF_CODE_VERIFY.
        Map<String, String> maps = new HashMap<>();
        maps.put("vcode_type", vcode_type);
        maps.put("vcode_id", "100");
        maps.put("phone", phoneNumber);
        maps.put("vcode", vcode);
        maps.put("tgid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_TOP_GAME_ID")));
        maps.put("gid", String.valueOf(AwUtils.getIntFromMateData(AwSdkConstant.context(), "AW_GAME_ID")));
        String url = BaseApi.GF_CODE_VERIFY;
        AwResultHandler<AWCodeBean> awResultHandler = new AwResultHandler<AWCodeBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "手机验证中...");
            }

            @Override
            public void onSuccess(AWCodeBean codeBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The only value kept from the AWCodeBean is its sms token, which goes to the
                // view. modifyPassword and retrievePassword each post a field of the same name.
                mView.get().verifyPhoneSuccess(codeBean.getSms_token());
            }

            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, maps, AWCodeBean.class, awResultHandler);


    }
}
