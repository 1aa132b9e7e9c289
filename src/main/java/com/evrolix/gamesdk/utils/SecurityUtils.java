/*
 * Holds a salt constant and exposes MD5 hashing through MessageDigestHelper.
 */
package com.evrolix.gamesdk.utils;

public class SecurityUtils {

    /**
     * 密码加盐
     */
    public static final String SECRETTOKEN = "YOUR_PASSWORD_SALT";

    public static String getMD5Str(String str) {
        // Returns exactly what MD5_DIGEST_HEX returns; this method adds no salt itself.
        return MessageDigestHelper.MD5_DIGEST_HEX(str);
    }
}
