package com.huawei.hms.jsb.sdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * JS bridge stub
 *
 */
public abstract class JsBridgeStub extends Binder implements JsBridge, IInterface {
    /**
     * Constructs the JsBridgeStub by attach the interface.
     */
    public JsBridgeStub() {
        // Callers must write this exact token; enforceInterface rejects any other for user
        // transaction codes.
        this.attachInterface(this, "com.huawei.hms.jsb.JSBridge");
    }

    /**
     * Return the binder instance.
     *
     * @return binder instance
     */
    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean isHandled = false;
        // System codes above LAST_CALL_TRANSACTION go to Binder; all other codes are token-checked
        // first.
        if (code > LAST_CALL_TRANSACTION) {
            isHandled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        if (isHandled || dispatchTransaction(code, data, reply, flags)) {
            return true;
        }
        return false;
    }

    /**
     * Dispatch to transaction.
     *
     * @param code the transaction's code.
     * @param data the parcel, never be null
     * @param reply the parcel, never be null
     * @param flags flags describing if it is synchronous or asynchronous communication mode, may be 0.
     * @return whether this transact has been dispatched.
     * @throws RemoteException throw when remote is not available
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1: {
                Logger.i("SDK", "TRANSACTION_ON_CALLBACK binder dispatch.");

                // The sender must write these in the same order: bridge id, callback id, then
                // result JSON.
                String callbackBridgeId = data.readString();
                String callbackId = data.readString();
                String resultJson = data.readString();

                // Only the ids are logged; the result JSON is left out.
                Logger.i("SDK", "TRANSACTION_ON_CALLBACK callbackBridgeId = " + callbackBridgeId + " , callbackId = "
                        + callbackId);

                this.onCallback(callbackBridgeId, callbackId, resultJson);
                break;
            }
            case 2: {
                Logger.i("SDK", "TRANSACTION_ON_EVENT binder dispatch.");

                // The event payload order is bridge id, event name, then the arguments string.
                String eventBridgeId = data.readString();
                String eventName = data.readString();
                String arguments = data.readString();

                Logger.i("SDK", "TRANSACTION_ON_EVENT eventBridgeId = " + eventBridgeId + " , eventName = "
                        + eventName);

                this.onEvent(eventBridgeId, eventName, arguments);
                break;
            }
            default: {
                return false;
            }
        }
        // Reached only for codes 1 and 2; unknown codes return false without writing a reply.
        reply.writeNoException();
        return true;
    }
}
