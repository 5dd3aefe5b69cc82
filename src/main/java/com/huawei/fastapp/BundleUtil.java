package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Bundle utility class.
 */
public final class BundleUtil {
    /**
     * verify whether bundle contains the key.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     * @return true if contains the key, otherwise return false.
     */
    public static boolean containsBundleKey(Bundle bundle, String key) {
        // A null bundle gives false. A null key is passed on to containsKey.
        if (bundle == null) {
            return false;
        }
        // Exceptions from the bundle, for example while unparcelling its contents, are reported as
        // "not present".
        try {
            return bundle.containsKey(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets object value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return object if contains the key, otherwise return null.
     */
    public static Object getBundleValue(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        // Bundle.get unparcels lazily, so a corrupt or unknown class can throw here. Any exception
        // yields null.
        try {
            return bundle.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets boolean value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return boolean value of bundle.
     */
    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // Bundle.getBoolean also returns the default when the key holds a value of another type.
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets boolean array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the boolean array value of bundle, or <code>new boolean[0]</code> if bundle or key is null or reading
     * fails.
     */
    public static boolean[] getBundleBooleanArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new boolean[0];
        }
        // A missing key makes Bundle.getBooleanArray return null, so callers can still receive
        // null. The empty array covers only null arguments and exceptions.
        try {
            return bundle.getBooleanArray(key);
        } catch (Exception e) {
            return new boolean[0];
        }
    }

    /**
     * Gets bundle value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the bundle value of bundle, or <code>null</code> if no bundle exists.
     */
    public static Bundle getNestedBundle(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        // Null covers a missing key, a non-Bundle value, null arguments and exceptions.
        try {
            return bundle.getBundle(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets byte value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return byte value of bundle.
     */
    public static byte getBundleByte(Bundle bundle, String key, byte defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // The default applies for a missing key, a wrong type, null arguments or an exception.
        try {
            return bundle.getByte(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets byte array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the byte array of bundle, or <code>new byte[0]</code> if bundle or key is null or reading fails.
     */
    public static byte[] getBundleByteArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new byte[0];
        }
        // As with the other array getters, a missing key yields null, not an empty array.
        try {
            return bundle.getByteArray(key);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Gets char value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return char value of bundle.
     */
    public static char getBundleChar(Bundle bundle, String key, char defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // The default also applies when the stored value is not a char.
        try {
            return bundle.getChar(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets char array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the char array of bundle, or <code>new char[0]</code> if bundle or key is null or reading fails.
     */
    public static char[] getBundleCharArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new char[0];
        }
        // A missing key returns null. Only null arguments or an exception give new char[0].
        try {
            return bundle.getCharArray(key);
        } catch (Exception e) {
            return new char[0];
        }
    }

    /**
     * Gets char sequence value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the CharSequence value of bundle, or <code>null</code> if no CharSequence exists.
     */
    public static CharSequence getBundleCharSequence(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        // Null for a missing key, a non-CharSequence value, null arguments or an exception.
        try {
            return bundle.getCharSequence(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets char sequence array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the CharSequence array of bundle, or <code>new CharSequence[0]</code> if bundle or key is null or
     * reading fails.
     */
    public static CharSequence[] getBundleCharSequenceArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new CharSequence[0];
        }
        // A missing key returns null. The empty array is only for null arguments and exceptions.
        try {
            return bundle.getCharSequenceArray(key);
        } catch (Exception e) {
            return new CharSequence[0];
        }
    }

    /**
     * Gets double value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return double value of bundle.
     */
    public static double getBundleDouble(Bundle bundle, String key, double defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // Bundle.getDouble does not convert other number types, so a stored float or int gives the
        // default.
        try {
            return bundle.getDouble(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets double array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the double array of bundle, or <code>new double[0]</code> if bundle or key is null or reading fails.
     */
    public static double[] getBundleDoubleArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new double[0];
        }
        // A missing key returns null rather than new double[0].
        try {
            return bundle.getDoubleArray(key);
        } catch (Exception e) {
            return new double[0];
        }
    }

    /**
     * Gets float value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return float value of bundle.
     */
    public static float getBundleFloat(Bundle bundle, String key, float defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // A stored double is not narrowed; the wrong type gives the default.
        try {
            return bundle.getFloat(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets float array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the float array of bundle, or <code>new float[0]</code> if bundle or key is null or reading fails.
     */
    public static float[] getBundleFloatArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new float[0];
        }
        // A missing key returns null rather than new float[0].
        try {
            return bundle.getFloatArray(key);
        } catch (Exception e) {
            return new float[0];
        }
    }

    /**
     * Gets integer value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return integer value of bundle.
     */
    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // A stored long or short is not converted; the default is returned instead.
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets integer array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the integer array of bundle, or <code>new int[0]</code> if bundle or key is null or reading fails.
     */
    public static int[] getBundleIntArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new int[0];
        }
        // A missing key returns null rather than new int[0].
        try {
            return bundle.getIntArray(key);
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * Gets long value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return long value of bundle.
     */
    public static long getBundleLong(Bundle bundle, String key, long defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        // A stored int is not widened to long; it yields the default.
        try {
            return bundle.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets long array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the long array of bundle, or <code>new long[0]</code> if bundle or key is null or reading fails.
     */
    public static long[] getBundleLongArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new long[0];
        }
        // A missing key returns null rather than new long[0].
        try {
            return bundle.getLongArray(key);
        } catch (Exception e) {
            return new long[0];
        }
    }

    /**
     * Gets parcelable value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the parcelable of bundle, or <code>null</code> if no parcelable exists.
     */
    public static <T extends Parcelable> T getBundleParcelable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            // The cast to T is unchecked here. A value of another Parcelable type passes this try
            // and fails with ClassCastException at the caller's assignment.
            return bundle.getParcelable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets parcelable array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the parcelable array of bundle, or <code>new Parcelable[0]</code> if bundle or key is null or reading
     * fails.
     */
    public static Parcelable[] getBundleParcelableArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new Parcelable[0];
        }
        // A missing key returns null rather than new Parcelable[0]. Element types are not checked.
        try {
            return bundle.getParcelableArray(key);
        } catch (Exception e) {
            return new Parcelable[0];
        }
    }

    /**
     * Gets serializable value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the serializable of bundle, or <code>null</code> if no serializable exists.
     */
    public static Serializable getBundleSerializable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            // Deserializing can throw for unknown classes; any exception yields null.
            return bundle.getSerializable(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets short value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return short value of bundle.
     */
    public static short getBundleShort(Bundle bundle, String key, short defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            // Only a stored short is returned; other numeric types give the default.
            return bundle.getShort(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets short array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the short array of bundle, or <code>new short[0]</code> if bundle or key is null or reading fails.
     */
    public static short[] getBundleShortArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new short[0];
        }
        // A missing key returns null rather than new short[0].
        try {
            return bundle.getShortArray(key);
        } catch (Exception e) {
            return new short[0];
        }
    }

    /**
     * Gets string value from bundle, returns <code>default </code> if the value does not exist.
     *
     * @param bundle       bundle item.
     * @param key          key parameter.
     * @param defaultValue default value.
     *
     * @return String value of bundle.
     */
    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            // The default is also returned when the key maps to null, not only when it is absent.
            return bundle.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets string array value from bundle.
     *
     * @param bundle bundle item.
     * @param key    key parameter.
     *
     * @return the string array of bundle, or <code>new String[0]</code> if bundle or key is null or reading fails.
     */
    public static String[] getBundleStringArray(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return new String[0];
        }
        try {
            // A missing key returns null rather than new String[0].
            return bundle.getStringArray(key);
        } catch (Exception e) {
            return new String[0];
        }
    }
}
