package com.huawei.fastapp;

import java.util.HashMap;

/**
 * Parse the key-value string.
 * <p>
 * The input is like key1:value1;key2:value2.
 */
public class KeyValueParser {
    /**
     * Parse the key-value pair in element, and return a HashMap of all key-value pairs.
     *
     * @param element The data to be parsed.
     * @return A HashMap of all key-value pairs.
     */
    public static HashMap<String, String> parseKeyValuePairs(Object element) {
        HashMap<String, String> keyValueMap = new HashMap<>();
        if (element == null) {
            return keyValueMap;
        }

        String elementStr = element.toString().trim();
        String[] elementArray = elementStr.split(";");

        for (String pair : elementArray) {
            // "a:1; b : 2;c" gives {a=1, b=2}. Entries without a colon are skipped, text after a
            // second colon is dropped, and a repeated key keeps its last value.
            String[] elementPair = pair.trim().split(":");
            if (elementPair.length < 2) {
                continue;
            }
            String key = elementPair[0];
            String value = elementPair[1];
            keyValueMap.put(key == null ? "" : key.trim(), value == null ? "" : value.trim());
        }
        return keyValueMap;
    }
}
