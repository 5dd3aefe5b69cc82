/*
 * Binder IPC contract for setting, reading and syncing channel information across processes, in
 * the usual AIDL shape. Callers turn an IBinder into the interface with Stub.asInterface, which
 * returns the local object in the same process and a Proxy otherwise. Proxy methods write the
 * interface token and the arguments into a Parcel, call transact with a numeric code, and read
 * back the exception header and any result. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the subclass's implementation. A static default
 * implementation, which can be set once, serves calls whose transact returns false.
 */
package com.huawei.android.hms.ppskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPPSChannelInfoService extends IInterface {
    public void setChannelInfo(String pkgName, String preInstallKey, int installedCode) throws RemoteException;

    public String getChannelInfo() throws RemoteException;

    public void syncAppInfo(String appChannelNumber, int versionCode, String preInstallKey, String signInSha256) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it and implements the three methods, and
     * onTransact unpacks incoming calls into them.
     */
    public static abstract class Stub extends Binder implements IPPSChannelInfoService {
        private static final String DESCRIPTOR = "com.huawei.android.hms.ppskit.IPPSChannelInfoService";
        /**
         * These codes are the wire contract between Proxy and onTransact, so both sides must use
         * the same value for each method; the numbering does not follow the order of the methods
         * in the interface.
         */
        static final int TRANSACTION_getChannelInfo = 1;
        static final int TRANSACTION_setChannelInfo = 2;
        static final int TRANSACTION_syncAppInfo = 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // binder is used inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process binder yields the local object, so calls skip
         * parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IPPSChannelInfoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPPSChannelInfoService) {
                return (IPPSChannelInfoService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case calls enforceInterface before reading, which rejects data whose leading
            // token is not DESCRIPTOR; codes not listed here fall through to Binder's default
            // handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getChannelInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getChannelInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_setChannelInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order that Proxy.setChannelInfo writes them, two
                    // strings and then an int; changing only one side misreads the parcel.
                    String pkgName = data.readString();
                    String preInstallKey = data.readString();
                    int installedCode = data.readInt();
                    this.setChannelInfo(pkgName, preInstallKey, installedCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String appChannelNumber = data.readString();
                    int versionCode = data.readInt();
                    String preInstallKey = data.readString();
                    String signInSha256 = data.readString();
                    this.syncAppInfo(appChannelNumber, versionCode, preInstallKey, signInSha256);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only one default can be set per process. A second call throws even when impl is null,
         * and a null impl with none set returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IPPSChannelInfoService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPPSChannelInfoService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IPPSChannelInfoService {
            private IBinder mRemote;
            /**
             * This field is static, so every Proxy shares one fallback, and it is used only when
             * transact returns false.
             */
            public static IPPSChannelInfoService sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setChannelInfo(String pkgName, String preInstallKey, int installedCode) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, including when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeString(preInstallKey);
                    _data.writeInt(installedCode);
                    boolean _status = this.mRemote.transact(TRANSACTION_setChannelInfo, _data, _reply, 0);
                    // When transact returns false, the call goes to the default implementation if
                    // one is set; otherwise execution goes on to readException.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setChannelInfo(pkgName, preInstallKey, installedCode);
                        return;
                    }
                    // Reads the reply's exception header and rethrows any exception that the
                    // remote side reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getChannelInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(TRANSACTION_getChannelInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getChannelInfo();
                    }
                    _reply.readException();
                    // The string follows the exception header, in the same order that onTransact
                    // writes the reply.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncAppInfo(String appChannelNumber, int versionCode, String preInstallKey, String signInSha256) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appChannelNumber);
                    _data.writeInt(versionCode);
                    _data.writeString(preInstallKey);
                    _data.writeString(signInSha256);
                    boolean _status = this.mRemote.transact(TRANSACTION_syncAppInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().syncAppInfo(appChannelNumber, versionCode, preInstallKey, signInSha256);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose methods do nothing and return null, including asBinder.
     */
    public static class Default implements IPPSChannelInfoService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setChannelInfo(String pkgName, String preInstallKey, int installedCode) throws RemoteException {
        }

        @Override
        public String getChannelInfo() throws RemoteException {
            return null;
        }

        @Override
        public void syncAppInfo(String appChannelNumber, int versionCode, String preInstallKey, String signInSha256) throws RemoteException {
        }
    }
}
