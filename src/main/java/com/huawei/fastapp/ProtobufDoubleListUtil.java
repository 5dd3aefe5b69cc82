/*
 * Makes a mutable copy of a protobuf DoubleList with room for size elements and returns it as a
 * general ProtobufList.
 */
package com.huawei.fastapp;

import com.google.protobuf.Internal;

public final class ProtobufDoubleListUtil {

    public static Internal.ProtobufList copyWithCapacity (Internal.DoubleList origin, int size) {
        return (origin).mutableCopyWithCapacity(size);
    }
}
