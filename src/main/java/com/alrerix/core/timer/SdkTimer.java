/*
 * Keeps one lazily created, process-wide holder of a java.util.Timer; stop cancels any scheduled
 * tasks and clears the field, so a second stop does nothing.
 */
package com.alrerix.core.timer;

import java.util.Timer;

/**
 * The anti-addiction timer; logout stops it.
 */
public class SdkTimer {

    public static SdkTimer instance;

    public Timer timer;

    public static synchronized SdkTimer getInstance() {
        if (instance == null) {
            instance = new SdkTimer();
        }
        return instance;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
