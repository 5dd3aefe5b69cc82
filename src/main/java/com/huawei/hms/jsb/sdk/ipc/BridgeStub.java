package com.huawei.hms.jsb.sdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.JsbFrameworkLoader;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * Binder stub that receives a bridge message and its bridge id from another
 * process and hands them to handleBridge().
 *
 */
public abstract class BridgeStub extends Binder implements BridgeService, IInterface {
    /**
     * Constructs the BridgeStub by attach the interface.
     */
    public BridgeStub() {
        // Callers must write this exact descriptor as their interface token, or enforceInterface
        // rejects their user transactions.
        this.attachInterface(this, "com.huawei.hms.jsb.adapter.transferintent");
    }

    /**
     * Return the binder instance.
     *
     * @return binder instance
     */
    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isHandled = false;
        // Codes above LAST_CALL_TRANSACTION are system transactions left to Binder. All other
        // codes must carry the matching token, checked before dispatch.
        if (code > LAST_CALL_TRANSACTION) {
            isHandled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        // Codes that Binder has not handled go to dispatchTransaction, which returns false for
        // anything but 1.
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
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                Logger.i("SDK", "dispatchTransaction");
                // The sender must write the parcelable first and then the bridge id. The module
                // class loader is used to unmarshal the message's class.
                Parcelable bridgeMsg = data.readParcelable(JsbFrameworkLoader.moduleClassLoader);
                String bridgeId = readBridgeId(data);
                Logger.i("SDK", "bridgeId from parcel: " + bridgeId);
                handleBridge(bridgeMsg, bridgeId);
                reply.writeNoException();
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private String readBridgeId(Parcel parcel) {
        String bridgeId = null;
        try {
            // If this read fails, the id stays null and the transaction still goes on to
            // handleBridge.
            bridgeId = parcel.readString();
        } catch (Throwable t) {
            Logger.w("SDK", "get bridgeId from parcel failed", t);
        }
        return bridgeId;
    }
}
