// Stand-in for the network kit's entry point: there is no native network stack to start, so init reports success and the pool, option and QUIC calls have nothing to tune.
package com.huawei.hms.network;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class NetworkKit {
    private static final NetworkKit INSTANCE = new NetworkKit() {
    };

    public interface Callback {
        void onResult(boolean result);
    }

    public static Future<Boolean> init(Context context, Callback callback, String options) {
        if (callback != null) {
            callback.onResult(true);
        }
        return CompletableFuture.completedFuture(Boolean.TRUE);
    }

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    public void initConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
    }

    public void setOptions(String options) {
    }

    public void addQuicHint(boolean enableConnectionMigration, String host) {
    }
}
