/*
 * Gives fixed string names to the channels that this code uses.
 */
package com.huawei.fastapp;

/**
 * 维护使用到的Channel名称
 *
 */
public interface ChannelNames {
    String MESSAGE_CHANNEL = "messageChannel";

    String PAY = "pay";

    String HIHEALTH = "hihealth";

    String HIAI = "hiai";
}
