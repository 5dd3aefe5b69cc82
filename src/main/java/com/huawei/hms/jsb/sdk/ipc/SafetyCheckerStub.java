/*
 * Binder stub that receives safety-check requests under the descriptor
 * "com.huawei.hms.jsb.safety.checker" and hands them to checkSafety. onTransact lets Binder handle
 * system codes and enforces the interface token for user codes. dispatchTransaction then unpacks
 * code 1.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SafetyChecker stub interface.
 *
 */
public abstract class SafetyCheckerStub extends Binder
        implements SafetyChecker, IInterface {

    public SafetyCheckerStub() {
        this.attachInterface(this, "com.huawei.hms.jsb.safety.checker");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean isHandled = false;
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself. User
        // codes must carry the matching token, or enforceInterface throws.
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

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1: {
                String bridgeId;
                String apiName;
                String[] url;
                // Fields are read in the order the sender wrote them: bridge id, API name, URL
                // array, then notifier binder. The bridge id is read first here but passed last to
                // checkSafety.
                bridgeId = data.readString();
                apiName = data.readString();
                url = data.createStringArray();
                // The notifier binder is wrapped in a proxy so that checkSafety can report back to
                // the caller's process.
                this.checkSafety(
                        apiName,
                        url,
                        new SafetyNotifierProxy(data.readStrongBinder()),
                        bridgeId);
                break;
            }
            default: {
                return false;
            }
        }
        // The no-exception reply header is written only for handled codes; unknown codes return
        // false without touching the reply.
        reply.writeNoException();
        return true;
    }
}
