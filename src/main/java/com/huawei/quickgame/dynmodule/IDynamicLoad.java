/*
 * Declares the binder calls of the dynamic-load service and, in Stub, the service side that
 * unpacks them. A caller's parcel arrives in onTransact, which checks the interface token, reads
 * the arguments in a fixed order and calls the matching abstract method that the service
 * implements. registerCallback hands the service a StatusCallback under an id, through which
 * status and progress are sent back later. unregisterCallback removes it by the same id, and
 * cancelDynamicLoad stops a fetch started with startDynamicLoad.
 */
package com.huawei.quickgame.dynmodule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DynamicLoadService's binder (AIDL): a client registers a StatusCallback under its id, and starts or cancels the
 * fetch of the game shell module.
 */
public interface IDynamicLoad extends IInterface {
    String DESCRIPTOR = "com.huawei.quickgame.dynmodule.IDynamicLoad";

    void startDynamicLoad(String packageName, String versionName, int versionCode) throws RemoteException;

    void cancelDynamicLoad() throws RemoteException;

    void registerCallback(String id, StatusCallback callback) throws RemoteException;

    void unregisterCallback(String id) throws RemoteException;

    /**
     * Service side: a subclass implements the four calls, and each incoming transaction reaches
     * them through onTransact.
     */
    abstract class Stub extends Binder implements IDynamicLoad {
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, and the calling
         * side must send the same numbers, so renumbering them breaks existing callers.
         */
        static final int TRANSACTION_startDynamicLoad = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_cancelDynamicLoad = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process can find it
            // as a local interface instead of going through a parcel.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startDynamicLoad:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the caller wrote them: package name, then
                    // version name, then version code.
                    String packageName = data.readString();
                    String versionName = data.readString();
                    startDynamicLoad(packageName, versionName, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelDynamicLoad:
                    data.enforceInterface(DESCRIPTOR);
                    cancelDynamicLoad();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    // The callback binder is wrapped by StatusCallback.Stub.asInterface, so a null
                    // binder registers a null callback.
                    registerCallback(id, StatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
