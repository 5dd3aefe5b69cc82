/*
 * Sizes for the fields of a fixed-layout header, plus a zero reserved value.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class SizeConstants {

    public static final int VERSION_SIZE = 4;
    public static final int FLAG_SIZE = 4;

    public static final int COUNT_SIZE = 6;
    public static final int OFFSET_SIZE = 4;
    public static final int LENGTH_SIZE = 3;
    public static final int TAG_SIZE = 16;
    public static final int PADDING_SIZE = 6;
    /**
     * Equals the sum of the seven sizes above, 4 + 4 + 6 + 4 + 3 + 16 + 6 = 43, so it has to
     * change with them.
     */
    public static final int HEADER_SIZE = 43;

    public static final int RESERVED_VALUE = 0;

}
