package com.huawei.fastapp;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Default channel factory class
 */
public class DefaultChannelFactory implements ChannelManager2 {

    /**
     * Create a channel
     *
     * @param aRequest  the request
     * @param httpInfos the info for the channel
     * @return HttpChannel the created channel
     */
    @Override
    public HttpChannel createRequest(HttpRequest aRequest, HttpInfo httpInfos) {
        // Each call builds a new channel, and the factory keeps no reference to it.
        return new HttpChannel(aRequest, httpInfos);
    }

    /**
     * Create a channel
     *
     * @param request the request
     * @param infos   the infos for the channel
     * @return HttpChannel the created channel
     */
    @Override
    public HttpChannel createRequests(HttpRequest request, List<HttpInfo> infos) {
        // Same as createRequest, but the channel carries a list of infos for the one request.
        return new HttpChannel(request, infos);
    }

    /**
     * close
     */
    @Override
    public void close() {
    }

    /**
     * Hands the channel back unwrapped; the selection key is not used.
     */
    @Override
    public SocketChannel wrapChannel(SocketChannel chan, SelectionKey key) {
        return chan;
    }
}
