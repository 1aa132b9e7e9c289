/*
 * Sends every SDK form POST and turns the reply into callbacks. sendPost and sendPlainPost call
 * onStart on the caller's thread and build the form fields. post resolves the target URL and
 * enqueues the call on a lazily built Retrofit service. reply checks the code field and converts
 * data into the requested class with Gson. Every request ends in exactly one success or error, and
 * each one is posted to the main looper.
 */
package com.evrolix.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * POST 表单请求。回复格式 {"code":200,"msg":"...","data":...}，回调都在主线程。
 * 设置了系统属性 aw.server 时，https://HOST/PATH?QUERY 改发到 ${aw.server}/HOST/PATH?QUERY。
 */
public class AwHttpRequestClient {

    private static final String SERVER_PROPERTY = "aw.server";
    private static final Gson gson = new Gson();
    /**
     * Built on first use and then shared, guarded by the synchronized accessor below.
     */
    private static AwPostRequest postRequest;

    /**
     * synchronized so that concurrent first calls still create only one service.
     */
    private static synchronized AwPostRequest request() {
        if (postRequest == null) {
            // 每个请求都用 @Url 给出完整地址，baseUrl 不会被用到
            postRequest = new Retrofit.Builder().baseUrl("http://localhost/").build().create(AwPostRequest.class);
        }
        return postRequest;
    }

    /**
     * 公共参数、请求参数和 sign 经 AwBaseParams 编码后放在表单字段 data 中
     */
    public static <T> void sendPost(String url, Object data, Class<T> clazz, AwResultHandler<T> handler) {
        handler.onStart();
        // data may be any object, for example the empty string that AwEventReporter sends for
        // GF_INIT.
        post(url, new AwBaseParams<>(data).getParams(), clazz, handler);
    }

    /**
     * 表单字段即 data 本身，不加公共参数和 sign
     */
    public static <T> void sendPlainPost(String url, Map<String, String> data, Class<T> clazz, AwResultHandler<T> handler) {
        handler.onStart();
        post(url, new AwBaseParams<>(data, false).getNoEncryptParams(), clazz, handler);
    }

    private static <T> void post(String url, Map<String, String> fields, final Class<T> clazz, final AwResultHandler<T> handler) {
        String target = target(url);
        // A null or unparsable URL fails without any network call, and the error still arrives on
        // the main thread.
        if (target == null) {
            error(handler, -1, "invalid url: " + url);
            return;
        }
        request().post(target, fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body counts as a failure with code -1, and the
                // HTTP status goes only into the message.
                if (!response.isSuccessful() || response.body() == null) {
                    error(handler, -1, "HTTP " + response.code());
                    return;
                }
                try {
                    // string() reads the whole body, and reading it can throw an IOException.
                    reply(response.body().string(), clazz, handler);
                } catch (IOException e) {
                    error(handler, -1, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures and cancellations land here. Every failure raised on the client
                // side uses code -1.
                error(handler, -1, t.getMessage());
            }
        });
    }

    /**
     * 实际请求地址；地址为空或无法解析时返回 null
     */
    private static String target(String url) {
        // HttpUrl.parse returns null for anything that is not an http or https URL, so the "://"
        // used below is sure to exist.
        if (url == null || HttpUrl.parse(url) == null) {
            return null;
        }
        // Without the property, the URL is used as is.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // Keeps host, path and query, and replaces only the scheme with the server prefix.
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }

    @SuppressWarnings("unchecked")
    private static <T> void reply(String body, Class<T> clazz, AwResultHandler<T> handler) {
        // Logs the raw body before parsing, including bodies that later fail.
        LogUtil.e("response:" + body);
        JsonObject object;
        try {
            JsonElement element = JsonParser.parseString(body);
            // Arrays and primitives are rejected, because only an object can hold code, msg and
            // data.
            if (!element.isJsonObject()) {
                error(handler, -1, "not a JSON object: " + body);
                return;
            }
            object = element.getAsJsonObject();
        } catch (JsonParseException e) {
            error(handler, -1, e.getMessage());
            return;
        }
        JsonElement code = object.get("code");
        JsonElement msg = object.get("msg");
        // A missing or null msg becomes "". A string or number gives its text, and an object or
        // array gives its JSON text.
        String message = msg == null || msg.isJsonNull() ? "" : msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
        int status;
        try {
            // getAsInt also parses a string primitive, so "200" passes. A missing, non-numeric or
            // non-primitive code becomes -1.
            status = code == null ? -1 : code.getAsInt();
        } catch (RuntimeException e) {
            status = -1;
        }
        // Any code other than 200, including 0 or 201, goes to getError with the server's code and
        // message.
        if (status != 200) {
            error(handler, status, message);
            return;
        }
        JsonElement data = object.get("data");
        if (data == null || data.isJsonNull()) {
            // Missing or JSON-null data is delivered as the empty String through an unchecked
            // cast, not as null.
            success(handler, (T) "");
            return;
        }
        try {
            // Gson maps data onto clazz by field name. With Object.class, the result is Gson's
            // generic maps, lists or primitives.
            success(handler, gson.fromJson(data, clazz));
        } catch (JsonParseException e) {
            // Type mismatches raise JsonSyntaxException, a subclass of JsonParseException, so they
            // end up here.
            error(handler, -1, e.getMessage());
        }
    }

    /**
     * Posting to the main looper lets handlers update views directly.
     */
    private static <T> void success(final AwResultHandler<T> handler, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(data);
            }
        });
    }

    private static void error(final AwResultHandler<?> handler, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.getError(code, msg);
            }
        });
    }
}
