/*
 * Declares the contract for a channel manager that is also a RequestFactory: it builds channel
 * requests for one or several connection types, wraps a selected socket channel as a ByteChannel,
 * and shuts down.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

public interface ChannelManager2 extends RequestFactory {

    ChannelRequest createRequests(RequestCreator requestCreator, List<ConnectionType> connectionTypes);

    ChannelRequest createRequest(RequestCreator requestCreator, ConnectionType connectionType);

    ByteChannel wrapChannel(SocketChannel socketChannel, SelectionKey key) throws IOException;


    void close();
}
