package com.huawei.fastapp;

/**
 * object utils
 */
public final class ObjectUtils {

    /**
     * return true if the two objects are equal to each other
     *
     * @param src src data
     * @param dest dest data
     * @return true if the two objects are are equal to each other
     */
    public static <T> boolean isEqual(T src, T dest) {
        // Two nulls are equal, and a null src with a non-null dest is not. Otherwise src.equals
        // decides.
        if (src == null) {
            return dest == null ? true : false;
        } else {
            return src.equals(dest);
        }
    }

    /**
     * return the object, or the default value when it is null
     *
     * @param object the object
     * @param defaultValue the value for a null object
     * @return the object if it is not null, else the default value
     */
    public static <T> T defaultIfNull(T object, T defaultValue) {
        return object != null ? object : defaultValue;
    }
}
