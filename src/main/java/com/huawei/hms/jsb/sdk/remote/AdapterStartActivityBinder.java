/*
 * Server side of an IPC channel: a caller sends transaction code 1 carrying one Parcelable, and
 * this binder hands it to the subclass's startAdapterActivity. onTransact checks the interface
 * token before dispatchTransaction decodes the payload, so subclasses supply only
 * startAdapterActivity.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.JSBKitLoader;

/**
 * Binder that receives call from app and start activity.
 *
 */
public abstract class AdapterStartActivityBinder extends Binder implements IAdapterStartActivity, IInterface {

    /**
     * Interface token that callers must write first; if it does not match this exact string,
     * enforceInterface in onTransact rejects the call.
     */
    private static final String DESCRIPTOR = "com.huawei.hms.jsb.adapter.transferintent";
    private static final int TRANSACTION_CHECK_SAFETY = 1;

    public AdapterStartActivityBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (code) {
            case TRANSACTION_CHECK_SAFETY:
                // The class loader from JSBKitLoader is passed so the Parcelable's concrete class
                // can be found when it is rebuilt from the Parcel.
                startAdapterActivity(data.readParcelable(JSBKitLoader.loader));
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
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            result = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }

        result = result || dispatchTransaction(code, data, reply, flags);

        return result;
    }
}
