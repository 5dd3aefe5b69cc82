/*
 * Declares the twenty remote calls and carries both ends of their binder plumbing: Stub, which the
 * service extends, turns each incoming transaction code back into a method call, and its nested
 * Proxy, which clients use, writes each call into a Parcel and sends it through transact. Parcels
 * carry no field names, so each Proxy method and its matching onTransact case must write and read
 * the same types in the same order under the same code. Every call is two-way: the caller blocks
 * for the reply, and any exception the service recorded is rethrown to the caller.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The engine service's binder interface (app.protocol.StartEngineService), in the form aidl generates: other apps
 * bind the service and open quick apps, pages and smart programs through it, register a launch callback, and read
 * the agreement state. Transaction codes follow the order of the methods.
 */
public interface IEngineService extends IInterface {
    /**
     * Written as the interface token at the head of every call parcel and checked by
     * enforceInterface on the service side; it also keys the local lookup in asInterface, so both
     * ends must use the same string.
     */
    String DESCRIPTOR = "com.huawei.fastapp.engine.IEngineService";

    /**
     * The two booleans go over the wire as ints, 1 or 0, and the service takes any nonzero value
     * as true.
     */
    void startRpkPage(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack, boolean isNoInstalledFa,
        String status, String from, String thirdExtension, String interceptedUrl) throws RemoteException;

    void openRpkPage(String pkg, String pageParam, String pkgVer, String status, String from, String thirdExten,
        String interceptedUrl) throws RemoteException;

    /**
     * The callback crosses as a binder, so the service gets an object whose calls run back in the
     * caller's process.
     */
    void registerCallback(LaunchCallback launchCallback) throws RemoteException;

    void unregisterCallback(LaunchCallback launchCallback) throws RemoteException;

    void openRpkByDeeplink(String launchUri) throws RemoteException;

    /**
     * Like the other search calls it returns void, so results can only reach the caller through
     * the callback binder.
     */
    void searchByChannel(String channelId, ISearchCallback callback) throws RemoteException;

    void getSwanSearchMsg(ISearchMessageCallback callback) throws RemoteException;

    void searchByKeyword(String keyword, ISearchCallback callback) throws RemoteException;

    void searchByTag(String tag, ISearchCallback callback) throws RemoteException;

    void searchByType(int type, ISearchCallback callback) throws RemoteException;

    /**
     * Takes the same strings as openRpkPage in the same order, minus thirdExten, so the parcel
     * holds six strings.
     */
    void openRpkPageCompat(String pkg, String pageParam, String pkgVer, String status, String from,
        String interceptedUrl) throws RemoteException;

    /**
     * Unlike startRpkPage, status is an int here and sits where isNoInstalledFa was, followed by
     * an extension string.
     */
    void startRpkPageByStatus(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack, int status,
        String extension, String from, String thirdExtension, String interceptedUrl) throws RemoteException;

    /**
     * Thirteen fields: it extends startRpkPageByStatus with three strings, a boolean and
     * launchMode, all appended after interceptedUrl.
     */
    void startRpkPageWithOptions(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack, int status,
        String extension, String from, String thirdExtension, String interceptedUrl, String options,
        String actionbarLockCustomize, boolean actionbarLockStatus, int launchMode) throws RemoteException;

    /**
     * maxCount is written before minCount; swapping the two at a call site would go unnoticed
     * because both are ints.
     */
    void searchByRange(int maxCount, int minCount, ISearchCallback callback) throws RemoteException;

    /**
     * isNoInstalledFa is a String here, not a boolean as in startRpkPage, so it is passed through
     * as text.
     */
    void openManagerPage(String pkg, String path, String isNoInstalledFa, String from) throws RemoteException;

    /**
     * One of only two calls whose reply carries a value after the exception header.
     */
    boolean isProtocolNotAgreed() throws RemoteException;

    String getProtocolVersion() throws RemoteException;

