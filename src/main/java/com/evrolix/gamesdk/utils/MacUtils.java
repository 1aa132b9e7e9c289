/*
 * Reads the hardware address of the wlan0 interface and formats it as lowercase colon-separated
 * hex, or returns an empty string.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class MacUtils {

    /**
     * wlan0 的硬件地址，取不到时返回 ""
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            // A missing interface and an interface without a hardware address both end here with
            // "".
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Masking with 0xff stops sign extension, so a byte of -1 prints as ff, not
                // ffffffff; the bytes {0x0a, -1} become "0a:ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Errors such as a SocketException from the lookup are logged and give the same "" as
            // a missing address.
            LogUtil.e(e.getMessage());
            return "";
        }
    }
}
