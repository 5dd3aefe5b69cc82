/*
 * Host-side receiver for callbacks: onTransact verifies the interface token, then
 * dispatchTransaction reads three strings and forwards them to the subclass's onCallback for code
 * 1 or onEvent for code 2. Each handled call writes an empty success reply. Unknown codes return
 * false, so Binder treats them as unhandled.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * StubBinder that receives call from host and run in host process.
 *
 */
public abstract class JSCoreCBStubBinder extends Binder implements IJSCoreCallback, IInterface {

    /**
     * Must equal the token the sending side writes; on a mismatch, enforceInterface throws before
     * any payload is read.
     */
    private static final String DESCRIPTOR = "com.huawei.hms.jsb.JSBridge";
    private static final int TRANSACTION_ON_CALLBACK = 1;
    private static final int TRANSACTION_ON_EVENT = 2;

    public JSCoreCBStubBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_ON_CALLBACK:
                Logger.i("SDK", "TRANSACTION_ON_CALLBACK binder dispatch.");
                // Read order must match the sender's write order: bridge ID, then callback ID,
                // then result.
                String callbackBridgeId = data.readString();
                String callbackId = data.readString();
                String result = data.readString();
                // Only the two IDs are logged; the result payload is left out of the log.
                Logger.i("SDK", "TRANSACTION_ON_CALLBACK callbackBridgeId = " + callbackBridgeId + " , callbackId = "
                    + callbackId);
                onCallback(callbackBridgeId, callbackId, result);
                reply.writeNoException();
                return true;
            case TRANSACTION_ON_EVENT:
                Logger.i("SDK", "TRANSACTION_ON_EVENT binder dispatch.");
                String eventBridgeId = data.readString();
                String eventName = data.readString();
                String params = data.readString();
                Logger.i("SDK", "TRANSACTION_ON_EVENT eventBridgeId = " + eventBridgeId + " , eventName = " + eventName);
                onEvent(eventBridgeId, eventName, params);
                reply.writeNoException();
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result = false;
        // Codes above LAST_CALL_TRANSACTION are framework codes such as interface queries, and
        // Binder handles them itself. If Binder declines one, dispatchTransaction still runs but
        // matches no case.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            result = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }

        result = result || dispatchTransaction(code, data, reply, flags);

        return result;
    }
}
