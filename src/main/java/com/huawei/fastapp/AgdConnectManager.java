/*
 * Keeps one shared client connection to the app gallery service and fans its connection outcomes
 * out to callers. connect queues the caller's callbacks and builds the client once, from the first
 * non-null context. It then starts a connection if the client is not already connected. The one
 * registered listener drains the whole queue on each outcome and forwards that outcome to every
 * queued callback. A failure that can be resolved opens a transparent activity instead, leaving
 * the queue in place for a later outcome.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.AgdApiClient.ConnectionCallbacks;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.reserve.request.ReserveAppIPCRequest;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.agd.AgdTransparentActivity;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * AgdConnect管理
 */
public class AgdConnectManager {
    /**
     * Callbacks waiting for the next connection outcome. Because it is a set, the same callback
     * object added twice is told only once per outcome. It is changed only inside the synchronized
     * methods.
     */
    public final Set<ConnectionCallbacks> pendingCallbacks = new HashSet<>();

    /**
     * Written under the instance lock in connectInternal but read without it in getClient,
     * isConnected and reserveApp, so volatile makes the built client visible to those readers.
     */
    public volatile AgdApiClient client;
    /**
     * Set only when the client is first built. The weak reference lets that context be garbage
     * collected while the manager lives on.
     */
    public WeakReference<Context> contextRef;

    public final ConnectionCallbacks connectionListener = new ConnectionCallbacks() {
        @Override
        public void onConnected() {
            GEPLog.i("AgdConnectManager", "onConnected");
            for (ConnectionCallbacks listener : takePendingCallbacks()) {
                listener.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            GEPLog.i("AgdConnectManager", "onConnectionSuspended");
            for (ConnectionCallbacks listener : takePendingCallbacks()) {
                listener.onConnectionSuspended(cause);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            int statusCode = connectionResult.getStatusCode();
            GEPLog.i("AgdConnectManager", "onConnectionFailed:" + statusCode);
            // Only status codes 7 or 4 that also carry a resolution take this path. It returns
            // without draining the queue, so the pending callbacks wait for the outcome that
            // follows the resolution.
            if (statusCode == 7 || statusCode == 4) {
                if (connectionResult.hasResolution()) {
                    Context context;
                    // Prefers the context the client was built with and falls back to the
                    // application context once that one has been collected.
                    if (contextRef != null && contextRef.get() != null) {
                        context = contextRef.get();
                    } else {
                        context = ApplicationContextHolder.getInstance().getAppContext();
                    }
                    if (context == null) {
                        GEPLog.e("AgdConnectManager", "context is null");
                        takePendingCallbacks();
                        TaskManager.getInstance().clearTasks();
                        return;
                    }
                    Intent intent = new Intent(context, AgdTransparentActivity.class);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("StatusCode", statusCode);
                    intent.putExtra("pendingintent", connectionResult.getResolution());
                    context.startActivity(intent);
                    return;
                }
            }

            GEPLog.i("AgdConnectManager", "Can not connect Client");

            for (ConnectionCallbacks listener : takePendingCallbacks()) {
                listener.onConnectionFailed(connectionResult);
            }
        }
    };

    /**
     * 获取AgdApiClient
     */
    public AgdApiClient getClient() {
        return client;
    }

    /**
     * Copies and clears under the lock, so the listeners then run on the copy outside it. A
     * callback that calls connect again lands in the fresh set and waits for the next outcome.
     */
    private synchronized Set<ConnectionCallbacks> takePendingCallbacks() {
        Set<ConnectionCallbacks> copy = new HashSet<>(pendingCallbacks);
        pendingCallbacks.clear();
        return copy;
    }

    /**
     * connect
     * @param callbacks 回调
     */
    public void connect(ConnectionCallbacks callbacks) {
        connectInternal(callbacks, ApplicationContextHolder.getInstance().getAppContext());
    }

    /**
     * internal connect
     * @param callbacks 回调
     * @param context Context
     */
    public synchronized void connectInternal(ConnectionCallbacks callbacks, Context context) {
        // A null callback is allowed and still triggers a connection attempt; it is just not
        // queued.
        if (callbacks != null) {
            pendingCallbacks.add(callbacks);
        }
        if (client == null) {
            // With no client and no context nothing can be built, so every queued callback is
            // dropped unnotified and the task manager's tasks are cleared.
            if (context == null) {
                GEPLog.e("AgdConnectManager", "context is null");
                pendingCallbacks.clear();
                TaskManager.getInstance().clearTasks();
                return;
            }
            contextRef = new WeakReference<>(context);
            // Built once; the context passed on later calls is ignored while this client exists.
            client = new AgdApiClient.Builder(context)
                    .addConnectionCallbacks(connectionListener)
                    .build();
        }
        if (!client.isConnected()) {
            client.connect();
        }
    }

    /**
     * reserveApp
     * @param request ReserveAppIPCRequest
     * @param callback ResultCallback<TaskOperationResponse>
     */
    public void reserveApp(ReserveAppIPCRequest request, ResultCallback<TaskOperationResponse> callback) {
        GEPLog.i("AgdConnectManager", "startReserveTask");
        // Uses whatever client is held at call time and does not connect first.
        AgdApi.reserveApp(client, request).setResultCallback(callback);
    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    /**
     * The JVM initializes this holder on first use, so the single instance is created lazily and
     * exactly once without explicit locking.
     */
    public static class SingletonHolder {
        public static final AgdConnectManager INSTANCE = new AgdConnectManager();
    }

    /**
     * 获取单例
     */
    public static AgdConnectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
