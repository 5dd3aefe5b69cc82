package com.huawei.fastapp;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;

/**
 * 工具类
 *
 *
 */
public final class ProtoUtils
{
    /**
     * 获取默认实例
     *
     * @param msg msg
     * @return Message
     */
    public static MessageLite getDefaultInstance(MessageOrBuilder msg)
    {
        // Returns the message type's default instance, not a copy of msg's contents.
        return msg.getDefaultInstanceForType();
    }
}
