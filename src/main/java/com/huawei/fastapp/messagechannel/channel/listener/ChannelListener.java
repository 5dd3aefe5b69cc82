/*
 * Callbacks through which a channel reports session events: opening, errors with a code and
 * message, incoming messages, and closing with a code and reason.
 */
package com.huawei.fastapp.messagechannel.channel.listener;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.ChannelSession;

public interface ChannelListener {
    void onOpen(ChannelSession session);

    void onError(ChannelSession session, int messageCode, String errorMsg);

    void onMessage(ChannelSession session, ChannelMessage msg);

    void onClose(ChannelSession session, int code, String reason);
}
