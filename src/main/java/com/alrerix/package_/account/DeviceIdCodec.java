package com.alrerix.package_.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The reversible encoding of the values stored in files and prefs (device id, activation flag and
 * time): Base64 of the UTF-8 text, one line.
 */
public class DeviceIdCodec {

    public String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * "" for text that is not this encoding.
     */
    public String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
