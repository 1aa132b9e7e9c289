/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest.
 */
package com.evrolix.gamesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String MD5_DIGEST_HEX(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, masked against sign extension, so the result
                // is always 32 characters long.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider becomes an unchecked exception instead of a return value. A
            // null input fails earlier, at getBytes, and that exception is not caught here.
            throw new IllegalStateException(e);
        }
    }
}
