/*
 * Stand-in for the caching library's interceptor (com.aw.mobile.cachewebviewlib is a renamed copy of
 * an outside WebView cache library that no registry serves): a small working replacement, called
 * members only. A GET http(s) request for a cacheable extension is answered from the assets dir
 * (suffix mode: the longest indexed file that ends the URL path) or else through an OkHttp disk cache.
 */
package com.aw.mobile.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.aw.mobile.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a WebView request from cache: only a GET over http or https whose file extension the
 * config accepts is handled, first from an indexed asset file, then through an OkHttp client with
 * an optional disk cache, and any other case, failed status or I/O error gives null so the WebView
 * loads it itself. build() writes the asset source into static fields read by the singleton's
 * asset index, so the latest build wins.
 */
public class WebViewCacheInterceptor {
    /** The assets source recorded by the last build(), read by WebViewCacheInterceptorInst.initAssetsData(). */
    static Context assetsContext;
    static String assetsDir;
    static boolean assetsSuffixMode;

    private final Builder builder;
    private final OkHttpClient client;
    String referer;
    String userAgent;

    private WebViewCacheInterceptor(Builder builder) {
        this.builder = builder;
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (builder.cachePath != null) {
            http.cache(new Cache(builder.cachePath, builder.cacheSize));
        }
        client = http.build();
    }

    WebResourceResponse interceptRequest(String url, String method, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (!"http".equals(scheme) && !"https".equals(scheme) || !"GET".equalsIgnoreCase(method)
                || path == null || builder.extensionConfig == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!builder.extensionConfig.canCache(ext)) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        String asset = WebViewCacheInterceptorInst.findAsset(path);
        if (asset != null) {
            try {
                return new WebResourceResponse(mime, "UTF-8", assetsContext.getAssets().open(assetsDir + "/" + asset));
            } catch (IOException e) {
                // not readable: fall through to the network
            }
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (referer != null) {
            request.header("Referer", referer);
        }
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        try {
            Response response = client.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            Map<String, String> replyHeaders = new HashMap<>();
            for (String headerName : response.headers().names()) {
                replyHeaders.put(headerName, response.header(headerName));
            }
            String message = response.message() == null || response.message().isEmpty() ? "OK" : response.message();
            return new WebResourceResponse(mime, "UTF-8", response.code(), message, replyHeaders,
                    response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private String assetsDir;
        private File cachePath;
        private CacheExtensionConfig extensionConfig;
        private boolean suffixMode;
        private long cacheSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffix) {
            suffixMode = suffix;
            return this;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public WebViewCacheInterceptor build() {
            WebViewCacheInterceptor.assetsContext = context;
            WebViewCacheInterceptor.assetsDir = assetsDir;
            WebViewCacheInterceptor.assetsSuffixMode = suffixMode;
            return new WebViewCacheInterceptor(this);
        }
    }
}
