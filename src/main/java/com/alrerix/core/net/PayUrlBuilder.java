/*
 * Copies the fields, optionally adds time and sign through ActionEventReporter.addTimeAndSign,
 * then joins each pair as key=encoded value.
 */
package com.alrerix.core.net;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the pay page query (no leading "?"): k=v pairs joined by "&", values URL-encoded.
 */
public class PayUrlBuilder {

    public static String build(Map<String, String> data, boolean sign) throws Exception {
        // The copy keeps time and sign out of the caller's map. Pair order follows HashMap
        // iteration and is not fixed. The sign is computed over the raw values before encoding,
        // keys are not encoded, and {"a":"x y"} gives a=x+y.
        Map<String, String> fields = new HashMap<>(data);
        if (sign) {
            ActionEventReporter.addTimeAndSign(fields);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            query.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return query.toString();
    }
}
