/*
 * Replaces MMKV's native calls for tests: open maps each store ID to a numeric handle, made on
 * first use, and builds a real MMKV around it through its long constructor. The shadowed instance
 * methods receive that handle as their first argument and read and write the handle's in-memory
 * map. A reset only empties the maps and keeps the handles, so an MMKV object held across tests
 * still finds its map. Values keep their Java type, so a key must be read with the decode method
 * that matches how it was written.
 */
package com.huawei.ascf.testing;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * MMKV keeps its values in a native library built for Android devices, which the JVM can't load: this shadow keeps
 * each store's values in memory, one map per store ID, so that the code under test reads back what it wrote.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    @RealObject
    private MMKV realObject;

    /**
     * Never cleared, so an ID keeps one handle for the whole run: test code and the code under
     * test opening "quick_app_ascf_mcp_permission" share one map.
     */
    private static final Map<String, Long> HANDLES = new ConcurrentHashMap<>();

    private static final Map<Long, Map<String, Object>> STORES = new ConcurrentHashMap<>();

    /**
     * incrementAndGet from 0 makes the first handle 1, so no store gets handle 0.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();

    /**
     * Each test starts with empty stores; a store that the code under test keeps open stays valid.
     */
    @Resetter
    public static void reset() {
        STORES.values().forEach(Map::clear);
    }

    @Implementation
    protected static String initialize(Context context) {
        String root = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        // Only records the root in MMKV's static rootDir, under the context's files directory; no
        // directory is created and nothing is written there.
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", root);
        return root;
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapId) {
        return open(mmapId);
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapId, int mode) {
        // The mode is ignored: single-process and multi-process openings of the same ID share one
        // map.
        return open(mmapId);
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        // The default store is keyed by this ID, so mmkvWithID("mmkv.default") opens the same map.
        return open("mmkv.default");
    }

    private static MMKV open(String mmapId) {
        long handle = HANDLES.computeIfAbsent(mmapId, id -> NEXT_HANDLE.incrementAndGet());
        STORES.computeIfAbsent(handle, h -> new ConcurrentHashMap<>());
        return ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, handle));
    }

    private static Map<String, Object> store(long handle) {
        return STORES.computeIfAbsent(handle, h -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(long handle, String key, T defaultValue) {
        // MMKV answers the default for a null key
        if (key == null) {
            return defaultValue;
        }
        Object value = store(handle).get(key);
        // The cast is checked where the value is returned, so a key written with encodeInt and
        // read with decodeString throws ClassCastException instead of giving the default.
        return value == null ? defaultValue : (T) value;
    }

    /**
     * ConcurrentHashMap rejects null keys, so writing, checking or removing a null key throws
     * NullPointerException, unlike reading one; every encode reports success.
     */
    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        store(handle).put(key, value);
        return true;
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        // A null string removes the key, so a later decodeString gives the caller's default.
        if (value == null) {
            store(handle).remove(key);
        } else {
            store(handle).put(key, value);
        }
        return true;
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        if (value == null) {
            store(handle).remove(key);
        } else {
            // Stored and returned arrays are copies, so a caller changing its array never changes
            // the store.
            store(handle).put(key, value.clone());
        }
        return true;
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = read(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return store(handle).containsKey(key);
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store(handle).remove(key);
    }

    @Implementation
    protected void clearAll() {
        // The method has no handle argument, so the handle comes from the MMKV object's
        // nativeHandle field; the map is emptied, not removed, so the ID keeps its handle.
        store(ReflectionHelpers.<Long>getField(realObject, "nativeHandle")).clear();
    }
}
