/*
 * Wraps a set of rebate-related server calls behind one shared instance and turns each raw string
 * response into a typed result for an SWCallback. Each request method builds a request object and
 * hands it to ActionEventReporter.send with an ICallback. On a positive response it parses the
 * JSON, sometimes decoding a nested JSON string field into a typed list, and calls onSuccess.
 * Parse exceptions and negative responses both become onFail with an SWError built by getError.
 * Many methods fall back to currentHid when no hid is given, and in this code that field is
 * written only by the two nested callbacks that run getHid first and then chain the real request.
 * The two exchange methods use boolean fields to drop calls made while an earlier one is still
 * awaiting its response.
 */
package com.alrerix.cbase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.v6.BonusAllList;
import com.alrerix.clogic.out.v6.RebateAliAuth;
import com.alrerix.clogic.out.v6.RebateAuthStatus;
import com.alrerix.clogic.out.v6.RebateExchange;
import com.alrerix.clogic.out.v6.RebateExchangeGrab;
import com.alrerix.clogic.out.v6.RebateExchangeLog;
import com.alrerix.clogic.out.v6.RebateInit;
import com.alrerix.clogic.out.v6.RebateReceive;
import com.alrerix.clogic.out.v6.RebateShow;
import com.alrerix.clogic.out.v6.RebateStore;
import com.alrerix.clogic.out.v6.RebateStoreCode;
import com.alrerix.clogic.out.v6.RebateStoreReceive;
import com.alrerix.clogic.out.v6.RebateUser;
import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.hid.RebateInfoRequest;
import com.alrerix.package_.rebate2.AliAuthRequest;
import com.alrerix.package_.rebate2.AuthStatusRequest;
import com.alrerix.package_.rebate2.ExchangeConfGrabAliRequest;
import com.alrerix.package_.rebate2.ExchangeLogRequest;
import com.alrerix.package_.rebate2.ExchangeAliRequest;
import com.alrerix.package_.rebate2.InitRequest;
import com.alrerix.package_.rebate2.ReceiveRequest;
import com.alrerix.package_.rebate2.ShowRequest;
import com.alrerix.package_.rebate2.StatusRequest;
import com.alrerix.package_.rebate2.StoreCodeRequest;
import com.alrerix.package_.rebate2.StoreReceiveRequest;
import com.alrerix.package_.rebate2.StoreRequest;
import com.alrerix.package_.rebate2.UserRequest;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared fallback hid, a user id slot and the two exchange guards; every request method
 * reads or writes these fields on the instance it is called on.
 */
public class RebateSdk {

    /**
     * Fallback hid for request methods whose caller passes a null or empty hid. It starts null and
     * is assigned here only by InitHidCallback and OpenStateHidCallback after getHid succeeds, so
     * a fallback made before either has run sends null.
     */
    public String currentHid;
    /**
     * Read and written only through getUserId and setUserId; the request methods take userId as a
     * parameter and never read this field.
     */
    public String currentUserId;
    /**
     * Guard for rebateExchangeAli. It is set when a request goes out and cleared in both response
     * branches, so a call made before the response arrives returns at once and its listener is
     * never invoked.
     */
    public boolean exchangeCall = false;
    /**
     * Guard for rebateExchangeGrabAli, working the same way as exchangeCall but independent of it.
     */
    public boolean exchangeGrabCall = false;

