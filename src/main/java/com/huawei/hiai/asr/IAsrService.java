/*
 * Defines the Binder contract for a remote speech recognition service, plus a client-side proxy
 * that turns each interface call into a blocking Binder transaction. A caller gets an IAsrService
 * from AsrServiceStub.asInterface. That method either returns an in-process implementation or
 * wraps the IBinder in Proxy2. Every proxy method writes the interface token, then its arguments
 * in a fixed order, and sends them under a numeric code unique to that method. It then either
 * rethrows the exception recorded in the reply or hands the call to the shared defaultImpl.
 */
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * All operations except checkServerVersion and finalDestroy take an IAsrListener, which is sent as
 * its binder object, and every method may throw RemoteException when the transaction fails.
 */
public interface IAsrService extends IInterface {
    void cancel(IAsrListener listener) throws RemoteException;

    void cancelVoiceDetect(IAsrListener listener) throws RemoteException;

    boolean checkServerVersion(int versionCode) throws RemoteException;

    void destroy(IAsrListener listener) throws RemoteException;

    /**
     * Takes no arguments at all, unlike destroy, which carries the listener.
     */
    void finalDestroy() throws RemoteException;

    void init(Intent intent, IAsrListener listener) throws RemoteException;

    void setParameter(Intent intent, IAsrListener listener) throws RemoteException;

    void startListening(Intent intent, IAsrListener listener) throws RemoteException;

    void startVoiceDetect(Intent intent, IAsrListener listener) throws RemoteException;

    void stopListening(IAsrListener listener) throws RemoteException;

    void stopListeningWithIntent(Intent intent, IAsrListener listener) throws RemoteException;

    void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException;

    void updateParams(Intent intent, IAsrListener listener) throws RemoteException;

    /**
     * The length is sent as a separate int after the array; the proxy does not compare it with
     * bytes.length.
     */
    void writePcm(byte[] bytes, int length, IAsrListener listener) throws RemoteException;

    /**
     * Holds the descriptor and the helpers for getting an IAsrService. Proxy2 uses codes 1 to 14,
     * one per method. The receiving side sees only the code and the parcel contents, so changing a
     * code or the order of writes changes the wire format.
     */
    public static abstract class AsrServiceStub extends Binder implements IAsrService {
        /**
         * Written first into every request parcel and used as the lookup key for
         * queryLocalInterface, so both ends agree on which interface a parcel belongs to.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrService";

        // Each call falls back to the default implementation when the remote binder does not handle the transaction.
        public static class Proxy2 implements IAsrService {
            /**
             * Shared by every Proxy2 instance and publicly writable; while it is null, the
             * fallback branch in each method is skipped and the reply is read as usual.
             */
            public static IAsrService defaultImpl;
            /**
             * The binder that every transaction goes through; asBinder returns it, so handing the
             * proxy on passes out the remote binder itself.
             */
            private IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void cancel(IAsrListener listener) throws RemoteException {
                // Each call takes two pooled parcels: data for the request and reply for the
                // answer. The finally block recycles both even when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    // A null listener is written as a null binder rather than skipped, which keeps
                    // the parcel layout fixed for the receiver.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a blocking two-way call. transact returns false when the
                    // remote did not handle code 6; only then, and only if defaultImpl is set, the
                    // call is replayed locally with the same listener object.
                    if (!this.remote.transact(6, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().cancel(listener);
                    } else {
                        // Turns an exception that the service wrote into the reply back into a
                        // local exception. This branch also runs when transact returned false but
                        // no defaultImpl exists.
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelVoiceDetect(IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 10, the cancel counterpart of startVoiceDetect's code 9, kept separate
                    // from the plain cancel under code 6.
                    if (!this.remote.transact(10, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().cancelVoiceDetect(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkServerVersion(int versionCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    data.writeInt(versionCode);
                    // When the fallback runs, its boolean is returned directly and the reply
                    // parcel is never read.
                    if (!this.remote.transact(8, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        return AsrServiceStub.getDefaultImpl().checkServerVersion(versionCode);
                    }
                    // Must come before readInt, because the reply starts with the exception
                    // header; reading the int first would take that header as the result.
                    reply.readException();
                    // The boolean travels as an int and any nonzero value counts as true, so a
                    // reply of 1 gives true and 0 gives false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy(IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 7 with only the listener; the fallback receives the caller's listener
                    // object, not its binder.
                    if (!this.remote.transact(7, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().destroy(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void finalDestroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    // No arguments follow the token, so the request under code 11 is just the
                    // descriptor.
                    if (!this.remote.transact(11, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().finalDestroy();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void init(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    // A nullable Intent is encoded with a presence flag. A non-null Intent is
                    // written as 1 followed by its own fields, a null Intent as a lone 0, which
                    // tells the receiver whether an Intent follows.
                    if (intent != null) {
                        data.writeInt(1);
                        // Flags 0 means the Intent is written as a plain argument, without
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener binder comes after the Intent, so the receiver has to read the
                    // flag, then the optional Intent, then the binder, in that order.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(1, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().init(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setParameter(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 12 uses exactly the same layout as init, so only the code tells the two
                    // requests apart.
                    if (!this.remote.transact(12, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().setParameter(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startListening(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 2; the fallback is given the caller's original Intent and listener
                    // references, not values read back from the parcel.
                    if (!this.remote.transact(2, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().startListening(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startVoiceDetect(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 9, with the same Intent-then-listener layout as startListening.
                    if (!this.remote.transact(9, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().startVoiceDetect(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopListening(IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 5; the Intent-taking variant uses code 13, so the two ways of stopping
                    // are separate transactions.
                    if (!this.remote.transact(5, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().stopListening(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopListeningWithIntent(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 13, the Intent-carrying counterpart of stopListening's code 5.
                    if (!this.remote.transact(13, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().stopListeningWithIntent(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 4, with the same flag, Intent and listener layout as the other
                    // Intent-taking calls.
                    if (!this.remote.transact(4, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().updateLexicon(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateParams(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 14, the highest code used by the proxy.
                    if (!this.remote.transact(14, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().updateParams(intent, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writePcm(byte[] bytes, int length, IAsrListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AsrServiceStub.DESCRIPTOR);
                    // writeByteArray stores the array's own length before its bytes, and -1 for a
                    // null array, so the receiver can rebuild the array without the length
                    // argument.
                    data.writeByteArray(bytes);
                    // The caller's length follows the array as its own int. For example, a
                    // 3200-byte buffer with length 1600 sends both numbers, and the proxy passes
                    // them on unchanged.
                    data.writeInt(length);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 3; on fallback the same array reference and length are passed to
                    // defaultImpl.
                    if (!this.remote.transact(3, data, reply, 0) && AsrServiceStub.getDefaultImpl() != null) {
                        AsrServiceStub.getDefaultImpl().writePcm(bytes, length, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If the binder holds a local IInterface under DESCRIPTOR
         * that is an IAsrService, that object is returned as is, so in-process calls skip
         * parceling. Any other binder, including one whose local interface has another type, is
         * wrapped in a new Proxy2.
         */
        public static IAsrService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAsrService)) ? new Proxy2(iBinder) : (IAsrService) queryLocalInterface;
        }

        /**
         * Exposes Proxy2.defaultImpl, the object every proxy method turns to when transact returns
         * false.
         */
        public static IAsrService getDefaultImpl() {
            return Proxy2.defaultImpl;
        }
    }
}
