/*
 * Wraps a ServiceApiClient and forwards connect, disconnect and every state query to it unchanged.
 * The Builder collects the caller's ConnectionCallbacks, and the constructor wraps each in a
 * CallbackAdapter. The adapter forwards connected and suspended events as they are and rebuilds a
 * failure into this package's ConnectionResult.
 */
package com.huawei.appgallery.agd.api;

import android.content.Context;

import com.huawei.appgallery.coreservice.ServiceApiClient;
import com.huawei.appgallery.coreservice.api.ApiClient;
import com.huawei.appgallery.coreservice.api.IConnectionResult;

import java.util.HashSet;
import java.util.Set;

/**
 * The AGD client of the app store: a client of the store's core service (ServiceApiClient, its
 * delegate) whose connection callbacks hear the AGD form of the connection result.
 */
public class AgdApiClient implements ApiClient {
    private final ServiceApiClient delegate;

    /**
     * Package-private, so outside the package the Builder is the way in; the adapters are made
     * once here, so callbacks added to the Builder after build do not reach this client.
     */
    AgdApiClient(Context context, Set<ConnectionCallbacks> callbacks) {
        Set<ApiClient.ConnectionCallback> serviceCallbacks = new HashSet<>();
        for (ConnectionCallbacks callbacksItem : callbacks) {
            serviceCallbacks.add(new CallbackAdapter(callbacksItem));
        }
        this.delegate = new ServiceApiClient(context, serviceCallbacks, null);
    }

    @Override
    public void connect() {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    /**
     * Returns the wrapped core-service client itself, not this wrapper.
     */
    @Override
    public ApiClient getDelegate() {
        return delegate;
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return delegate.isConnecting();
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionFailed(ConnectionResult result);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        private final Context context;
        /**
         * A set, so adding the same callbacks object twice registers it once;
         * addConnectionCallbacks skips null.
         */
        private final Set<ConnectionCallbacks> callbacks = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            if (connectionCallbacks != null) {
                callbacks.add(connectionCallbacks);
            }
            return this;
        }

        public AgdApiClient build() {
            return new AgdApiClient(context, callbacks);
        }
    }

    private static final class CallbackAdapter implements ApiClient.ConnectionCallback {
        private final ConnectionCallbacks callbacks;

        CallbackAdapter(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onConnected() {
            callbacks.onConnected();
        }

        @Override
        public void onConnectionFailed(IConnectionResult connectionResult) {
            // Copies the status code, resolution and error message, so callbacks see the AGD type
            // while the values stay those of the core service.
            callbacks.onConnectionFailed(new ConnectionResult(connectionResult.getStatusCode(),
                connectionResult.getResolution(), connectionResult.getErrorMessage()));
        }

        @Override
        public void onConnectionSuspended(int cause) {
            callbacks.onConnectionSuspended(cause);
        }
    }
}