    void searchQuickApps(String keyword, String extras, ISearchQuickAPPCallback callback) throws RemoteException;

    void openTermsConsole(String pkg, String path, String isNoInstalledFa) throws RemoteException;

    void launchSwanAppByDeeplink(String swanLaunchDeeplinkUrl) throws RemoteException;

    /**
     * The service side: reads each call from its parcel and hands it to the implementation.
     */
    abstract class Stub extends Binder implements IEngineService {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION; a client and a service built with different
         * numbering would dispatch calls to the wrong methods.
         */
        static final int TRANSACTION_startRpkPage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_openRpkPage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_openRpkByDeeplink = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_searchByChannel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSwanSearchMsg = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_searchByKeyword = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_searchByTag = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_searchByType = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_openRpkPageCompat = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_startRpkPageByStatus = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startRpkPageWithOptions = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_searchByRange = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_openManagerPage = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isProtocolNotAgreed = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getProtocolVersion = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_searchQuickApps = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_openTermsConsole = IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * The highest code, offset 19, for twenty methods in all; a new method needs the next
         * offset, a case in onTransact and a Proxy method.
         */
        static final int TRANSACTION_launchSwanAppByDeeplink = IBinder.FIRST_CALL_TRANSACTION + 19;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the service's own process, else a proxy over the binder; null for a null binder.
         */
        public static IEngineService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check returns a local object stored under this descriptor only if it
            // really implements IEngineService.
            if (iin instanceof IEngineService) {
                return (IEngineService) iin;
            }
            // A new Proxy is made on each call; it holds only the binder, so every one of its
            // methods goes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface-descriptor query is answered before the switch and without
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_startRpkPage: {
                    // Reads and checks the token the Proxy wrote first; a mismatch throws
                    // SecurityException instead of reading fields meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // the order Proxy.startRpkPage wrote it: three strings, two int-encoded
                    // booleans, then four strings.
                    startRpkPage(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readInt() != 0,
                        data.readInt() != 0,
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString());
                    // Written only after the call returns normally; an exception from the
                    // implementation skips this line and leaves the reply to the binder framework.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openRpkPage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Seven strings, read in Proxy.openRpkPage's order: pkg, pageParam, pkgVer,
                    // status, from, thirdExten, interceptedUrl.
                    openRpkPage(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's binder is turned back into a LaunchCallback, so calls on it
                    // travel back to the caller's process.
                    registerCallback(LaunchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(LaunchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openRpkByDeeplink: {
                    data.enforceInterface(DESCRIPTOR);
                    openRpkByDeeplink(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchByChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    // The channel id is read before the callback binder, matching the write order
                    // in Proxy.searchByChannel.
                    searchByChannel(data.readString(),
                        ISearchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSwanSearchMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    getSwanSearchMsg(ISearchMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchByKeyword: {
                    data.enforceInterface(DESCRIPTOR);
                    searchByKeyword(data.readString(),
                        ISearchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    searchByTag(data.readString(),
                        ISearchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchByType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int type before the callback binder; the order matters because
                    // readInt and readStrongBinder each just consume the next entry.
                    searchByType(data.readInt(),
                        ISearchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openRpkPageCompat: {
                    data.enforceInterface(DESCRIPTOR);
                    // Six strings, read in the order Proxy.openRpkPageCompat writes them.
                    openRpkPageCompat(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRpkPageByStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The fourth field is a boolean and the fifth the raw status int; the rest are
                    // strings, ending with interceptedUrl.
                    startRpkPageByStatus(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readInt() != 0,
                        data.readInt(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRpkPageWithOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    // Thirteen reads: booleans in the fourth and twelfth places, plain ints in the
                    // fifth and thirteenth (status, launchMode), strings everywhere else.
                    startRpkPageWithOptions(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readInt() != 0,
                        data.readInt(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readInt() != 0,
                        data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchByRange: {
                    data.enforceInterface(DESCRIPTOR);
                    // maxCount first, then minCount, then the callback.
                    searchByRange(data.readInt(),
                        data.readInt(),
                        ISearchCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openManagerPage: {
                    data.enforceInterface(DESCRIPTOR);
                    // All four fields are strings, isNoInstalledFa included.
                    openManagerPage(data.readString(),
                        data.readString(),
                        data.readString(),
                        data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isProtocolNotAgreed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result is computed before writeNoException, so an exception leaves no
                    // value behind; the Proxy reads the header first, then the int.
                    boolean result = isProtocolNotAgreed();
                    reply.writeNoException();
                    // Encoded as 1 for true and 0 for false; the Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getProtocolVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProtocolVersion();
                    reply.writeNoException();
                    // writeString accepts null, so a null version reaches the caller as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_searchQuickApps: {
                    data.enforceInterface(DESCRIPTOR);
                    // The keyword, then extras, then the callback binder.
                    searchQuickApps(data.readString(),
                        data.readString(),
                        ISearchQuickAPPCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openTermsConsole: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings: pkg, path, isNoInstalledFa.
                    openTermsConsole(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_launchSwanAppByDeeplink: {
                    data.enforceInterface(DESCRIPTOR);
                    launchSwanAppByDeeplink(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The caller's side: writes each call into a parcel for the service's binder.
         */
        private static class Proxy implements IEngineService {
            /**
             * The service's binder; every call on this proxy is a transact on it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so handing the proxy to
                // another call sends the service's own binder.
                return remote;
            }

            @Override
            public void startRpkPage(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
                boolean isNoInstalledFa, String status, String from, String thirdExtension,
                String interceptedUrl) throws RemoteException {
                // Both parcels come from the shared pool and go back to it in finally, whether the
                // call succeeds or fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first write, since the service's enforceInterface
                    // reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(pkgHash);
                    data.writeString(pageParam);
                    // Booleans go as ints because Stub reads them with readInt and compares them
                    // to zero; true, for example, is written as 1.
                    data.writeInt(isAyncCallBack ? 1 : 0);
                    data.writeInt(isNoInstalledFa ? 1 : 0);
                    data.writeString(status);
                    data.writeString(from);
                    data.writeString(thirdExtension);
                    data.writeString(interceptedUrl);
                    // Flag 0 makes the call two-way, so this thread blocks until the service's
                    // onTransact returns.
                    remote.transact(TRANSACTION_startRpkPage, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; without this a
                    // failure on the service side would go unnoticed.
                    reply.readException();
                } finally {
                    // Recycling in finally keeps the pooled parcels from leaking when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openRpkPage(String pkg, String pageParam, String pkgVer, String status, String from,
                String thirdExten, String interceptedUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The order here, pkg then pageParam then pkgVer, must match the reads in the
                    // openRpkPage case.
                    data.writeString(pkg);
                    data.writeString(pageParam);
                    data.writeString(pkgVer);
                    data.writeString(status);
                    data.writeString(from);
                    data.writeString(thirdExten);
                    data.writeString(interceptedUrl);
                    remote.transact(TRANSACTION_openRpkPage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(LaunchCallback launchCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder instead of failing here.
                    data.writeStrongBinder(launchCallback != null ? launchCallback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(LaunchCallback launchCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written exactly as in registerCallback, since the service has only the
                    // binder to pair the two calls.
                    data.writeStrongBinder(launchCallback != null ? launchCallback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openRpkByDeeplink(String launchUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the launch URI; nothing comes back beyond the exception header.
                    data.writeString(launchUri);
                    remote.transact(TRANSACTION_openRpkByDeeplink, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchByChannel(String channelId, ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(channelId);
                    // The id goes before the callback binder, in the order the searchByChannel
                    // case reads them.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchByChannel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getSwanSearchMsg(ISearchMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder here too.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_getSwanSearchMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchByKeyword(String keyword, ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyword);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchByKeyword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchByTag(String tag, ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchByTag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchByType(int type, ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The type is written with writeInt, matching the readInt in the searchByType
                    // case.
                    data.writeInt(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchByType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openRpkPageCompat(String pkg, String pageParam, String pkgVer, String status, String from,
                String interceptedUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(pageParam);
                    data.writeString(pkgVer);
                    data.writeString(status);
                    data.writeString(from);
                    // Six strings in all; unlike openRpkPage there is no thirdExten before
                    // interceptedUrl.
                    data.writeString(interceptedUrl);
                    remote.transact(TRANSACTION_openRpkPageCompat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRpkPageByStatus(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
                int status, String extension, String from, String thirdExtension,
                String interceptedUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(pkgHash);
                    data.writeString(pageParam);
                    data.writeInt(isAyncCallBack ? 1 : 0);
                    // status goes as a plain int in the place where startRpkPage sends the
                    // isNoInstalledFa boolean.
                    data.writeInt(status);
                    data.writeString(extension);
                    data.writeString(from);
                    data.writeString(thirdExtension);
                    data.writeString(interceptedUrl);
                    remote.transact(TRANSACTION_startRpkPageByStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRpkPageWithOptions(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
                int status, String extension, String from, String thirdExtension, String interceptedUrl,
                String options, String actionbarLockCustomize, boolean actionbarLockStatus,
                int launchMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(pkgHash);
                    data.writeString(pageParam);
                    data.writeInt(isAyncCallBack ? 1 : 0);
                    data.writeInt(status);
                    data.writeString(extension);
                    data.writeString(from);
                    data.writeString(thirdExtension);
                    data.writeString(interceptedUrl);
                    // The four appended fields follow interceptedUrl, as the
                    // startRpkPageWithOptions case expects.
                    data.writeString(options);
                    data.writeString(actionbarLockCustomize);
                    // actionbarLockStatus goes as 1 or 0, then launchMode as a raw int.
                    data.writeInt(actionbarLockStatus ? 1 : 0);
                    data.writeInt(launchMode);
                    remote.transact(TRANSACTION_startRpkPageWithOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchByRange(int maxCount, int minCount, ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // maxCount precedes minCount; for example, searchByRange(10, 2, cb) reaches
                    // the service as maxCount 10 and minCount 2.
                    data.writeInt(maxCount);
                    data.writeInt(minCount);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchByRange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openManagerPage(String pkg, String path, String isNoInstalledFa,
                String from) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(path);
                    // isNoInstalledFa is written as a string, matching the readString the
                    // openManagerPage case uses.
                    data.writeString(isNoInstalledFa);
                    data.writeString(from);
                    remote.transact(TRANSACTION_openManagerPage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isProtocolNotAgreed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the answer comes only in the reply.
                    remote.transact(TRANSACTION_isProtocolNotAgreed, data, reply, 0);
                    reply.readException();
                    // Read after readException, so a failure on the service side throws instead of
                    // yielding a value; any nonzero int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProtocolVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProtocolVersion, data, reply, 0);
                    reply.readException();
                    // May return null when the service returned a null version.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchQuickApps(String keyword, String extras,
                ISearchQuickAPPCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyword);
                    data.writeString(extras);
                    // The keyword and extras go before the callback, as the searchQuickApps case
                    // reads them.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_searchQuickApps, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openTermsConsole(String pkg, String path, String isNoInstalledFa) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(path);
                    // Three strings, with no from field, unlike openManagerPage.
                    data.writeString(isNoInstalledFa);
                    remote.transact(TRANSACTION_openTermsConsole, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void launchSwanAppByDeeplink(String swanLaunchDeeplinkUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The deeplink travels as a single string, and the reply carries nothing
                    // beyond the exception header.
                    data.writeString(swanLaunchDeeplinkUrl);
                    remote.transact(TRANSACTION_launchSwanAppByDeeplink, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
