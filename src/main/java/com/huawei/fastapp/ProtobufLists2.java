package com.huawei.fastapp;

import com.google.protobuf.Internal;

public final class ProtobufLists2 {

  /**
   * Returns a mutable copy of the given int list with the given capacity.
   */
  public static Internal.ProtobufList newProtobufList(final Internal.IntList sourceList,
      final int newCapacity) {
    return sourceList.mutableCopyWithCapacity(newCapacity);
  }

}
