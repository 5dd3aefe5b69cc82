/*
 * Static helper that asks a protobuf LongList for a mutable copy with the given capacity.
 */
package com.huawei.fastapp;

import com.google.protobuf.Internal;

public final class ProtobufListUtil {

    /**
     * Calls mutableCopyWithCapacity on the given LongList.
     */
    public static Internal.ProtobufList copyWithCapacity(Internal.LongList longList, int newCapacity) {
        return longList.mutableCopyWithCapacity(newCapacity);
    }

}
