/*
 * Connection contract: connect to a URI, send channel messages, report an int state and expose
 * credentials.
 */
package com.huawei.fastapp.messagechannel.channel;

import com.huawei.fastapp.messagechannel.channel.signature.ChannelCredentials;

public interface ChannelConnection {
    boolean connect(String uri);

    boolean send(ChannelMessage message);

    int getState();

    ChannelCredentials getCredentials();
}
