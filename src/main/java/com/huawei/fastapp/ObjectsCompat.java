/*
 * Null-tolerant object helpers. Equality and hashing go through the nested ObjectsCompatApi19
 * class to java.util.Objects, while the other methods handle null inline, either by returning a
 * fallback or by throwing NullPointerException.
 */
package com.huawei.fastapp;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Objects;

public class ObjectsCompat {
    public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
        return ObjectsCompatApi19.areEqual(a, b);
    }

    public static int hash(@Nullable Object... values) {
        return ObjectsCompatApi19.hash(values);
    }

    /**
     * A null value hashes to 0.
     */
    public static int hashCodeOf(@Nullable Object value) {
        return value != null ? value.hashCode() : 0;
    }

    @NonNull
    public static <T> T requireNonNull(@Nullable T obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    @NonNull
    public static <T> T requireNonNullWithMessage(@Nullable T obj, @NonNull String message) {
        if (obj != null) {
            return obj;
        }
        // Works the same as requireNonNull, except that the exception carries the given message.
        throw new NullPointerException(message);
    }

    @Nullable
    public static String toStringOrDefault(@Nullable Object obj, @Nullable String defaultValue) {
        // Returns defaultValue, which may itself be null, only when obj is null.
        return obj != null ? obj.toString() : defaultValue;
    }

    @RequiresApi(19)
    public static class ObjectsCompatApi19 {
        @DoNotInline
        public static boolean areEqual(Object a, Object b) {
            return Objects.equals(a, b);
        }

        @DoNotInline
        public static int hash(Object... objects) {
            // A null varargs array hashes to 0; otherwise the result follows Arrays.hashCode over
            // the values.
            return Objects.hash(objects);
        }
    }
}
