/*
 * Signs request parameters with HMAC-SHA1 over their values only, concatenated in ascending key
 * order, and returns hex. For example, {b:"2", a:"1"} signs the string "12".
 */
package com.obvanor.tasty.util;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ParamSigner {

    public static String sign(Map<String, String> params, String secretKey) {
        SortedMap<String, String[]> sortedParams = new TreeMap<String, String[]>();
        // Each value is wrapped in a one-element array; a null value is appended as the text
        // "null".
        sortedParams.putAll(toMultiValueMap(params));
        StringBuilder sb = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            sb.append(getValueOrDefault(sortedParams, key, ""));
        }
        return HmacUtils.hmacSha1Hex(sb.toString(), secretKey);
    }

    /**
     * Joins all values for a key with no separator, or returns the default when the key is missing
     * or has no values.
     */
    private static String getValueOrDefault(Map<String, String[]> params, String key, String defaultValue) {
        String[] values = params.get(key);
        if (values == null || values.length == 0) {
            return defaultValue;
        }
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            result.append(value);
        }
        return result.toString();
    }

    private static Map<String, String[]> toMultiValueMap(Map<String, String> params) {
        Map<String, String[]> multiValueMap = new HashMap<String, String[]>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multiValueMap.put(entry.getKey(), new String[] { entry.getValue() });
        }
        return multiValueMap;
    }
}
