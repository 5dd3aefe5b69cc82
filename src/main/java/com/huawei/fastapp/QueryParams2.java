/*
 * Parses a query string of key=value pairs joined by '&' into a map sorted by key, and writes the
 * pairs back in that sorted order.
 */
package com.huawei.fastapp;

import com.huawei.secure.android.common.util.SafeString;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The type QueryParams.
 */
public class QueryParams2 {

    /**
     * KV separator "="
     */
    public static final String KV_SEPARATOR = "=";

    /**
     * Pair separator "&"
     */
    public static final String PAIR_SEPARATOR = "&";

    /**
     * String Buffer initial size
     */
    public static final int INITIAL_CAPACITY = 128;

    /**
     * queryParams store
     */
    public SortedMap<String, String> params = new TreeMap<>();

    /**
     * QueryParams constructor
     *
     * @param queryString queryParams in String type
     */
    public QueryParams2(String queryString) {
        // Null or empty input leaves the map empty.
        if (queryString != null && queryString.length() > 0) {
            String[] pairs = queryString.split(PAIR_SEPARATOR);
            for (String pair : pairs) {
                // Only the first '=' splits a pair, so 'a=b=c' gives key a and value b=c; a pair
                // with no '=' is skipped, and a repeated key keeps its last value.
                int index = pair.indexOf(KV_SEPARATOR);
                if (index != -1) {
                    params.put(SafeString.substring(pair, 0, index), SafeString.substring(pair, index + 1));
                }
            }
        }
    }

    /**
     * toString method
     *
     * @return String type queryParams
     */
    @Override
    public String toString() {
        // Keys come out in TreeMap order, so 'b=2&a=1' is written back as 'a=1&b=2'; an empty map
        // gives an empty string.
        StringBuilder buffer = new StringBuilder(INITIAL_CAPACITY);
        Iterator<String> keyIterator = params.keySet().iterator();
        while (keyIterator.hasNext()) {
            if (buffer.length() > 0) {
                buffer.append(PAIR_SEPARATOR);
            }
            String key = keyIterator.next();
            String value = params.get(key);
            buffer.append(key);
            buffer.append(KV_SEPARATOR);
            buffer.append(value);
        }
        return buffer.toString();
    }
}
