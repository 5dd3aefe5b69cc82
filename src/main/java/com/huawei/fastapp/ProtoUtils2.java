/*
 * Returns the default instance of the message type behind an extendable protobuf message or
 * builder.
 */
package com.huawei.fastapp;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.MessageLite;

public final class ProtoUtils2 {

    public static MessageLite defaultInstance(GeneratedMessageV3.ExtendableMessageOrBuilder builder) {
        return builder.getDefaultInstanceForType();
    }
}
