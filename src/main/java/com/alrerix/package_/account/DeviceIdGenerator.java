package com.alrerix.package_.account;

import java.util.UUID;

/**
 * A new random device id.
 */
public class DeviceIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
