package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Helper class which provides generic object checks methods.
 */
public class ObjectUtils2 {

    /**
     * Compares two occurrences for equality.
     */
    public static boolean isEqual(@Nullable Object o1, @Nullable Object o2) {
        // Null-safe: two nulls are equal, and one null is unequal to any object.
        return Objects.equals(o1, o2);
    }

    /**
     * Returns a hash code based on the values of the objects.
     */
    public static int hashAll(@Nullable Object... objects) {
        // The varargs array is hashed by its contents. Passing a null array yields 0.
        return Objects.hash(objects);
    }

    /**
     * Returns the hash code of a object.
     */
    public static int hashOf(@Nullable Object object) {
        // Null hashes to 0.
        return object == null ? 0 : object.hashCode();
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T object) {
        // Throws NullPointerException with no message; the two-argument form adds one.
        Objects.requireNonNull(object);
        return object;
    }

    /**
     * Checks whether the object is null.
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @NonNull String messageTemplate) {
        if (reference == null) {
            // The text is used as given; no placeholders are filled in.
            throw new NullPointerException(messageTemplate);
        }
        return reference;
    }

    /**
     * Returns the string of the object if the object is not null.
     * or returns the default value.
     */
    @Nullable
    public static String toStringOrDefault(@Nullable Object object, @Nullable String defaultString) {
        // The default may itself be null, so the result can be null.
        return object == null ? defaultString : object.toString();
    }
}
