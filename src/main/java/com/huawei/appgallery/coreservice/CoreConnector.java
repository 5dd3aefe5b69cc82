/*
 * Connects a client to the app market's core service and sends each request over the bound binder.
 * connect binds once and reports to the callback set it was last given; onServiceConnected and
 * onServiceDisconnected move the binder in and out; deliver reads the binder at call time and
 * answers with CAUSE_SERVICE_DISCONNECTED when there is none or the transaction fails. disconnect
 * unbinds and resets the state so that connect can bind again.
 */
package com.huawei.appgallery.coreservice;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.appgallery.coreservice.api.ApiClient;
import com.huawei.appgallery.coreservice.api.ConnectConfig;
import com.huawei.appgallery.coreservice.api.ConnectStatusCode;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.DataHolder;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.fastapp.RequestDispatcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Binds the app market's core service for a ServiceApiClient and carries its calls. A call is one
 * binder transaction: the request's DataHolder goes out; the status code, the response's
 * DataHolder and an optional resolution PendingIntent come back. The market side is outside this
 * program (the client's own framing; the service package is the market's).
 */
public class CoreConnector implements ResultCallback2, ServiceConnection {
    private static final String SERVICE_PACKAGE = "com.huawei.appmarket";

    private static final String DESCRIPTOR = "com.huawei.appmarket.framework.coreservice.CoreService";

    /**
     * The one transaction code every call uses, together with the DESCRIPTOR interface token.
     */
    private static final int TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION;

    private final Context context;

    private ConnectConfig connectConfig;

    /**
     * Empty until connect, so a connection event before any connect call reaches no one; replaced
     * by a copy on each connect.
     */
    private Set<ApiClient.ConnectionCallback> callbacks = Collections.emptySet();

    /**
     * volatile so deliver and isConnected, which take no lock, see the latest binder.
     */
    private volatile IBinder service;

    private volatile boolean connecting;

    /**
     * Read and written only under the lock; records whether an unbindService is owed.
     */
    private boolean bound;

    public CoreConnector(Context context) {
        this.context = context;
    }

    public void setConnectConfig(ConnectConfig connectConfig) {
        this.connectConfig = connectConfig;
    }

    /**
     * Binds the service; the callbacks hear onConnected once it is bound, or onConnectionFailed
     * (CAUSE_SERVICE_BIND_EXECPTION) when the market has no such service.
     */
    public synchronized void connect(Set<ApiClient.ConnectionCallback> connectionCallbacks) {
        // Copied before the early return, so a second connect while binding swaps in the new
        // callbacks and they hear the pending result.
        this.callbacks = new HashSet<>(connectionCallbacks);
        // While already bound, returns without telling the new callbacks anything.
        if (service != null || connecting) {
            return;
        }
        Intent intent = ServiceIntentFactory.createIntent(SERVICE_PACKAGE, connectConfig);
        // Set before bindService so an isConnecting check during the bind sees it.
        connecting = true;
        try {
            // A false return and a SecurityException both count as a failed bind.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            connecting = false;
            for (ApiClient.ConnectionCallback callback : callbacks) {
                callback.onConnectionFailed(new ConnectionResult(ConnectStatusCode.CAUSE_SERVICE_BIND_EXECPTION));
            }
        }
    }

    public synchronized void disconnect() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        // Cleared here because unbindService does not bring onServiceDisconnected; without this
        // isConnected could stay true.
        service = null;
        connecting = false;
    }

    public boolean isConnected() {
        IBinder binder = service;
        // A binder whose process has died reads as disconnected even before onServiceDisconnected
        // arrives.
        return binder != null && binder.isBinderAlive();
    }

    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        // Cleared before the callbacks run, so inside onConnected isConnecting is already false.
        connecting = false;
        for (ApiClient.ConnectionCallback callback : callbacks) {
            callback.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding stays in place and bound stays true, so the system may reconnect and call
        // onServiceConnected again.
        service = null;
        for (ApiClient.ConnectionCallback callback : callbacks) {
            callback.onConnectionSuspended(ConnectStatusCode.CAUSE_SERVICE_DISCONNECTED);
        }
    }

    @Override
    public void deliver(DataHolder request, RequestDispatcher.Callback callback) {
        // Read once into a local, so a concurrent disconnect cannot null it halfway through the
        // call.
        IBinder binder = service;
        if (binder == null) {
            callback.onResult(new Status<>(ConnectStatusCode.CAUSE_SERVICE_DISCONNECTED, null, null));
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Status<BaseIPCResponse> status;
        try {
            // The request is the interface token then the DataHolder; the reply is read in order:
            // exception, status code, response DataHolder, resolution PendingIntent.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeParcelable(request, 0);
            binder.transact(TRANSACTION_CALL, data, reply, 0);
            // Rethrows an exception written by the service side; being a RuntimeException, it
            // lands in the catch below.
            reply.readException();
            int statusCode = reply.readInt();
            DataHolder response = reply.readParcelable(DataHolder.class.getClassLoader());
            PendingIntent resolution = reply.readParcelable(PendingIntent.class.getClassLoader());
            Parcelable body = response == null ? null : response.getData();
            // A body that is not a BaseIPCResponse becomes null while the status code is kept,
            // e.g. code 0 with another body gives a status of 0 with no response.
            status = new Status<>(statusCode, body instanceof BaseIPCResponse ? (BaseIPCResponse) body : null, resolution);
        } catch (RemoteException | RuntimeException e) {
            // Transport and parsing failures are reported the same way as a lost connection.
            status = new Status<>(ConnectStatusCode.CAUSE_SERVICE_DISCONNECTED, null, null);
        } finally {
            // Parcels come from a pool and go back on every path.
            data.recycle();
            reply.recycle();
        }
        // Outside the try, so an exception from the callback is not caught and turned into a
        // second result.
        callback.onResult(status);
    }
}
