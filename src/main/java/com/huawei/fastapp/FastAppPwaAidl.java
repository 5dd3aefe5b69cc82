/*
 * Declares a binder interface for PWA manifest, shortcut, install, notification and channel
 * queries, together with both ends of the call. asInterface gives a caller the local Stub object
 * when the binder lives in the same process, and otherwise a Proxy. The Proxy writes the interface
 * token and the arguments into a Parcel and sends them with a fixed transaction code. On the
 * service side Stub.onTransact enforces the token, reads the arguments back in the same order,
 * calls the matching method and writes a no-exception marker and any result into the reply. When
 * transact returns false, the Proxy passes the call to a shared default implementation if one was
 * set.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

/**
 * AIDL interface for PWA operations.
 */
public interface FastAppPwaAidl extends IInterface {
    /**
     * Every Proxy call writes this token first and every numbered case in onTransact enforces it.
     * The Proxy repeats the same text as a string literal, so the two must be changed together.
     */
    String DESCRIPTOR = "com.huawei.fastapp.app.pwa.IFastAppPwaAidl";

    void postNotification(String rpkPackageName, String platformTag, int platformID, Notification notification,
                                 String channelName, PackageCallback pwaAidlCallback) throws RemoteException;

    String getManifestJson(String manifestUrl) throws RemoteException;

    void loadManifest(PwaManifestBean pwaManifestBean, PackageCallback pwaAidlCallback) throws RemoteException;

    boolean hasShortcut(String manifestUrl) throws RemoteException;

    boolean isInstalled(String manifestUrl) throws RemoteException;

    void queryChannel(String rpkPackageName, String platformTag, int platformID, PackageCallback pwaAidlCallback) throws RemoteException;

    boolean isRpkInstalled(String RpkPackageName) throws RemoteException;

    String getPwaName(String manifestUrl) throws RemoteException;

    String getPwaIcon(String manifestUrl) throws RemoteException;

    /**
     * Service side: a subclass supplies the nine methods, and this class turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements FastAppPwaAidl {
        /**
         * These codes must agree with the literal case labels in onTransact and with the literal
         * code each Proxy method passes to transact. For example, loadManifest is 1 in all three
         * places; if they drift apart, calls reach the wrong method or the default branch.
         */
        public static final int TRANSACTION_loadManifest = 1;
        public static final int TRANSACTION_isInstalled = 2;
        public static final int TRANSACTION_getPwaName = 3;
        public static final int TRANSACTION_getPwaIcon = 4;
        public static final int TRANSACTION_getManifestJson = 5;
        public static final int TRANSACTION_isRpkInstalled = 6;
        public static final int TRANSACTION_postNotification = 7;
        public static final int TRANSACTION_queryChannel = 8;
        public static final int TRANSACTION_hasShortcut = 9;

