/*
 * Flags an emulator by searching the lowercased fingerprint, model, hardware and product strings
 * for any of a fixed set of markers, and returns 1 on the first hit.
 */
package com.evrolix.gamesdk.utils.emulator;

import android.os.Build;

/**
 * 模拟器判断：0 真机，1 模拟器
 */
public class SimulatorDetector {

    private static final String[] MARKERS = {"generic", "emulator", "sdk_gphone", "goldfish", "ranchu", "vbox86"};

    public static int getDeviceType() {
        // The four fields are joined into one string, so a marker in any of them counts. A
        // HARDWARE of "ranchu" alone returns 1, and so does a substring hit such as "generic"
        // inside a longer product name.
        String info = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
        for (String marker : MARKERS) {
            if (info.contains(marker)) {
                return 1;
            }
        }
        return 0;
    }
}
