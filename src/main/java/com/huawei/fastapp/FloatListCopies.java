package com.huawei.fastapp;

import com.google.protobuf.Internal;

/**
 * 该类封装了ProtoBuf中FloatList的mutableCopyWithCapacity方法
 *
 */
public final class FloatListCopies {
    /**
     * 复制一份数据到容量为capacity的PBList中
     *
     * @param originList 待复制的PBList
     * @param capacity 目标List的容量
     * @return 复制完成的PBList
     */
    public static Internal.ProtobufList copyWithCapacity(Internal.FloatList originList, int capacity) {
        // Delegates to mutableCopyWithCapacity. The result is typed as ProtobufList, not as
        // FloatList.
        return originList.mutableCopyWithCapacity(capacity);
    }
}
