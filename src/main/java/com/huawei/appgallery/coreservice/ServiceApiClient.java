/*
 * ApiClient that delegates connecting, disconnecting and state queries to one CoreConnector, which
 * is configured with the ConnectConfig at construction. connect hands that connector the callback
 * set.
 */
package com.huawei.appgallery.coreservice;

import android.content.Context;

import com.huawei.appgallery.coreservice.api.ApiClient;
import com.huawei.appgallery.coreservice.api.ConnectConfig;

import java.util.HashSet;
import java.util.Set;

public class ServiceApiClient implements ApiClient {
    /**
     * A private copy: later changes to the caller's set don't reach connect, and duplicates
     * collapse.
     */
    private final Set<ApiClient.ConnectionCallback> callbacks = new HashSet<>();
    private Context context;
    private CoreConnector connector;

    public ServiceApiClient(Context context, Set<ApiClient.ConnectionCallback> callbacks, ConnectConfig connectConfig) {
        // Kept as the application context, while the connector receives the context as passed.
        this.context = context.getApplicationContext();
        this.callbacks.addAll(callbacks);
        this.connector = new CoreConnector(context);
        this.connector.setConnectConfig(connectConfig);
    }

    /**
     * Exposes the connector through its ResultCallback2 side for delivering results.
     */
    public ResultCallback2 getConnector() {
        return this.connector;
    }

    @Override
    public void connect() {
        this.connector.connect(this.callbacks);
    }

    @Override
    public void disconnect() {
        this.connector.disconnect();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public ApiClient getDelegate() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return this.connector.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return this.connector.isConnecting();
    }
}
