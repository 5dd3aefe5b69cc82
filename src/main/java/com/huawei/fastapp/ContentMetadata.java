package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

/**
 * An interface to read-only content metadata. Content metadata is metadata associated with a group
 * of pieces of data. This is in the form of key-value pairs.
 */
@UnstableApi
public interface ContentMetadata {

    /**
     * Reserved keys start with "exo_", not CUSTOM_PREFIX. Keep custom keys under that prefix so
     * they never collide with these.
     */
    String EXO_REDIRECT_KEY = "exo_redir";
    String EXO_LENGTH_KEY = "exo_len";

    /** Prefix for custom metadata keys. */
    String CUSTOM_PREFIX = "custom_";

    /**
     * Gets the value of a long metadata attribute.
     *
     * @param name The name of the attribute.
     * @param defaultValue The default value which is returned when the attribute doesn't exist.
     * @return The value of the attribute or {@code defaultValue} if it doesn't exist.
     */
    long getLong(String name, long defaultValue);

    /**
     * Gets the value of a byte[] metadata attribute.
     *
     * @param name The name of the attribute.
     * @param defaultValue The default value which is returned when the attribute doesn't exist.
     * @return The value of the attribute or {@code defaultValue} if it doesn't exist.
     */
    @Nullable
    byte[] getBytes(String name, @Nullable byte[] defaultValue);

    /**
     * Returns whether an attribute with the given {@code name} exists.
     *
     * @param name The name of an attribute.
     * @return true if the attribute exists, false otherwise.
     */
    boolean contains(String name);

    /**
     * Gets the value of a String metadata attribute.
     *
     * @param name The name of the attribute.
     * @param defaultValue The default value which is returned when the attribute doesn't exist.
     * @return The value of the attribute or {@code defaultValue} if it doesn't exist.
     */
    @Nullable
    String get(String name, @Nullable String defaultValue);
}
