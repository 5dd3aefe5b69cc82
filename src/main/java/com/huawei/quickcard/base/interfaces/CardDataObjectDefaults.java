/*
 * Typed getters for CardDataObject values by key or index. Each reads the raw value and converts
 * it, or returns a default or null when the value is absent or has the wrong type.
 */
package com.huawei.quickcard.base.interfaces;

import com.huawei.quickcard.base.wrapper.WrapDataUtils;

/**
 * Default implementation {@link CardDataObject}
 */
public final class CardDataObjectDefaults {

    public static boolean getBooleanValue(CardDataObject obj, String key, boolean defaultValue) {
        Object value = obj.get(key);
        // Only an actual Boolean counts, so a string such as "true" yields defaultValue.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }

    public static CardDataObject getCardDataObject(CardDataObject obj, String key) {
        // The raw value is wrapped first, so data that WrapDataUtils can adapt comes back as a
        // CardDataObject; anything else gives null.
        Object value = WrapDataUtils.wrap(obj.get(key));
        if (value instanceof CardDataObject) {
            return (CardDataObject) value;
        }
        return null;
    }

    public static Double getDouble(CardDataObject obj, String key) {
        Object value = obj.get(key);
        // Any Number is accepted, so an Integer 3 becomes 3.0.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return null;
    }


    public static double getDoubleValue(CardDataObject obj, String key, double defaultValue) {
        Object value = obj.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return defaultValue;
    }

    public static int getIntValue(CardDataObject obj, String key, int defaultValue) {
        Object value = obj.get(key);
        // intValue truncates toward zero, so 2.9 gives 2, and a Long beyond int range wraps.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return defaultValue;
    }


    public static Integer getInteger(CardDataObject obj, String key) {
        Object value = obj.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return null;
    }

    public static String getString(CardDataObject obj, String key) {
        // Delegates to the object's own two-argument getString with a null default.
        return obj.getString(key, null);
    }

    public static String getString(CardDataObject obj, String key, String def) {
        Object value = obj.get(key);
        // Any non-null value is stringified, so the number 5 becomes "5"; only a missing or null
        // value yields def.
        if (value != null) {
            return value.toString();
        }
        return def;
    }


    public static String getString(CardDataObject obj, int index) {
        return obj.getString(index, null);
    }

    public static String getString(CardDataObject obj, int index, String defValue) {
        Object value = obj.get(index);
        if (value != null) {
            return value.toString();
        }
        return defValue;
    }
}