    /**
     * Converts the error Bundle from an ICallback negative into an SWError, reading "code"
     * (default -1) and "errorMessage" (default empty). Callers pass null when a positive response
     * fails to parse, so code -1000 marks a local parse failure while server bundles keep their
     * own code. Example: a bundle holding only errorMessage "x" yields code -1 and message "x".
     */
    final SWError getError(Bundle bundle) {
        // A new SWError is built on every call, so listeners never share one error object.
        SWError error = new SWError();
        if (bundle != null) {
            try {
                error.setCode(bundle.getInt("code", -1));
                error.setMsg(bundle.getString("errorMessage", ""));
            } catch (Exception e) {
                // An exception while reading the bundle also maps to -1000, but with a different
                // message from the null-bundle case, so the two can be told apart.
                error.setCode(-1000);
                error.setMsg("未知异常1");
            }
        } else {
            error.setCode(-1000);
            error.setMsg("未知异常2");
        }
        return error;
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static RebateSdk instance;

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * inner test, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static RebateSdk getInstance() {
        if (instance == null) {
            synchronized (RebateSdk.class) {
                if (instance == null) {
                    instance = new RebateSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a RebateInfoRequest and passes the "hid" field of the JSON response to
     * listener.onSuccess. It does not store the hid; the nested callbacks do that. Example: a
     * response of {"hid":""} or {} still reaches onSuccess, with an empty hid.
     */
    public void getHid(Activity act, final SWCallback<String> listener, boolean... isShowDialog) {
        // Optional trailing flag, passed straight to ActionEventReporter.send. With no extra
        // argument it is true, and only the first extra value is read: getHid(act, cb) passes
        // true, while getHid(act, cb, false) passes false. Every request method below uses the
        // same idiom.
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new RebateInfoRequest(act), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // optString with a default turns a missing key into an empty string instead of
                    // an exception, so only a body that is not a JSON object reaches the catch.
                    String hid = object.optString("hid", "");
                    if (listener != null) {
                        listener.onSuccess(hid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // getError(null) gives code -1000, keeping a parse failure apart from
                        // codes carried in a server bundle.
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                // A negative response passes the reporter's bundle through getError unchanged.
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    public String getUserId() {
        return currentUserId;
    }

    /**
     * Stores the value as given, null or empty included, with no validation.
     */
    public void setUserId(String userId) {
        this.currentUserId = userId;
    }

    /**
     * Runs InitRequest and delivers a RebateInit whose rebate-type list is already decoded. With a
     * null or empty hid it calls getHid with the dialog flag forced to false. InitHidCallback then
     * stores the fetched hid and sends InitRequest with the caller's flag. With a non-empty hid
     * the request goes out at once and currentHid is left untouched. Unlike most methods here, it
     * never falls back to currentHid.
     */
    public void rebateInit(final Activity act, final String hid, final String userId, final SWCallback<RebateInit> listener, boolean... isShowDialog) {
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        if (TextUtils.isEmpty(hid)) {
            // fetch the hid first, then run the init request
            getHid(act, new InitHidCallback(this, act, hid, userId, listener, isShow), false);
        } else {
            // Response handling matches InitHidCallback.InitCallback, written inline here.
            ActionEventReporter.send(new InitRequest(act, hid, userId), new ICallback<String>() {
                @Override
                public void onPositive(String data) {
                    try {
                        // An empty body makes Gson return null, so the getter call on the next
                        // lines throws and ends in the catch as code -1000.
                        RebateInit init = ActionEventReporter.gson.fromJson(data, RebateInit.class);
                        // The rebate types arrive as a JSON string inside the response, so they
                        // are decoded in a second pass. The anonymous TypeToken subclass keeps the
                        // List<RebateType> element type, which a plain List.class would lose.
                        Type type = new TypeToken<List<RebateInit.RebateType>>() {
                        }.getType();
                        List<RebateInit.RebateType> rebateListAll = ActionEventReporter.gson.fromJson(init.getRebateTypes(), type);
                        // The decoded list is attached before onSuccess, so the listener gets it
                        // ready to use; a null rebate-types string leaves the list null.
                        init.setRebateTypeList(rebateListAll);
                        if (listener != null) {
                            listener.onSuccess(init);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            // Any exception from either parse pass is reported as code -1000, not
                            // only JSONException.
                            listener.onFail(getError(null));
                        }
                    }
                }

                @Override
                public void onNegative(Bundle errorBundle) {
                    if (listener != null) {
                        listener.onFail(getError(errorBundle));
                    }
                }
            }, isShow);
        }
    }

    /**
     * Pages through rebate entries. page, pageCount and type go into ShowRequest unchanged as
     * strings, so no range check happens here.
     */
    public void rebateShow(final Activity act, final String userId, final String hid, final String page, final String pageCount, final String type, final SWCallback<RebateShow> listener, boolean... isShowDialog) {
        // Example: hid "" or null with currentHid "h1" sends "h1", while hid "h2" sends "h2"
        // whatever currentHid holds.
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new ShowRequest(act, userId, hidY, page, pageCount, type), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateShow init = ActionEventReporter.gson.fromJson(data, RebateShow.class);
                    Type type = new TypeToken<List<RebateShow.RebateList>>() {
                    }.getType();
                    // getRebateListStr holds the entries as a nested JSON string. It is decoded
                    // here and attached with setRebateList before the listener sees the object.
                    List<RebateShow.RebateList> allList = ActionEventReporter.gson.fromJson(init.getRebateListStr(), type);
                    init.setRebateList(allList);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Fetches a user's rebate records for a time range, type id, page size and page. Before
     * calling onSuccess it decodes two nested string fields: the money list with Gson, and the
     * grouped bonus list by hand.
     */
    public void rebateUser(final Activity act, final String userId, final String hid, final String startTime, final String endTime, final String typeId, final String limit, final String page, final SWCallback<RebateUser> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new UserRequest(act, userId, hidY, startTime, endTime, typeId, limit, page), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateUser init = ActionEventReporter.gson.fromJson(data, RebateUser.class);
                    Type moneyListType = new TypeToken<List<RebateUser.MoneyList>>() {
                    }.getType();
                    // Money entries arrive as a JSON string in getMoneylist and are decoded into
                    // MoneyList items.
                    List<RebateUser.MoneyList> moneyStages = ActionEventReporter.gson.fromJson(init.getMoneylist(), moneyListType);
                    init.setAllMoneyList(moneyStages);

                    String bonusallList = init.getBonusalllist();
                    // The bonus list is a JSON array of groups, each an object with typeid,
                    // typename and its own bonuslist. It is walked with org.json, and only each
                    // inner bonuslist goes to Gson. If the string is not a JSON array, the
                    // JSONException ends in the catch as code -1000.
                    JSONArray bonusArray = new JSONArray(bonusallList);
                    List<BonusAllList> bonusGroups = new ArrayList<>();
                    int length = bonusArray.length();
                    for (int i = 0; i < length; i++) {
                        BonusAllList list = new BonusAllList();
                        // If an element is not a JSON object, the cast throws ClassCastException
                        // and the whole call fails with code -1000; no partial list is delivered.
                        JSONObject groupJson = (JSONObject) bonusArray.get(i);
                        // optString gives an empty string for a missing typeid or typename instead
                        // of failing.
                        list.setTypeid(groupJson.optString("typeid"));
                        list.setTypename(groupJson.optString("typename"));
                        // optString also turns a nested array value into its JSON text, so
                        // bonuslist decodes whether the server sends it as a string or as an
                        // array. A missing key gives "", for which Gson returns null, so that
                        // group carries a null detail list.
                        String bonuslist = groupJson.optString("bonuslist");
                        Type bonusListType = new TypeToken<List<RebateUser.BonusList>>() {
                        }.getType();
                        List<RebateUser.BonusList> bonusDetails = ActionEventReporter.gson.fromJson(bonuslist, bonusListType);
                        list.setBonusAllLists(bonusDetails);
                        // Groups are added in array order. Example:
                        // [{"typeid":"1","typename":"A","bonuslist":[]}] gives one BonusAllList
                        // with typeid "1", typename "A" and an empty detail list.
                        bonusGroups.add(list);
                    }
                    // Set only after every group has parsed, so the listener never sees a
                    // half-filled bonus list.
                    init.setAllBonusList(bonusGroups);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Sends pwd, phone, money, relaction, openId and empowerId exactly as given and returns the
     * parsed RebateReceive with no nested decoding. money stays a string, so no numeric check
     * happens here.
     */
    public void rebateReceive(final Activity act, final String userId, final String hid, final String pwd, final String phone, final String money, final String relaction, final String openId, final String empowerId, final SWCallback<RebateReceive> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new ReceiveRequest(act, userId, hidY, pwd, phone, money, relaction, openId, empowerId), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateReceive init = ActionEventReporter.gson.fromJson(data, RebateReceive.class);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Lists store items by page, page size and type. The item list arrives as a nested JSON string
     * from getStorelistStr and is decoded into Storelist entries before delivery.
     */
    public void rebateStore(final Activity act, final String userId, final String hid, final String page, final String perPageNum, final String type, final SWCallback<RebateStore> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new StoreRequest(act, userId, hidY, page, perPageNum, type), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateStore init = ActionEventReporter.gson.fromJson(data, RebateStore.class);
                    Type type = new TypeToken<List<RebateStore.Storelist>>() {
                    }.getType();
                    List<RebateStore.Storelist> storelist = ActionEventReporter.gson.fromJson(init.getStorelistStr(), type);
                    init.setStorelists(storelist);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Sends an AliAuthRequest with userId and empowerId. The third request argument is openId,
     * replaced by currentHid only when openId is null or empty. The result is returned as parsed,
     * with no nested lists.
     */
    public void rebateAliAuth(final Activity act, final String userId, final String openId, final String empowerId, final SWCallback<RebateAliAuth> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(openId) ? currentHid : openId;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new AliAuthRequest(act, userId, hidY, empowerId), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateAliAuth init = ActionEventReporter.gson.fromJson(data, RebateAliAuth.class);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Queries an auth status using searchType plus name, idCard, mobileno and aliasAccount, all
     * forwarded unchanged. The result is a single RebateAuthStatus without nested lists.
     */
    public void rebateAuthStatus(final Activity act, final String userId, final String hid, final String searchType, final String name, final String idCard, final String mobileno, final String aliasAccount, final SWCallback<RebateAuthStatus> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new AuthStatusRequest(act, userId, hidY, searchType, name, idCard, mobileno, aliasAccount), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateAuthStatus init = ActionEventReporter.gson.fromJson(data, RebateAuthStatus.class);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Pages through the exchange history. The entries are a nested JSON string from
     * getExchangeLogStr, decoded into ExchangeLog items and set on the result before delivery.
     */
    public void rebateExchangeLog(final Activity act, final String userId, final String hid, final String page, final String perPageNum, final SWCallback<RebateExchangeLog> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new ExchangeLogRequest(act, userId, hidY, page, perPageNum), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateExchangeLog log = ActionEventReporter.gson.fromJson(data, RebateExchangeLog.class);
                    Type type = new TypeToken<List<RebateExchangeLog.ExchangeLog>>() {
                    }.getType();
                    List<RebateExchangeLog.ExchangeLog> exchangeLogs = ActionEventReporter.gson.fromJson(log.getExchangeLogStr(), type);
                    log.setExchangeLogList(exchangeLogs);
                    if (listener != null) {
                        listener.onSuccess(log);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Sends an ExchangeConfGrabAliRequest with the real name, mobile and card or account details.
     * While exchangeGrabCall is set, further calls return without sending and without calling
     * their listener.
     */
    public void rebateExchangeGrabAli(final Activity act, final String userId, final String hid, final String realName, final String mobile, final String bankcardNo, final String bankName, final String bankcardType, final String alizfbappNo, final SWCallback<RebateExchangeGrab> listener, boolean... isShowDialog) {
        // ignore repeated calls while a request is still pending
        if (exchangeGrabCall) {
            return;
        }
        // Set before send, so a second call arriving before the response is dropped. The positive
        // and negative branches both clear it.
        exchangeGrabCall = true;
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new ExchangeConfGrabAliRequest(act, userId, hidY, realName, mobile, bankcardNo, bankName, bankcardType, alizfbappNo), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateExchangeGrab init = ActionEventReporter.gson.fromJson(data, RebateExchangeGrab.class);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
                // Cleared after the listener has run, whether parsing succeeded or not. A listener
                // that calls this method again from inside onSuccess or onFail still sees the flag
                // set, so that call is dropped.
                exchangeGrabCall = false;
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
                // Same clearing on the negative path, again after the listener returns, so the
                // next call can go out.
                exchangeGrabCall = false;
            }
        }, isShow);
    }

    /**
     * Submits the exchange itself, including smsCode and the total amount as a string.
     * exchangeCall guards it the same way exchangeGrabCall guards rebateExchangeGrabAli. The two
     * flags are independent, so a grab and an exchange can be pending together.
     */
    public void rebateExchangeAli(final Activity act, final String userId, final String hid, final String realName, final String mobile, final String smsCode, final String bankcardType, final String bankcardNo, final String bankName, final String alizfbappNo, final String total, final SWCallback<RebateExchange> listener, boolean... isShowDialog) {
        // ignore repeated calls while a request is still pending
        if (exchangeCall) {
            return;
        }
        exchangeCall = true;
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new ExchangeAliRequest(act, userId, hidY, realName, mobile, smsCode, bankcardType, bankcardNo, bankName, alizfbappNo, total), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateExchange exchange = ActionEventReporter.gson.fromJson(data, RebateExchange.class);
                    if (listener != null) {
                        listener.onSuccess(exchange);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
                // Cleared only after the listener returns; a re-entrant call made from inside the
                // listener is still dropped.
                exchangeCall = false;
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
                exchangeCall = false;
            }
        }, isShow);
    }

    /**
     * Looks up codes for a store item identified by returnId and assistId. The gift list is a
     * nested JSON string from getGiftListStr, decoded into GiftList items.
     */
    public void rebateStoreCode(final Activity act, final String userId, final String hid, final String returnId, final String assistId, final SWCallback<RebateStoreCode> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new StoreCodeRequest(act, userId, hidY, returnId, assistId), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateStoreCode init = ActionEventReporter.gson.fromJson(data, RebateStoreCode.class);
                    Type type = new TypeToken<List<RebateStoreCode.GiftList>>() {
                    }.getType();
                    List<RebateStoreCode.GiftList> giftlist = ActionEventReporter.gson.fromJson(init.getGiftListStr(), type);
                    // The listener receives the object only after the decoded gifts are attached;
                    // a failure in decoding gives onFail instead.
                    init.setGiftLists(giftlist);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Submits delivery details (consignee, phone, province, city, address) for the purchase buyId
     * and returns the parsed RebateStoreReceive as it is.
     */
    public void rebateStoreReceive(final Activity act, final String userId, final String hid, final String buyId, final String consignee, final String phone, final String province, final String city, final String address, final SWCallback<RebateStoreReceive> listener, boolean... isShowDialog) {
        String hidY = TextUtils.isEmpty(hid) ? currentHid : hid;
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        ActionEventReporter.send(new StoreReceiveRequest(act, userId, hidY, buyId, consignee, phone, province, city, address), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                try {
                    RebateStoreReceive init = ActionEventReporter.gson.fromJson(data, RebateStoreReceive.class);
                    if (listener != null) {
                        listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (listener != null) {
                    listener.onFail(getError(errorBundle));
                }
            }
        }, isShow);
    }

    /**
     * Reports the open state as a Boolean. With a null or empty hid it calls getHid with the
     * caller's dialog flag, and OpenStateHidCallback then sends StatusRequest with the flag fixed
     * to false, the reverse of rebateInit. With a hid it sends StatusRequest directly using the
     * caller's flag.
     */
    public void rebateOpenState(final Activity act, final String hid, final String userId, final SWCallback<Boolean> listener, boolean... isShowDialog) {
        boolean isShow = isShowDialog.length > 0 ? isShowDialog[0] : true;
        if (TextUtils.isEmpty(hid)) {
            // fetch the hid first, then query the open state
            getHid(act, new OpenStateHidCallback(this, act, userId, listener), isShow);
        } else {
            ActionEventReporter.send(new StatusRequest(act, hid, userId), new ICallback<String>() {
                @Override
                public void onPositive(String data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Only the string "1" means true. "0", a missing key (defaulting to "0")
                        // or another value such as "true" gives false. A numeric 1 also gives
                        // true, because optString converts it to "1".
                        String openStateStatus = object.optString("holidayStatus", "0");
                        boolean status = "1".equals(openStateStatus);
                        if (listener != null) {
                            listener.onSuccess(status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            // A body that is not a JSON object is reported as onSuccess(false)
                            // rather than as a failure, the same way as a closed state. Only a
                            // negative response reaches onFail.
                            listener.onSuccess(false);
                        }
                    }
                }

                @Override
                public void onNegative(Bundle errorBundle) {
                    if (listener != null) {
                        listener.onFail(getError(errorBundle));
                    }
                }
            }, isShow);
        }
    }

    /**
     * Continuation used by rebateInit when no hid was supplied. It receives the hid from getHid,
     * records it, then sends InitRequest itself and forwards the outcome to the caller's listener
     * through InitCallback. listener is raw-typed, so its onSuccess accepts the RebateInit without
     * a cast.
     */
    public static class InitHidCallback implements SWCallback<String> {
        public final Activity activity;
        public final String hostId;
        public final String userId;
        public final SWCallback listener;
        /**
         * The caller's dialog choice, applied to the InitRequest; the getHid step before it always
         * ran with false.
         */
        public final boolean flag;
        /**
         * The instance whose currentHid is written and whose getError builds failures, so state
         * lands on the RebateSdk that started the chain.
         */
        public final RebateSdk sdk;

        public InitHidCallback(final RebateSdk sdk, final Activity act, final String hid, final String userId, final SWCallback listener, final boolean flag) {
            this.sdk = sdk;
            this.activity =  act;
            this.hostId = hid;
            this.userId = userId;
            this.listener = listener;
            this.flag = flag;
        }

        @Override
        public void onSuccess(String hid) {
            // The hid is stored on the instance, so later request methods can fall back to it, and
            // in SessionManager. The request then reads it back from sdk.currentHid, so an empty
            // hid from getHid is stored and sent as-is.
            sdk.currentHid = hid;
            SessionManager.getInstance().setHid(hid);
            ActionEventReporter.send(new InitRequest(activity, sdk.currentHid, userId), new InitCallback(this), flag);
        }

        @Override
        public void onFail(SWError error) {
            // A getHid failure, including its -1000 parse case, goes straight to the caller's
            // listener, and no InitRequest is sent.
            if (listener != null) {
                listener.onFail(error);
            }
        }

        /**
         * Parses the InitRequest response exactly as rebateInit's inline callback does, reaching
         * the listener and getError through the parent callback.
         */
        public static class InitCallback implements ICallback<String> {

            public final InitHidCallback hidCallback;

            public InitCallback(InitHidCallback hidCallback) {
                this.hidCallback = hidCallback;
            }

            @Override
            public void onPositive(String data) {
                try {
                    RebateInit  init = ActionEventReporter.gson.fromJson(data, RebateInit.class);
                    // RebateTypeListToken is a named TypeToken subclass that captures
                    // List<RebateInit.RebateType>, doing the same job as the anonymous token in
                    // rebateInit.
                    Type type = new RebateTypeListToken().getType();
                    List<RebateInit.RebateType> rebateListAll = ActionEventReporter.gson.fromJson(init.getRebateTypes(),type);
                    init.setRebateTypeList(rebateListAll);
                    if (hidCallback.listener != null) {
                        hidCallback.listener.onSuccess(init);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (hidCallback.listener != null) {
                        // Errors are built by the same RebateSdk instance, so a parse failure
                        // gives -1000 as in the inline path.
                        hidCallback.listener.onFail(hidCallback.sdk.getError(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (hidCallback.listener != null) {
                    hidCallback.listener.onFail(hidCallback.sdk.getError(errorBundle));
                }
            }

            public static class RebateTypeListToken extends TypeToken<List<RebateInit.RebateType>> {
            }
        }
    }

    /**
     * Continuation used by rebateOpenState when no hid was supplied. It stores the hid from getHid
     * in currentHid and in the session, then sends StatusRequest and hands the answer to
     * OpenStateCallback.
     */
    public static class OpenStateHidCallback implements SWCallback<String> {

        public final Activity activity;
        public final String userId;
        public final SWCallback listener;
        public final RebateSdk sdk;

        public OpenStateHidCallback(final RebateSdk sdk, final Activity act, final String userId, final SWCallback listener) {
            this.sdk = sdk;
            this.activity = act;
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String hid) {
            sdk.currentHid = hid;
            SessionManager.getInstance().setHid(hid);
            // The false is fixed here, independent of the flag passed to rebateOpenState, which
            // was applied to the getHid step instead.
            ActionEventReporter.send(new StatusRequest(activity, sdk.currentHid, userId), new OpenStateCallback(this), false);
        }

        @Override
        public void onFail(SWError error) {
            // A getHid failure ends the chain here; no StatusRequest is sent.
            if (listener != null) {
                listener.onFail(error);
            }
        }

        /**
         * Applies the same holidayStatus rule as rebateOpenState: "1" gives true, anything else or
         * an unparsable body gives onSuccess(false), and only a negative response calls onFail.
         */
        public static class OpenStateCallback implements ICallback<String> {

            public final OpenStateHidCallback hidCallback;

            public OpenStateCallback(OpenStateHidCallback hidCallback) {
                this.hidCallback = hidCallback;
            }

            @Override
            public void onPositive(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String openStateStatus = object.optString("holidayStatus", "0");
                    boolean status = "1".equals(openStateStatus);
                    if (hidCallback.listener != null) {
                        hidCallback.listener.onSuccess(status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (hidCallback.listener != null) {
                        hidCallback.listener.onSuccess(false);
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorBundle) {
                if (hidCallback.listener != null) {
                    hidCallback.listener.onFail(hidCallback.sdk.getError(errorBundle));
                }
            }
        }
    }
}
