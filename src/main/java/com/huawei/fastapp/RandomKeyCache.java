/*
 * Shared map from integer keys to random hex ids. getOrCreate returns the stored id for a key,
 * generating and storing one on first use, and store overwrites any existing id for a key. The map
 * is a plain HashMap with no locking.
 */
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

    /**
     * A UUID string without its four dashes is 32 hex characters, so padToMinLength returns it
     * unchanged.
     */
    public final String generateId() {
        return padToMinLength(UUID.randomUUID().toString().replace("-", ""));
    }

    public final String padToMinLength(String id) {
        if (id.length() >= 16) {
            return id;
        }
        // Left-pads to 16 with zeros, so "abc" becomes thirteen zeros then "abc". Any whitespace
        // already inside id also becomes "0".
        return String.format(Locale.ENGLISH, "%16s", id).replaceAll("\\s", "0");
    }

    public String getOrCreate(int key) {
        // A key that was stored with a null id counts as missing here and is given a fresh id.
        if (this.cache.get(Integer.valueOf(key)) == null) {
            createAndStore(key);
        }
        return this.cache.get(Integer.valueOf(key));
    }

    public void createAndStore(int key) {
        store(generateId(), key);
    }

    public void store(String id, int key) {
        this.cache.put(Integer.valueOf(key), id);

    }
}
