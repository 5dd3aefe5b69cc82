/*
 * Defines a Binder IPC contract of twelve calls and the code that carries them across processes. A
 * caller gets an object from Stub.asInterface. That object is either the in-process Stub itself or
 * a Proxy2 that writes the descriptor token and arguments into a Parcel and sends them under a
 * numeric code. On the serving side, Stub.onTransact checks the token, reads the arguments back in
 * the same order and calls the matching abstract method, which a subclass supplies. When a remote
 * call is not handled, Proxy2 reroutes it to a process-wide fallback registered once through
 * Stub.setDefaultImpl, and Default offers a do-nothing implementation.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface HwBankOpenService extends IInterface {

    /**
     * Transaction code 2; it carries only the interface token, and the reply holds nothing but the
     * exception status.
     */
    void disconnect() throws RemoteException ;

    /**
     * Code 11, the only call with a result: the key travels as a string and the answer comes back
     * as an int, nonzero meaning true.
     */
    boolean isFeatureSupported(String key) throws RemoteException ;

    /**
     * Code 12; the listener is sent as its binder, or as a null binder when the listener is null.
     */
    void setListener(IPayCallBack listener) throws RemoteException ;

    /**
     * Code 1; the key is written before the callback binder, and the stub reads them in that same
     * order.
     */
    void subscribe(String key, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 3; like disconnect, it sends no arguments.
     */
    void reset() throws RemoteException ;

    /**
     * Code 4; the map is written with Parcel.writeMap and read back on the serving side as a
     * HashMap using the stub class's class loader.
     */
    void submitMap(Map params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 5; the bundle goes after a presence flag, 1 when present and 0 when null, so a null
     * bundle arrives as null.
     */
    void queryBundle(Bundle params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 6; same layout as queryBundle: flag, optional bundle, then callback binder.
     */
    void sendBundle(Bundle params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 7; same layout as queryBundle.
     */
    void updateBundle(Bundle params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 8; same map-then-callback layout as submitMap.
     */
    void fetchMap(Map params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 9; same layout as submitMap.
     */
    void loadMap(Map params, HwCallBackService callback) throws RemoteException ;

    /**
     * Code 10; same layout as submitMap.
     */
    void dispatchMap(Map params, HwCallBackService callback) throws RemoteException ;

    /**
     * Serving side: a subclass implements the twelve methods, and incoming transactions are
     * decoded in onTransact and dispatched to them. It also hosts the static helpers that clients
     * use to obtain a proxy and to register a fallback.
     */
    public static abstract class Stub extends Binder implements HwBankOpenService {

        /**
         * Wire codes for each call. The case labels in onTransact and the literal codes passed to
         * transact in Proxy2 repeat these numbers, so changing one place without the other two
         * breaks the pairing between client and server.
         */
        public static final int TRANSACTION_disconnect = 2, TRANSACTION_fetchMap = 8, TRANSACTION_isFeatureSupported = 11, TRANSACTION_loadMap = 9,
                TRANSACTION_queryBundle = 5, TRANSACTION_reset = 3, TRANSACTION_sendBundle = 6,
                TRANSACTION_setListener = 12, TRANSACTION_dispatchMap = 10, TRANSACTION_submitMap = 4, TRANSACTION_subscribe = 1, TRANSACTION_updateBundle = 7;

        /**
         * Interface token; the same text is written literally by every proxy call, checked by
         * enforceInterface in each case and written back for the descriptor query, so all copies
         * must match.
         */
        public static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwBankOpenService";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it, so in-process callers of asInterface skip parceling.
            this.attachInterface(this, "com.huawei.nfc.sdk.service.IHwBankOpenService");
        }

        /**
         * Turns a raw binder into the interface. A null binder gives null, and a binder whose
         * local interface is a HwBankOpenService gives that object directly. Any other binder gets
         * wrapped in a new Proxy2.
         */
        public static HwBankOpenService asInterface(IBinder binder) {
            IInterface localInterface;
            HwBankOpenService service;
            if(binder == null) {
                service = null;
            }
            else {
                localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                // The instanceof check means a local interface of another type registered under
                // this descriptor is not cast; such a binder falls through to a proxy.
                if(localInterface != null && localInterface instanceof HwBankOpenService) {
                    service = ((HwBankOpenService)localInterface);
                }
                else {
                    // Each call creates a fresh proxy; nothing is cached.
                    service = new HwBankOpenService.Stub.Proxy2(binder);
                }
            }

            return service;
        }

        /**
         * Returns the fallback shared by all Proxy2 instances, or null when none has been
         * registered.
         */
        public static HwBankOpenService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Registers the fallback at most once: any call after a non-null value is stored throws
         * IllegalStateException, even with a null argument, while a null argument on an earlier
         * call stores nothing and returns false.
         */
        public static boolean setDefaultImpl(HwBankOpenService impl) {
            if(Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * A stub is its own binder, unlike Proxy2, which returns the remote binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call. For each known code it checks the token, reads arguments in
         * the order the proxy wrote them, invokes the matching method, then writes the
         * no-exception marker and any result; handled is true for all of these.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = false;
            // For this code the stub only writes its descriptor into the reply, with no token
            // check or method call.
            if(code == 1598968902) {
                reply.writeString("com.huawei.nfc.sdk.service.IHwBankOpenService");
                handled = true;
            }
            else {
                // Shared by the three bundle cases; it stays null when the sender wrote a 0
                // presence flag.
                Bundle bundle = null;
                switch(code) {
                    case 1: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        // The key must be read before the binder because the proxy wrote the
                        // string first; reading out of order would misread the parcel.
                        this.subscribe(data.readString(), HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 2: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        this.disconnect();
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 3: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        this.reset();
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 4: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        // readHashMap rebuilds the map with the class loader of the concrete stub
                        // class, which must be able to load any custom value types in the map.
                        this.submitMap(data.readHashMap(this.getClass().getClassLoader()), HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 5: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        // A nonzero flag means the proxy wrote a bundle next; 0 means null was
                        // sent and only the callback binder follows.
                        if(data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        this.queryBundle(bundle, HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 6: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        if(data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        this.sendBundle(bundle, HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 7: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        if(data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        this.updateBundle(bundle, HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 8: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        this.fetchMap(data.readHashMap(this.getClass().getClassLoader()), HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 9: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        this.loadMap(data.readHashMap(this.getClass().getClassLoader()), HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 10: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        this.dispatchMap(data.readHashMap(this.getClass().getClassLoader()), HwCallBackService.HwCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    case 11: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        boolean supported = this.isFeatureSupported(data.readString());
                        reply.writeNoException();
                        // The boolean travels as 1 or 0 after the no-exception marker, matching
                        // the order in which Proxy2.isFeatureSupported reads them.
                        reply.writeInt(supported ? 1 : 0);
                        handled = true;
                        break;
                    }
                    case 12: {
                        data.enforceInterface("com.huawei.nfc.sdk.service.IHwBankOpenService");
                        // The listener is decoded through IPayCallBack's stub rather than
                        // HwCallBackService's, since this call takes a different callback type.
                        this.setListener(IPayCallBack.PayCallBackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        handled = true;
                        break;
                    }
                    default: {
                        // Unknown codes go to Binder's own handler, and its return value becomes
                        // the result.
                        handled = super.onTransact(code, data, reply, flags);
                    }
                }
            }

            return handled;
        }

        /**
         * Client side: each method marshals its arguments into a pooled Parcel, sends them to
         * mRemote with flags 0 and then reads the reply. When transact returns false and a
         * fallback is registered, the call is repeated on that fallback instead of reading the
         * reply.
         */
        public static class Proxy2 implements HwBankOpenService {
            /**
             * Process-wide fallback shared by all proxies; Stub.setDefaultImpl writes it, but
             * being public and non-final it can also be assigned directly.
             */
            public static HwBankOpenService sDefaultImpl;
            /**
             * The binder every call is sent to; asBinder returns it unchanged.
             */
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same text as Stub.DESCRIPTOR.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.nfc.sdk.service.IHwBankOpenService";
            }

            public void disconnect() throws RemoteException {
                // Both parcels come from the platform pool and are returned in finally on every
                // path, including exceptions and the fallback route.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // The fallback runs only when transact returns false and a fallback exists;
                    // with false and no fallback, the reply is still read for an exception.
                    if(!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect();
                        return;
                    }

                    // Throws the exception the serving side wrote into the reply, if any;
                    // otherwise it consumes the no-exception marker.
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isFeatureSupported(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Starts false so a zero int in the reply yields false.
                    boolean result = false;
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    data.writeString(key);
                    // The condition is the inverse of the other methods: the reply is read when
                    // the call was handled or no fallback exists, and only otherwise is the
                    // fallback asked.
                    if(this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero value counts as true; onTransact writes 1 or 0.
                        if(reply.readInt() != 0) {
                            result = true;
                        }

                        return result;
                    }

                    return Stub.getDefaultImpl().isFeatureSupported(key);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setListener(IPayCallBack listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    IBinder binder = null;
                    // A null listener is sent as a null binder rather than failing.
                    if(listener != null) {
                        binder = listener.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setListener(listener);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void subscribe(String key, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // The string must precede the callback binder to match the read order in
                    // onTransact case 1.
                    data.writeString(key);
                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().subscribe(key, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if(!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reset();
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void submitMap(Map params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // writeMap serialises each entry, so keys and values must be types Parcel
                    // knows how to write.
                    data.writeMap(params);
                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().submitMap(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void queryBundle(Bundle params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    // The 1/0 flag lets the stub tell a null bundle from a present one; the
                    // bundle's contents follow the flag only when it is 1.
                    if(params != null) {
                        data.writeInt(1);
                        // Flags 0 asks for no special write behaviour.
                        params.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryBundle(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as queryBundle; only the code, 6, differs.
             */
            public void sendBundle(Bundle params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if(params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendBundle(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same as queryBundle, sent with code 7.
             */
            public void updateBundle(Bundle params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    if(params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateBundle(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as submitMap, sent with code 8.
             */
            public void fetchMap(Map params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    data.writeMap(params);
                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().fetchMap(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same as submitMap with code 9.
             */
            public void loadMap(Map params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    data.writeMap(params);
                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadMap(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same as submitMap with code 10.
             */
            public void dispatchMap(Map params, HwCallBackService callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.nfc.sdk.service.IHwBankOpenService");
                    data.writeMap(params);
                    IBinder binder = null;
                    if(callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    if(!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().dispatchMap(params, callback);
                        return;
                    }

                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Do-nothing implementation: every void call returns at once, isFeatureSupported answers false
     * and asBinder returns null. As a class nested in an interface it is implicitly public and
     * static, so it can be created without an outer object and passed to Stub.setDefaultImpl.
     */
    class Default implements HwBankOpenService {
        @Override
        public void disconnect() {}

        @Override
        public boolean isFeatureSupported(String key) {
            // Reports every key as unsupported.
            return false;
        }

        @Override
        public void setListener(IPayCallBack listener) {}

        @Override
        public void subscribe(String key, HwCallBackService callback) {}

        @Override
        public void reset() {}

        @Override
        public void submitMap(Map params, HwCallBackService callback) {}

        @Override
        public void queryBundle(Bundle params, HwCallBackService callback) {}

        @Override
        public void sendBundle(Bundle params, HwCallBackService callback) {}

        @Override
        public void updateBundle(Bundle params, HwCallBackService callback) {}

        @Override
        public void fetchMap(Map params, HwCallBackService callback) {}

        @Override
        public void loadMap(Map params, HwCallBackService callback) {}

        @Override
        public void dispatchMap(Map params, HwCallBackService callback) {}

        @Override
        public IBinder asBinder() {
            // No binder backs this object.
            return null;
        }
    }
}
