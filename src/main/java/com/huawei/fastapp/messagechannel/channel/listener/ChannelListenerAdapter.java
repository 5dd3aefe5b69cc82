/*
 * Implements all four ChannelListener callbacks with empty bodies, so a subclass can override only
 * the events it handles and ignore the rest without writing its own empty stubs.
 */
package com.huawei.fastapp.messagechannel.channel.listener;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.ChannelSession;

public class ChannelListenerAdapter implements ChannelListener {
    @Override
    public void onOpen(ChannelSession channelSession) {
    }

    @Override
    public void onError(ChannelSession channelSession, int messageCode, String errorMsg) {
    }

    @Override
    public void onMessage(ChannelSession channelSession, ChannelMessage msg) {
    }

    @Override
    public void onClose(ChannelSession channelSession, int code, String reason) {
    }
}
