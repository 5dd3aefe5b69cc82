/*
 * Holds fixed integer constants under media3's unstable-API annotation; the class declares no
 * methods and no instance state.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class ConstantsHolder {

    public static final int WINDOW_BITS = 4;
    public static final int HEADER_BITS = 4;
    public static final int LEVEL_DEFAULT = 3;

    public static final int CHUNK_BITS = 16;

    public static final int MIN_MATCH = 6;
    public static final int TABLE_SIZE = 38;
    public static final int MAX_DEPTH   = 6;
    /**
     * Zero means no flag bits are set.
     */
    public static final int FLAG_NONE = 0x00;
    public static final int FIELD_BITS = 4;

}
