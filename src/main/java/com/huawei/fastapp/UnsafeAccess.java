package com.huawei.fastapp;

import java.lang.reflect.Field;

import rx.internal.util.SuppressAnimalSniffer;

import sun.misc.Unsafe;

/**
 * Accessor to sun.misc.Unsafe.
 */
@SuppressAnimalSniffer
public final class UnsafeAccess {

    /**
     * Setting the rx.unsafe-disable property disables the use of Unsafe.
     */
    public static final boolean UNSAFE_DISABLED = System.getProperty("rx.unsafe-disable") != null;

    /**
     * Null when the Unsafe instance could not be obtained.
     */
    public static final sun.misc.Unsafe UNSAFE;

    static {
        sun.misc.Unsafe u = null;

        try {
            // Reads the private static field theUnsafe. Any Throwable leaves UNSAFE null.
            final Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            u = (sun.misc.Unsafe)field.get(null);
        } catch (Throwable ignore) {
        }

        UNSAFE = u;
    }

    /**
     * This is a static utility class.
     */
    public UnsafeAccess() {
        // Always throws, so instances cannot be created.
        throw new IllegalStateException("No instances!");
    }

    /**
     * Returns the offset of a field, making it available for Unsafe operations.
     *
     * @param clazz the class holding the field
     * @param fieldName the name of the field to lookup in the class
     * @return the offset
     */
    public static long objectFieldOffset(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);

            // Throws NullPointerException if UNSAFE is null. Check isUnsafeAvailable first.
            return UnsafeAccess.UNSAFE.objectFieldOffset(field);
        } catch (NoSuchFieldException e) {
            // A missing field is rethrown as InternalError with the original cause.
            InternalError error = new InternalError();
            error.initCause(e);
            throw error;
        }
    }

    /**
     * Atomically compares the current value of the field with an expected value
     * and sets it to the new value if they match.
     * <p>
     * <b>Note:</b> This method provides volatile write semantics.
     *
     * @param obj the object containing the field to modify
     * @param fieldOffset the offset of the field to update
     * @param expected the expected value
     * @param newValue the new value for the field
     * @return true if the operation succeeded
     */
    public static boolean compareAndSwapInt(Object obj, long fieldOffset, int expected, int newValue) {
        return UNSAFE.compareAndSwapInt(obj, fieldOffset, expected, newValue);
    }

    /**
     * newValue is a delta. The result is the previous value, e.g. field 5 plus delta 3 returns 5
     * and leaves 8. The loop retries until the CAS succeeds.
     */
    public static int getAndAddInt(Object obj, long fieldOffset, int newValue) {
        for (;;) {
            final int value = UNSAFE.getIntVolatile(obj, fieldOffset);
            if (UNSAFE.compareAndSwapInt(obj, fieldOffset, value, value + newValue)) {
                return value;
            }
        }
    }

    /**
     * Returns the previous value. Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public static int getAndIncrementInt(Object obj, long fieldOffset) {
        for (;;) {
            final int value = UNSAFE.getIntVolatile(obj, fieldOffset);
            if (UNSAFE.compareAndSwapInt(obj, fieldOffset, value, value  + 1)) {
                return value;
            }
        }
    }

    /**
     * Retries until the swap succeeds and returns the value that was replaced.
     */
    public static int getAndSetInt(Object obj, long fieldOffset, int newValue) {
        for (;;) {
            final int value = UNSAFE.getIntVolatile(obj, fieldOffset);
            if (UNSAFE.compareAndSwapInt(obj, fieldOffset, value, newValue)) {
                return value;
            }
        }
    }

    /**
     * Is Unsafe available?
     *
     * @return {@code true} if Unsafe is available and usable, {@code false} otherwise.
     */
    public static boolean isUnsafeAvailable() {
        // Needs both a resolved instance and no rx.unsafe-disable property.
        return UNSAFE != null && !UNSAFE_DISABLED;
    }
}
