/*
 * Creates protobuf builders from a message: an empty builder of the same type, or one prefilled
 * with the message's fields.
 */
package com.huawei.fastapp;

import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;

/** Utilities for operating on {@link Message.Builder}. */
public final class ProtoBuilders {

  public static MessageLite.Builder newBuilderOf(Message input) {
    // Returns a fresh builder of the same message type with no fields copied.
    return input.newBuilderForType();
  }

  public static MessageLite.Builder copyToBuilder(Message input) {
    // Returns a builder that starts with all fields of the input.
    return input.toBuilder();
  }
}
