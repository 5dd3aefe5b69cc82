package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class RandomKeyCache {
    public static final RandomKeyCache INSTANCE = new RandomKeyCache();
    public static final int MIN_LENGTH = 16;
    public HashMap<Integer, String> cache = new HashMap<>();

    public static RandomKeyCache getInstance() {
        return INSTANCE;
    }

    public final String generateId() {
        // A UUID without dashes is 32 hex characters, so no padding applies here.
        return padToMinLength(UUID.randomUUID().toString().replace("-", ""));
    }

    public final String padToMinLength(String str) {
        if (str.length() >= 16) {
            return str;
        }
        // Left-pads to 16 with zeros, so "abc" becomes thirteen zeros then "abc". Any whitespace
        // already inside str also becomes "0".
        return String.format(Locale.ENGLISH, "%16s", str).replaceAll("\\s", "0");
    }

    /**
     * Creates an id on first request for a key and returns the same one afterwards.
     */
    public String getOrCreate(int i) {
        if (this.cache.get(Integer.valueOf(i)) == null) {
            createAndStore(i);
        }
        return this.cache.get(Integer.valueOf(i));
    }

    public void createAndStore(int i) {
        store(generateId(), i);
    }

    public void store(String str, int i) {
        this.cache.put(Integer.valueOf(i), str);
    }
}
