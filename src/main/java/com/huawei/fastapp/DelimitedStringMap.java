/*
 * A HashMap in which put appends a new value to the existing one, joined by SEPARATOR, instead of
 * replacing it, and skips values already present. One key can therefore hold several strings, and
 * getSplitValues turns the joined text back into an array.
 */
package com.huawei.fastapp;

import java.util.HashMap;

public class DelimitedStringMap extends HashMap<String, String> {
    public static final String SEPARATOR = "HWSKINNERGS";
    public static final long SERIAL_VERSION = 0L;

    @Override
    public String put(String key, String value) {
        String existing = get(key);
        if (existing != null) {
            // A value equal to one of the stored pieces is skipped, and the stored text is returned.
            for (String part : existing.split(SEPARATOR, -1)) {
                if (part.equals(value)) {
                    return existing;
                }
            }
            // Example: put("k", "a") followed by put("k", "b") stores "a" + SEPARATOR + "b". A
            // later put("k", "a") returns that text unchanged.
            value = existing.concat(SEPARATOR).concat(value);
        }
        return super.put(key, value);
    }

    public String[] getSplitValues(String key) {
        String joined = get(key);
        if (joined == null) {
            // Null means the key is absent or is mapped to null.
            return null;
        }
        if (joined.contains(SEPARATOR)) {
            return joined.split(SEPARATOR);
        }
        return new String[]{joined};
    }
}
