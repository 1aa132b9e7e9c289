/*
 * Stand-in for the caching library's extension config (com.aw.mobile.cachewebviewlib is a renamed
 * copy of an outside WebView cache library that no registry serves): a small working replacement,
 * called members only. The set of cached extensions is exactly those added.
 */
package com.aw.mobile.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(normalise(extension));
        return this;
    }

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(normalise(extension));
    }

    private static String normalise(String extension) {
        String ext = extension.toLowerCase(Locale.ROOT);
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }
}