        /**
         * Registering this object under DESCRIPTOR makes queryLocalInterface return it, which is
         * what lets asInterface skip the Proxy inside one process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when one is registered under
         * DESCRIPTOR. Otherwise it creates a new Proxy on each call, so callers that want one
         * Proxy must keep the result.
         */
        public static FastAppPwaAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof test means a local interface of some other type, registered under
                // the same descriptor, still gets a Proxy rather than a bad cast.
                return (FastAppPwaAidl) (iin != null && iin instanceof FastAppPwaAidl
                        ? (FastAppPwaAidl) iin
                        : new FastAppPwaAidl.Stub.Proxy(obj));
            }
        }

        /**
         * Only the first non-null value is ever stored. Once one is set, every later call throws
         * IllegalStateException, even with null. Before that, a null argument returns false and
         * leaves the default unset.
         */
        public static boolean setDefaultImpl(FastAppPwaAidl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static FastAppPwaAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case must read its arguments in exactly the order and types the Proxy wrote them,
         * because a Parcel carries no names and one misread shifts every later read. Void methods
         * still write the no-exception marker, because the Proxy reads it unconditionally. An
         * exception thrown by a method here is not written into the reply by this code and leaves
         * onTransact to the Binder framework.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean shortcutResult;
            String _result;
            boolean boolResult;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    PwaManifestBean _arg0;
                    // A leading int tells whether a bean follows: 0 means null and nothing else
                    // was written, any other value means the parcelled bean comes next.
                    if (0 != data.readInt()) {
                        _arg0 = (PwaManifestBean) PwaManifestBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    // The callback arrives as a strong binder and is turned back into a
                    // PackageCallback before the call.
                    PackageCallback _arg1 = com.huawei.fastapp.PackageCallback.Stub.asInterface(data.readStrongBinder());
                    this.loadManifest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    boolResult = this.isInstalled(data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(boolResult ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getPwaName(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getPwaIcon(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.getManifestJson(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    boolResult = this.isRpkInstalled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(boolResult ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // arguments are read in the order the proxy wrote them
                    String rpkPackageName = data.readString();
                    String platformTag = data.readString();
                    int platformID = data.readInt();
                    Notification _arg3;
                    // Same presence flag as the bean in case 1, so the Notification is rebuilt
                    // only when the Proxy wrote 1 before it.
                    if (0 != data.readInt()) {
                        _arg3 = (Notification) Notification.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }

                    // The channel name and callback binder are read inside the argument list, and
                    // Java evaluates arguments left to right, so they are still read after the
                    // notification, as written.
                    this.postNotification(rpkPackageName, platformTag, platformID, _arg3, data.readString(), com.huawei.fastapp.PackageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation keeps the reads in write order: package name,
                    // platform tag, platform id, then the callback binder.
                    this.queryChannel(data.readString(), data.readString(), data.readInt(), com.huawei.fastapp.PackageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    shortcutResult = this.hasShortcut(data.readString());
                    reply.writeNoException();
                    reply.writeInt(shortcutResult ? 1 : 0);
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION. It answers with the descriptor alone and,
                // unlike the numbered cases, does not enforce the token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder.onTransact, which decides the result for codes
                    // this interface does not define.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: holds the remote binder and turns each interface call into one synchronous
         * transact with a fixed code.
         */
        public static class Proxy implements FastAppPwaAidl {
            /**
             * Static, so one default serves every Proxy; it is consulted only when transact
             * returns false.
             */
            public static FastAppPwaAidl sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same text as DESCRIPTOR, written as a literal.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.fastapp.app.pwa.IFastAppPwaAidl";
            }

            @Override
            public void postNotification(String rpkPackageName, String platformTag, int platformID, Notification notification, String channelName, PackageCallback pwaAidlCallback) throws RemoteException {
                // Both Parcels are taken from the pool here and always handed back in the finally
                // block. This holds even when transact or the default implementation throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(rpkPackageName);
                    _data.writeString(platformTag);
                    _data.writeInt(platformID);
                    // Mirrors the Stub's read in case 7: 1 followed by the notification, or a lone
                    // 0 for null.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(channelName);
                    // A null callback is sent as a null binder, so the service side receives no
                    // callback object for it.
                    IBinder callbackBinder = pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null;
                    _data.writeStrongBinder(callbackBinder);
                    // Flag 0 makes the call wait for the service's reply instead of being one-way.
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    // A false status means the target did not handle the code. In that case a set
                    // default implementation takes the call and the reply is not read. Otherwise
                    // readException rethrows an exception the service reported in the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().postNotification(rpkPackageName, platformTag, platformID, notification, channelName, pwaAidlCallback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public String getManifestJson(String manifestUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(manifestUrl);
                    // Code 5 matches TRANSACTION_getManifestJson and case 5 in onTransact.
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().getManifestJson(manifestUrl);
                        // Returning from inside try still runs the finally block, so the Parcels
                        // are recycled on the fallback path too.
                        return result;
                    }

                    // The service writes the exception marker before the result, so it has to be
                    // consumed first or the string read would start at the wrong place.
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void loadManifest(PwaManifestBean pwaManifestBean, PackageCallback pwaAidlCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    // Same presence-flag scheme as the notification: 1 and then the bean, or 0
                    // alone for null.
                    if (pwaManifestBean != null) {
                        _data.writeInt(1);
                        pwaManifestBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    IBinder callbackBinder = pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null;
                    _data.writeStrongBinder(callbackBinder);
                    // Code 1 matches TRANSACTION_loadManifest and case 1, which reads the flag,
                    // the bean and then the callback binder.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().loadManifest(pwaManifestBean, pwaAidlCallback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean hasShortcut(String manifestUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(manifestUrl);
                    // Code 9 matches TRANSACTION_hasShortcut and case 9.
                    boolean _status = this.remote.transact(9, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().hasShortcut(manifestUrl);
                        return result;
                    }

                    _reply.readException();
                    // Any non-zero int counts as true, so a 1 written by the Stub reads back as
                    // true.
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean isInstalled(String manifestUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(manifestUrl);
                    // Code 2 matches TRANSACTION_isInstalled and case 2.
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().isInstalled(manifestUrl);
                        return result;
                    }

                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void queryChannel(String rpkPackageName, String platformTag, int platformID, PackageCallback pwaAidlCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(rpkPackageName);
                    _data.writeString(platformTag);
                    _data.writeInt(platformID);
                    IBinder callbackBinder = pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null;
                    _data.writeStrongBinder(callbackBinder);
                    // Code 8 matches TRANSACTION_queryChannel. The argument order written here
                    // must stay in step with the single-line read in case 8.
                    boolean _status = this.remote.transact(8, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().queryChannel(rpkPackageName, platformTag, platformID, pwaAidlCallback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean isRpkInstalled(String RpkPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(RpkPackageName);
                    // Code 6 matches TRANSACTION_isRpkInstalled and case 6.
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().isRpkInstalled(RpkPackageName);
                        return result;
                    }

                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public String getPwaName(String manifestUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(manifestUrl);
                    // Code 3 matches TRANSACTION_getPwaName and case 3.
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().getPwaName(manifestUrl);
                        return result;
                    }

                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public String getPwaIcon(String manifestUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.huawei.fastapp.app.pwa.IFastAppPwaAidl");
                    _data.writeString(manifestUrl);
                    // Code 4 matches TRANSACTION_getPwaIcon and case 4.
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().getPwaIcon(manifestUrl);
                        return result;
                    }

                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Does nothing in the void methods and returns null or false from the others. asBinder also
     * returns null, so this object has no binder of its own.
     */
    class NoOpFastAppPwaAidl implements FastAppPwaAidl {

        @Override
        public void postNotification(String rpkPackageName, String platformTag, int platformID, Notification notification, String channelName, PackageCallback pwaAidlCallback) throws RemoteException {

        }

        @Override
        public String getManifestJson(String manifestUrl) throws RemoteException {
            return null;
        }

        @Override
        public void loadManifest(PwaManifestBean pwaManifestBean, PackageCallback pwaAidlCallback) throws RemoteException {

        }

        @Override
        public boolean hasShortcut(String manifestUrl) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isInstalled(String manifestUrl) throws RemoteException {
            return false;
        }

        @Override
        public void queryChannel(String rpkPackageName, String platformTag, int platformID, PackageCallback pwaAidlCallback) throws RemoteException {

        }

        @Override
        public boolean isRpkInstalled(String RpkPackageName) throws RemoteException {
            return false;
        }

        @Override
        public String getPwaName(String manifestUrl) throws RemoteException {
            return null;
        }

        @Override
        public String getPwaIcon(String manifestUrl) throws RemoteException {
            return null;
        }
    }
}
