package com.alrerix.core.request;

import java.util.HashMap;

/**
 * Form fields of one request. Values may be null; the sender sends them as "".
 */
public class RequestParams extends HashMap<String, String> {

    public void add(String key, String value) {
        put(key, value);
    }
}
