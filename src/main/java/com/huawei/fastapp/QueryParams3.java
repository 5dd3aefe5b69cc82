/*
 * Turns a set of key/value pairs into two strings: a query string and a list of the parameter
 * names. A Builder2 collects the pairs in a HashMap, and build hands that same map to a new
 * QueryParams3. Its build method then walks the map once to produce both strings.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QueryParams3 {

    public Builder2 builder;

    public QueryParams3(Builder2 builder) {
        this.builder = builder;
    }

    public String[] build() {
        // Each pair adds "key=value&" and each key adds "key;". The last separator is cut off
        // below, so {a=1, b=2} gives "a=1&b=2" and "a;b", in the map's order, not in insertion
        // order.
        StringBuffer buffer = new StringBuffer("");
        StringBuffer paramName = new StringBuffer("");
        Set<Map.Entry<String, String>> paramSet = this.builder.params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = paramSet.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append("&");
            paramName.append(entry.getKey());
            paramName.append(";");
        }

        // With no pairs both buffers are empty and the result is two empty strings.
        String params = TextUtils.isEmpty(buffer)
                ? ""
                : buffer.substring(0, buffer.length() - 1);
        String paramNames = TextUtils.isEmpty(paramName)
                ? ""
                : paramName.substring(0, paramName.length() - 1);
        return new String[] {params, paramNames};
    }

    public static final class Builder2 {

        /**
         * This map is shared with every QueryParams3 built from this builder, so later puts change
         * what they output. Putting a duplicate key replaces its earlier value.
         */
        public Map<String, String> params = new HashMap<>(4);

        public Builder2() {
        }

        public QueryParams3 build() {
            return new QueryParams3(this);
        }

        public Builder2 put(String key, String value) {
            this.params.put(key, value);
            return this;
        }
    }
}
