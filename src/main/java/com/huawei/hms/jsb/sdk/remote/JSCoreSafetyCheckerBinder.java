/*
 * Receiver for safety-check requests. After the token check, code 1 reads a signature, a sub-app
 * ID, a string array and a notifier binder. It then calls the subclass's checkSubAppSafety,
 * passing a JSCoreSafetyNotifierBinder that wraps the received binder so a result can be sent
 * back. Other codes return false.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * StubBinder that receives call from host and run in host process.
 *
 */
public abstract class JSCoreSafetyCheckerBinder extends Binder implements IJSCoreSafetyChecker, IInterface {

    private static final String DESCRIPTOR = "com.huawei.hms.jsb.safety.checker";
    private static final int TRANSACTION_CHECK_SAFETY = 1;

    public JSCoreSafetyCheckerBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (code) {
            case TRANSACTION_CHECK_SAFETY:
                // The signature is first on the wire but is the last argument, so it has to be
                // read before the call. Java then evaluates the remaining arguments left to right,
                // reading the ID, then the array, then the binder.
                String signature = data.readString();
                checkSubAppSafety(data.readString(), data.createStringArray(),
                    new JSCoreSafetyNotifierBinder(data.readStrongBinder()), signature);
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
