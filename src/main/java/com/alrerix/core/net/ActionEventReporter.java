/*
 * Sends a channel request as one form POST and hands the parsed reply back on the main thread.
 * send takes the URL and params from the request, adds time and sign, passes the URL through
 * route, and enqueues the call on the shared OkHttp client. Both network outcomes go to deliver,
 * which closes any loading dialog and calls onPositive only for code 200, otherwise onNegative
 * with a code and message. The other public methods forward to send, except getFloatIconBitmap,
 * which always answers with onNegative.
 */
package com.alrerix.core.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;
import com.alrerix.package_.account.HashUtil;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.package_.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The channel SDK's sender: one POST of the request's form fields, reply {"code":200,"msg":..,
 * "data":..} delivered on the main looper. The other static methods are names the callers use for
 * the same operation.
 */
public class ActionEventReporter {

    public static final Gson gson = new Gson();

    static final String SIGN_KEY = "YOUR_SIGN_SECRET";

    /**
     * One client serves every send, so OkHttp can reuse its connections and threads across calls.
     */
    static final OkHttpClient client = new OkHttpClient();

    /**
     * Dialog and callback work is posted here because OkHttp runs its callbacks on its own
     * threads.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(RequestBase request, final ICallback<String> cb, boolean showDialog) {
        // A one-slot array lets the dialog created in the posted runnable reach deliver later; it
        // stays null when no dialog is shown, and deliver checks for that.
        final LoadingDialog[] dialog = new LoadingDialog[1];
        // The dialog needs a live Activity; with any other Context, or a finishing Activity, the
        // request still goes out, just without a dialog.
        if (showDialog && request.context instanceof Activity && !((Activity) request.context).isFinishing()) {
            final Activity activity = (Activity) request.context;
            // Posted before the call is enqueued, so on the main looper it runs ahead of deliver's
            // runnable, which then finds the dialog and dismisses it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may start finishing between the post and
                    // the run.
                    if (!activity.isFinishing()) {
                        dialog[0] = new LoadingDialog(activity);
                        dialog[0].show();
                    }
                }
            });
        }
        final String url = request.getUrl();
        RequestParams params = request.buildParams();
        // Signing after buildParams means time and sign cover every field the subclass added; the
        // params map is changed in place.
        addTimeAndSign(params);
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        Request httpRequest = new Request.Builder().url(route(url)).post(body.build()).build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure becomes code -1; String.valueOf turns a null exception
                // message into the text "null".
                deliver(url, cb, dialog, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully before close; the HTTP status is kept only for the error
                // text below.
                String text = response.body() == null ? "" : response.body().string();
                int status = response.code();
                response.close();
                int code;
                String msg;
                String data;
                try {
                    // Any reply that is not a JSON object with a code readable as an int throws
                    // here, so an HTML 502 page gives onNegative with code -1 and "HTTP 502".
                    JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
                    code = envelope.get("code").getAsInt();
                    JsonElement m = envelope.get("msg");
                    msg = m == null || m.isJsonNull() ? "" : m.getAsString();
                    data = dataText(envelope.get("data"));
                } catch (RuntimeException notEnvelope) {
                    deliver(url, cb, dialog, -1, "HTTP " + status, null);
                    return;
                }
                // The envelope's code decides the outcome, not the HTTP status:
                // {"code":401,"msg":"x"} reaches onNegative with 401 and "x" even on HTTP 200.
                deliver(url, cb, dialog, code, msg, data);
            }
        });
    }

    /**
     * The reply's data as text: an object or array as JSON, a string as is, "" when absent.
     */
    static String dataText(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return "";
        }
        // For "data":{"a":1} the result is {"a":1}, for "data":5 it is "5", and a string comes
        // back without its quotes.
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        return data.toString();
    }

    static void deliver(final String url, final ICallback<String> cb, final LoadingDialog[] dialog,
                        final int code, final String msg, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog[0] != null && dialog[0].isShowing()) {
                    dialog[0].dismiss();
                }
                // With no callback, the result is only logged, whether it succeeded or not.
                if (cb == null) {
                    SdkLogger.log(url + " -> " + code + " " + msg);
                } else if (code == 200) {
                    cb.onPositive(data);
                } else {
                    Bundle error = new Bundle();
                    error.putInt("code", code);
                    error.putString("errorMessage", msg);
                    cb.onNegative(error);
                }
            }
        });
    }

    /**
     * With the system property aw.server set, https://HOST/PATH?QUERY goes to
     * ${aw.server}/HOST/PATH?QUERY; unset, the URL is used as written.
     */
    static String route(String url) {
        String server = System.getProperty("aw.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        return (server.endsWith("/") ? server : server + "/") + rest;
    }

    /**
     * Nulls become "", then time (unix seconds) and sign: the hash of the values sorted by key,
     * concatenated, plus the sign key.
     */
    static void addTimeAndSign(Map<String, String> p) {
        // Nulls are replaced first so the concatenation below never contains the word null.
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
        // Time is added before sorting, so it is signed like any other key, and it overwrites any
        // time value the caller set.
        p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        List<String> keys = new ArrayList<>(p.keySet());
        Collections.sort(keys);
        StringBuilder raw = new StringBuilder();
        // Only values are joined, with no keys or separators: {a=1, b=2} with time 100 gives
        // 12100, followed by SIGN_KEY.
        for (String key : keys) {
            raw.append(p.get(key));
        }
        // The sign field is added last, so it is not part of its own input.
        p.put("sign", HashUtil.hash(raw.append(SIGN_KEY).toString()));
    }

    public static void report(RequestBase request, ICallback<String> cb, boolean showDialog) {
        send(request, cb, showDialog);
    }

    public static void reportAd(RequestBase request, ICallback<String> cb, boolean showDialog) {
        send(request, cb, showDialog);
    }

    public static void submitRequest(RequestBase request, ICallback<String> cb, boolean showDialog) {
        send(request, cb, showDialog);
    }

    /**
     * The overloads without a flag, here and in request and queryProduct, show the dialog.
     */
    public static void sendRequest(RequestBase request, ICallback<String> cb) {
        send(request, cb, true);
    }

    public static void sendRequest(RequestBase request, ICallback<String> cb, boolean showDialog) {
        send(request, cb, showDialog);
    }

    public static void request(RequestBase request, ICallback<String> cb) {
        send(request, cb, true);
    }

    public static void request(RequestBase request, ICallback<String> cb, boolean showDialog) {
        send(request, cb, showDialog);
    }

    public static void queryProduct(RequestBase request, ICallback<String> cb) {
        send(request, cb, true);
    }

    /**
     * There is no icon URL to fetch (SessionManager.getDefaultInfo() is null), so the caller is
     * told to fall back to its bundled icon. Called from a pool thread: the answer is posted.
     */
    public static void getFloatIconBitmap(final ICallback<Bitmap> cb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The error Bundle is null here, unlike the one deliver sends, so the callback
                // cannot read a code from it.
                cb.onNegative(null);
            }
        });
    }
}
