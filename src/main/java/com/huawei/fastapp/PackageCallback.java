/*
 * Carries three notifications, each a string and an int, across Binder. Proxy2 writes the
 * interface token, the string and the int into a parcel and calls transact with a code;
 * Stub.onTransact on the receiving side checks the token, reads the values back in the same order
 * and calls the matching method. asInterface chooses between a local object and a proxy, and a
 * process-wide default set through setDefaultImpl receives calls whose transact returns false.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Package callback
 *
 */
public interface PackageCallback extends IInterface {
    /**
     * Interface token written by every proxy call and checked by enforceInterface in onTransact;
     * both sides must use the same value or the receiving side throws before any method runs.
     */
    String DESCRIPTOR = "";

    abstract class Stub extends Binder implements PackageCallback {
        /**
         * Codes shared by Proxy2 and onTransact to pick the method; both sides must map each
         * number to the same method, or calls between them reach the wrong handler.
         */
        public static final int TRANSACTION_MANIFEST = 1;
        public static final int TRANSACTION_RESULT = 2;
        public static final int TRANSACTION_STATUS = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object itself when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static PackageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object implementing PackageCallback is used directly with no parceling; any
            // other binder is wrapped in Proxy2 so calls go through transact.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface == null || !(iface instanceof PackageCallback)) {
                return new Proxy2(obj);
            }
            return (PackageCallback) iface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_MANIFEST:
                    // Each case reads the string before the int, matching the order the proxy
                    // writes them, then writes the no-exception header that the proxy's
                    // readException consumes.
                    data.enforceInterface(DESCRIPTOR);
                    notifyManifestResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    notifyPackageResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_STATUS:
                    data.enforceInterface(DESCRIPTOR);
                    notifyPackageStatus(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is kept: a later call throws
         * IllegalStateException, and null returns false without change. It lives in a static
         * field, so every proxy in the process shares it.
         */
        public static boolean setDefaultImpl(PackageCallback impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("");
            } else if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static PackageCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Proxy
         */
        public static class Proxy2 implements PackageCallback {
            public static PackageCallback sDefaultImpl;
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Get interface descriptor
             *
             * @return String
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyManifestResult(String manifestUrl, int result) throws RemoteException {
                // resultData carries the request and sendData receives the reply. With flag 0 the
                // call waits for the reply; if transact succeeds, or no default is set,
                // readException rethrows any exception the other side recorded, and only a false
                // transact with a default set runs the default locally. The finally block recycles
                // both parcels on every path.
                Parcel resultData = Parcel.obtain();
                Parcel sendData = Parcel.obtain();
                try {
                    resultData.writeInterfaceToken(DESCRIPTOR);
                    resultData.writeString(manifestUrl);
                    resultData.writeInt(result);
                    if (remote.transact(TRANSACTION_MANIFEST, resultData, sendData, 0) ||
                            Stub.getDefaultImpl() == null) {
                        sendData.readException();
                    } else {
                        Stub.getDefaultImpl().notifyManifestResult(manifestUrl, result);
                        return;
                    }
                } finally {
                    sendData.recycle();
                    resultData.recycle();
                }
            }

            @Override
            public void notifyPackageResult(String rpkPackageName, int result) throws RemoteException {
                // Same sequence as notifyManifestResult with TRANSACTION_RESULT; the package name
                // must be written before the int for onTransact to read them correctly.
                Parcel resultData = Parcel.obtain();
                Parcel sendData = Parcel.obtain();
                try {
                    resultData.writeInterfaceToken(DESCRIPTOR);
                    resultData.writeString(rpkPackageName);
                    resultData.writeInt(result);
                    if (remote.transact(TRANSACTION_RESULT, resultData, sendData, 0) ||
                            Stub.getDefaultImpl() == null) {
                        sendData.readException();
                    } else {
                        Stub.getDefaultImpl().notifyPackageResult(rpkPackageName, result);
                        return;
                    }
                } finally {
                    sendData.recycle();
                    resultData.recycle();
                }
            }

            @Override
            public void notifyPackageStatus(String rpkPackageName, int result) throws RemoteException {
                // Same sequence with TRANSACTION_STATUS; both parcels are recycled whether
                // transact returns, throws or delegates.
                Parcel resultData = Parcel.obtain();
                Parcel sendData = Parcel.obtain();
                try {
                    resultData.writeInterfaceToken(DESCRIPTOR);
                    resultData.writeString(rpkPackageName);
                    resultData.writeInt(result);
                    if (remote.transact(TRANSACTION_STATUS, resultData, sendData, 0) ||
                            Stub.getDefaultImpl() == null) {
                        sendData.readException();
                    } else {
                        Stub.getDefaultImpl().notifyPackageStatus(rpkPackageName, result);
                        return;
                    }
                } finally {
                    sendData.recycle();
                    resultData.recycle();
                }
            }
        }
    }

    /**
     * Notify load status
     *
     * @param rpkPackageName rpk package name
     * @param result result
     * @throws RemoteException exception
     */
    void notifyPackageResult(String rpkPackageName, int result) throws RemoteException;

    /**
     * Notify load result
     *
     * @param manifestUrl manifest url
     * @param result result
     * @throws RemoteException exception
     */
    void notifyManifestResult(String manifestUrl, int result) throws RemoteException;

    /**
     * NOtify package status
     *
     * @param rpkPackageName rpk package name
     * @param result result
     * @throws RemoteException exception
     */
    void notifyPackageStatus(String rpkPackageName, int result) throws RemoteException;

    /**
     * Default impl
     */
    class DefaultImpl2 implements PackageCallback {
        /**
         * Every method here does nothing and asBinder returns null, so registering DefaultImpl2
         * through setDefaultImpl makes calls whose transact returns false end quietly.
         */
        @Override
        public void notifyPackageResult(String rpkPackageName, int result) throws RemoteException {
        }

        @Override
        public void notifyManifestResult(String manifestUrl, int result) throws RemoteException {
        }

        @Override
        public void notifyPackageStatus(String rpkPackageName, int result) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
