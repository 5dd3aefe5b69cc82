package com.huawei.appgallery.coreservice.api;

import android.content.Context;

import com.huawei.appgallery.coreservice.ServiceApiClient;

import java.util.HashSet;
import java.util.Set;

/**
 * A client of the app market's core service: it binds the service, tells its callbacks how the
 * connection went, and carries the calls (PendingCall) while connected.
 */
public interface ApiClient {
    void connect();

    void disconnect();

    Context getContext();

    ApiClient getDelegate();

    boolean isConnected();

    boolean isConnecting();

    interface ConnectionCallback {
        void onConnected();

        void onConnectionFailed(IConnectionResult connectionResult);

        void onConnectionSuspended(int cause);
    }

    class Builder {
        private final Context context;
        private final Set<ConnectionCallback> callbacks = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallback callback) {
            callbacks.add(callback);
            return this;
        }

        public ApiClient build() {
            return new ServiceApiClient(context, callbacks, null);
        }
    }
}
