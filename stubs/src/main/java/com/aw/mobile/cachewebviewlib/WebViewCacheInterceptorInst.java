/*
 * Stand-in for the caching library's singleton (com.aw.mobile.cachewebviewlib is a renamed copy of an
 * outside WebView cache library that no registry serves): a small working replacement, called members
 * only. loadUrl ignores null/empty URLs and always ends in webView.loadUrl, so the page loads even
 * when the cache layer was never initialised.
 */
package com.aw.mobile.cachewebviewlib;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    /** Files under the assets dir, relative to it. */
    private static final List<String> assetFiles = new ArrayList<>();

    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void initAssetsData() {
        if (WebViewCacheInterceptor.assetsContext == null || TextUtils.isEmpty(WebViewCacheInterceptor.assetsDir)) {
            return;
        }
        synchronized (assetFiles) {
            assetFiles.clear();
            list(WebViewCacheInterceptor.assetsContext.getAssets(), WebViewCacheInterceptor.assetsDir, "");
        }
    }

    private static void list(AssetManager assets, String dir, String prefix) {
        try {
            String[] names = assets.list(dir);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String[] children = assets.list(dir + "/" + name);
                if (children != null && children.length > 0) {
                    list(assets, dir + "/" + name, prefix + name + "/");
                } else {
                    assetFiles.add(prefix + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The indexed asset that answers a URL path, or null. */
    static String findAsset(String path) {
        String best = null;
        synchronized (assetFiles) {
            for (String file : assetFiles) {
                boolean hit = WebViewCacheInterceptor.assetsSuffixMode ? path.endsWith("/" + file)
                        : path.replaceFirst("^/", "").equals(file);
                if (hit && (best == null || file.length() > best.length())) {
                    best = file;
                }
            }
        }
        return best;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public void loadUrl(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (interceptor != null) {
            interceptor.referer = url;
            interceptor.userAgent = webView.getSettings().getUserAgentString();
        }
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (interceptor == null) {
            return null;
        }
        return interceptor.interceptRequest(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (interceptor == null) {
            return null;
        }
        return interceptor.interceptRequest(url, "GET", null);
    }
}
