package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only string-keyed metadata with values stored as bytes: longs as 8 big-endian bytes,
 * strings as UTF-8.
 */
@UnstableApi
public final class ByteBundle implements ContentMetadata {
    public static final ByteBundle EMPTY = new ByteBundle(Collections.<String, byte[]>emptyMap());

    public final Map<String, byte[]> map;

    public int cachedHash;

    public ByteBundle() {
        this(Collections.<String, byte[]>emptyMap());
    }

    public ByteBundle(Map<String, byte[]> map) {
        // The given map is wrapped read-only, not copied, so the caller must not change it
        // afterwards.
        this.map = Collections.unmodifiableMap(map);
    }


    @Override
    public final long get(String key, long defaultValue) {
        byte[] value = map.get(key);
        // Reads the first 8 bytes big-endian, and a shorter value throws BufferUnderflowException.
        // For example, toBytes(258L) gives 00 00 00 00 00 00 01 02, which reads back as 258.
        return value != null ? ByteBuffer.wrap(value).getLong() : defaultValue;
    }

    @Nullable
    @Override
    public final byte[] get(String key, @Nullable byte[] defaultValue) {
        byte[] value = map.get(key);
        // Returns a copy so callers cannot change the stored bytes.
        return value != null ? Arrays.copyOf(value, value.length) : defaultValue;
    }

    @Override
    public final boolean contains(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns a {@link ByteBundle} formed by applying a diff to the current entries.
     */
    public ByteBundle withDiff(BundleDiff diff) {
        Map<String, byte[]> newMap = mergeDiff(map, diff);
        // Returns this when the diff changes nothing, keeping identity and the cached hash.
        return areMapsEqual(map, newMap) ? this : new ByteBundle(newMap);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ByteBundle.class != obj.getClass()) {
            return false;
        }

        ByteBundle other = (ByteBundle) obj;
        return areMapsEqual(map, other.map);
    }

    /**
     * Returns the entry set.
     */
    public Set<Map.Entry<String, byte[]>> getEntries() {
        return map.entrySet();
    }

    @Nullable
    @Override
    public final String get(String key, @Nullable String defaultValue) {
        byte[] value = map.get(key);
        return value != null ? new String(value, Charsets.UTF_8) : defaultValue;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed. The sum ignores entry order, so equal maps get the same
        // hash.
        if (cachedHash == 0) {
            int result = 0;
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                // Array contents are hashed rather than identities, matching the comparison in
                // areMapsEqual.
                result += entry.getKey().hashCode() ^ Arrays.hashCode(entry.getValue());
            }
            cachedHash = result;
        }
        return cachedHash;
    }

    /**
     * Returns a map formed by applying the given diff to the {@code original} map. Only mappings from
     * {@link Long}, {@link String} and {@code byte[]} values are supported. Other values cause an
     * {@link IllegalArgumentException}.
     *
     * @param original The map to which the diff is applied.
     * @param diff The diff to apply.
     * @return A map formed by applying the given diff to the original map.
     */
    public static Map<String, byte[]> mergeDiff(Map<String, byte[]> original, BundleDiff diff) {
        HashMap<String, byte[]> newMap = new HashMap<>(original);
        // Removals run before edits, so a key that is both removed and edited ends with the edited
        // value.
        removeKeys(newMap, diff.getRemovedKeys());
        putEncodedValues(newMap, diff.getEditedValues());
        return newMap;
    }

    /**
     * Returns whether two maps are equal.
     *
     * @param first The first map.
     * @param second The second map.
     * @return Whether the maps are equal.
     */
    public static boolean areMapsEqual(Map<String, byte[]> first, Map<String, byte[]> second) {
        // With equal sizes, every key of first must map to equal bytes in second. A missing key
        // reads as null and fails the comparison.
        if (first.size() != second.size()) {
            return false;
        }

        for (Map.Entry<String, byte[]> entry : first.entrySet()) {
            if (!Arrays.equals(entry.getValue(), second.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public static void removeKeys(HashMap<String, byte[]> map, List<String> keys) {
        for (int i = 0; i < keys.size(); i++) {
            map.remove(keys.get(i));
        }
    }

    public static void putEncodedValues(HashMap<String, byte[]> map, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), toBytes(entry.getValue()));
        }
    }

    public static byte[] toBytes(Object value) {
        if (value instanceof Long) {
            return ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong((Long) value).array();
        } else if (value instanceof String) {
            return ((String) value).getBytes(Charsets.UTF_8);
        } else if (value instanceof byte[]) {
            // A byte[] value is stored as given, not copied.
            return (byte[]) value;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
