/*
 * Builds connection objects and wraps accepted socket channels in server-mode SSL byte channels,
 * each with its own SSLEngine but all sharing one executor that close() shuts down.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SslChannelFactory implements ChannelManager2 {
    public SSLContext sslContext;

    public ExecutorService executor;

    public SslChannelFactory(SSLContext sslContext) {
        this(sslContext, Executors.newSingleThreadScheduledExecutor());
    }

    public SslChannelFactory(SSLContext sslContext, ExecutorService executor) {
        // Both dependencies are required; the one-argument constructor supplies a single-thread
        // scheduled executor.
        if (sslContext == null || executor == null) {
            throw new IllegalArgumentException();
        }
        this.sslContext = sslContext;
        this.executor = executor;
    }

    @Override
    public ConnectionImpl createRequest(ConnectionListener request, ProtocolDraft ruleList) {
        return new ConnectionImpl(request, ruleList);
    }

    @Override
    public ConnectionImpl createRequests(ConnectionListener request, List<ProtocolDraft> ruleList) {
        return new ConnectionImpl(request, ruleList);
    }

    @Override
    public ByteChannel wrapChannel(SocketChannel channel, SelectionKey selectionKey) throws IOException {
        SSLEngine engine = sslContext.createSSLEngine();
        // The enabled suites are copied into an ArrayList because the Arrays.asList view is
        // fixed-size and remove would throw; removing a suite that is not enabled changes nothing.
        List<String> cstr = new ArrayList<>(Arrays.asList(engine.getEnabledCipherSuites()));
        cstr.remove("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
        engine.setEnabledCipherSuites(cstr.toArray(new String[cstr.size()]));
        // Server mode: this side answers the TLS handshake rather than starting it.
        engine.setUseClientMode(false);
        return new SslByteChannel(channel, engine, executor, selectionKey);
    }

    @Override
    public void close() {
        // shutdown lets already queued tasks finish but rejects new submissions, so the executor
        // takes no work for channels wrapped after this call.
        executor.shutdown();
    }
}
