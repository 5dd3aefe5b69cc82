/*
 * Defines a Binder IPC contract that carries calls such as element insertion, native task batches,
 * module and component method calls, callbacks, exception reports and shared segment handling to a
 * host object. Stub is the receiving side. Its onTransact checks the interface token, reads each
 * argument from the incoming Parcel in a fixed order, calls the abstract method and, for two-way
 * calls, writes an exception marker and any result into the reply. Proxy2 is the sending side. It
 * writes the token and the arguments in that same order and calls transact with the matching
 * numeric code, either one-way or waiting for a reply. asInterface chooses between a same-process
 * Stub and a Proxy2 around a remote binder, and one process-wide default implementation, set once,
 * takes calls the remote side does not handle.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.huawei.hbs2.sandbox.HbsArrayBuffer;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.quickapp.framework.bridge.QAJSObject;

/**
 * Each method is both a Java API and one transaction; its parameter order is the order in which
 * Proxy2 writes and Stub reads the parcel, so reordering parameters changes the wire format.
 */
public interface HbsV8Host extends IInterface {
    /**
     * Interface token written first into every request and checked by enforceInterface on receipt;
     * it also keys the local lookup in asInterface, so the sender, the receiver and
     * attachInterface must all use this exact string.
     */
    String DESCRIPTOR = "com.huawei.hbs2.sandbox.IHbsV8Host";

    /**
     * Two-way call with code 17; a null descriptor is sent as a 0 marker and arrives on the
     * receiving side as null.
     */
    void attachFd(ParcelFileDescriptor pfd) throws RemoteException;

    /**
     * Two-way call with code 12; the segment travels as a nullable parcelable behind an int
     * marker.
     */
    void attachSegment(HbsSegment segment) throws RemoteException;

    /**
     * One-way call with code 15; the sender does not wait and gets no exception from the receiver.
     */
    void addElementAt(String instanceId, String ref, long segId, String index, String callback) throws RemoteException;

    void callAddElement(String instanceId, String ref, String dom, String index, String callback) throws RemoteException;

    void callNative(String instanceId, String tasks, String callback) throws RemoteException;

    /**
     * Two-way call with code 8 even though it returns nothing, so the caller waits for the
     * receiver to finish.
     */
    void callNativeComponent(String instanceId, String componentRef, String method, byte[] arguments, byte[] options) throws RemoteException;

    /**
     * One-way call with code 16, unlike callNativeComponent, with a segment id in place of the
     * arguments array.
     */
    void callNativeComponentSegment(String instanceId, String componentRef, String method, long segId, byte[] options) throws RemoteException;

    void destroyInstance(String instanceId) throws RemoteException;

    /**
     * Two-way call with code 3 and the only method that returns a String.
     */
    String getHostInfo() throws RemoteException;

    void invokeCallback(String instanceId, String callbackId, String time) throws RemoteException;

    /**
     * Two-way call with code 6; the result may be null, which travels as a 0 marker.
     */
    QAJSObject invokeModule(String instanceId, String module, String method, byte[] arguments, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException;

    QAJSObject invokeModuleBuffer(String instanceId, String module, String method, long argsSegUid, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException;

    QAJSObject invokeModuleSegment(String instanceId, String module, String method, byte[] arguments, byte[] options, long argsSegUid) throws RemoteException;

    /**
     * Two-way call with code 10; the boolean result travels as an int.
     */
    boolean reportStackTrace(String instanceId, String capturedStackTrace) throws RemoteException;

    void reportJSException(String instanceId, String func, String exception) throws RemoteException;

    void releaseSegment(String instanceId, long segId, String callback) throws RemoteException;

    void setJsVersion(String version) throws RemoteException;

    /**
     * Receiving-side base: a subclass supplies the HbsV8Host methods, and the Binder framework
     * hands each incoming transaction to onTransact, which decodes it and calls them on this
     * object.
     */
    public static abstract class Stub extends Binder implements HbsV8Host {
        /**
         * Wire codes per method. Proxy2 and onTransact use the same values as bare literals, so a
         * code has to change in all three places together, or calls land on the wrong method or
         * fall through to super.onTransact.
         */
        public static final int TRANSACTION_addElementAt = 15;
        public static final int TRANSACTION_attachFd = 17;
        public static final int TRANSACTION_attachSegment = 12;
        public static final int TRANSACTION_callAddElement = 4;
        public static final int TRANSACTION_callNative = 5;
        public static final int TRANSACTION_callNativeComponent = 8;
        public static final int TRANSACTION_callNativeComponentSegment = 16;
        public static final int TRANSACTION_destroyInstance = 11;
        public static final int TRANSACTION_getHostInfo = 3;
        public static final int TRANSACTION_invokeCallback = 2;
        public static final int TRANSACTION_invokeModule = 6;
        public static final int TRANSACTION_invokeModuleBuffer = 13;
        public static final int TRANSACTION_invokeModuleSegment = 7;
        public static final int TRANSACTION_reportJSException = 9;
        public static final int TRANSACTION_reportStackTrace = 10;
        public static final int TRANSACTION_releaseSegment = 14;
        public static final int TRANSACTION_setJsVersion = 1;

        // When a transaction is not handled remotely, calls fall back to the default implementation if one is set.
        public static class Proxy2 implements HbsV8Host {
            /**
             * Process-wide fallback shared by every Proxy2 instance; Stub.getDefaultImpl reads it
             * and Stub.setDefaultImpl2 fills it once.
             */
            public static HbsV8Host sDefaultImpl;
            /**
             * Binder of the receiving side; every transaction goes through it and asBinder returns
             * it.
             */
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token that every method writes at the head of its request parcel.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void setJsVersion(String version) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(version);
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().setJsVersion(version);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void invokeCallback(String instanceId, String callbackId, String time) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(callbackId);
                    data.writeString(time);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().invokeCallback(instanceId, callbackId, time);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getHostInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHostInfo();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool on every
                    // exit, including the default-implementation return and a thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callAddElement(String instanceId, String ref, String dom, String index, String callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(ref);
                    data.writeString(dom);
                    data.writeString(index);
                    data.writeString(callback);
                    if (this.mRemote.transact(4, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().callAddElement(instanceId, ref, dom, index, callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void callNative(String instanceId, String tasks, String callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(tasks);
                    data.writeString(callback);
                    if (this.mRemote.transact(5, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().callNative(instanceId, tasks, callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public QAJSObject invokeModule(String instanceId, String module, String method, byte[] arguments, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(module);
                    data.writeString(method);
                    data.writeByteArray(arguments);
                    data.writeByteArray(options);
                    // arrayBuffer is optional: the int 1 followed by its fields, or only 0 for
                    // null. Case 6 reads this marker after the two byte arrays, so it must stay
                    // last; with a null buffer the parcel holds the token, three strings, two
                    // arrays and the int 0.
                    if (arrayBuffer != null) {
                        data.writeInt(1);
                        arrayBuffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().invokeModule(instanceId, module, method, arguments, options, arrayBuffer);
                    }
                    reply.readException();
                    // The reply holds the no-exception marker, then 1 plus the object or 0 for
                    // null, as case 6 writes it; a 0 marker gives null here.
                    return reply.readInt() != 0 ? QAJSObject.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public QAJSObject invokeModuleSegment(String instanceId, String module, String method, byte[] arguments, byte[] options, long argsSegUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(module);
                    data.writeString(method);
                    data.writeByteArray(arguments);
                    data.writeByteArray(options);
                    data.writeLong(argsSegUid);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().invokeModuleSegment(instanceId, module, method, arguments, options, argsSegUid);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? QAJSObject.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callNativeComponent(String instanceId, String componentRef, String method, byte[] arguments, byte[] options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(componentRef);
                    data.writeString(method);
                    data.writeByteArray(arguments);
                    data.writeByteArray(options);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().callNativeComponent(instanceId, componentRef, method, arguments, options);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callNativeComponentSegment(String instanceId, String componentRef, String method, long segId, byte[] options) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(componentRef);
                    data.writeString(method);
                    data.writeLong(segId);
                    data.writeByteArray(options);
                    if (this.mRemote.transact(16, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().callNativeComponentSegment(instanceId, componentRef, method, segId, options);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportJSException(String instanceId, String func, String exception) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(func);
                    data.writeString(exception);
                    if (this.mRemote.transact(9, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().reportJSException(instanceId, func, exception);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean reportStackTrace(String instanceId, String capturedStackTrace) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(capturedStackTrace);
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportStackTrace(instanceId, capturedStackTrace);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroyInstance(String instanceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    if (this.mRemote.transact(11, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().destroyInstance(instanceId);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void attachSegment(HbsSegment segment) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (segment != null) {
                        data.writeInt(1);
                        segment.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().attachSegment(segment);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public QAJSObject invokeModuleBuffer(String instanceId, String module, String method, long argsSegUid, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(module);
                    data.writeString(method);
                    data.writeLong(argsSegUid);
                    data.writeByteArray(options);
                    if (arrayBuffer != null) {
                        data.writeInt(1);
                        arrayBuffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().invokeModuleBuffer(instanceId, module, method, argsSegUid, options, arrayBuffer);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? QAJSObject.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void attachFd(ParcelFileDescriptor pfd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (pfd != null) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().attachFd(pfd);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseSegment(String instanceId, long segId, String callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeLong(segId);
                    data.writeString(callback);
                    if (this.mRemote.transact(14, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().releaseSegment(instanceId, segId, callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void addElementAt(String instanceId, String ref, long segId, String index, String callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(instanceId);
                    data.writeString(ref);
                    data.writeLong(segId);
                    data.writeString(index);
                    data.writeString(callback);
                    if (this.mRemote.transact(15, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().addElementAt(instanceId, ref, segId, index, callback);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. Inside the same process queryLocalInterface returns the
         * object that the Stub constructor registered under DESCRIPTOR, so calls reach it directly
         * with no parceling; otherwise, or if that object is not a HbsV8Host, a new Proxy2 wraps
         * the binder.
         */
        public static HbsV8Host asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof HbsV8Host)) {
                return new Proxy2(binder);
            }
            return (HbsV8Host) localInterface;
        }

        /**
         * May return null, in which case proxies never delegate and unhandled transactions end
         * without effect.
         */
        public static HbsV8Host getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Set-once: after a successful set, any later call throws IllegalStateException, even with
         * null. A null first argument returns false and leaves the slot empty, so a later call can
         * still succeed; for example set(a) returns true, then set(null) and set(b) both throw.
         */
        public static boolean setDefaultImpl2(HbsV8Host impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Registering under DESCRIPTOR lets asInterface find this object through
         * queryLocalInterface when the binder is used in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // 1598968902 is the interface transaction, answered with the descriptor
            if (code != 1598968902) {
                // Used only by case 12, where it stays null when the incoming marker is 0.
                HbsSegment segment = null;
                switch (code) {
                    // One-way codes (1, 2, 4, 5, 9, 11, 14, 15, 16) write nothing to reply,
                    // because the sender passed none.
                    case 1:
                        data.enforceInterface(descriptor);
                        setJsVersion(data.readString());
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        invokeCallback(data.readString(), data.readString(), data.readString());
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        String hostInfo = getHostInfo();
                        // The no-exception marker must come before the result, since the proxy
                        // calls readException before it reads anything else.
                        reply.writeNoException();
                        reply.writeString(hostInfo);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        callAddElement(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        callNative(data.readString(), data.readString(), data.readString());
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        // Reads three strings and two byte arrays, then the buffer marker; the
                        // ternary reads that int before deciding whether to decode a buffer.
                        QAJSObject invokeModule = invokeModule(data.readString(), data.readString(), data.readString(), data.createByteArray(), data.createByteArray(), data.readInt() != 0 ? HbsArrayBuffer.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        if (invokeModule != null) {
                            reply.writeInt(1);
                            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                            // return value.
                            invokeModule.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        // Reads the long last, after both byte arrays, matching
                        // invokeModuleSegment in Proxy2.
                        QAJSObject invokeModuleSegment = invokeModuleSegment(data.readString(), data.readString(), data.readString(), data.createByteArray(), data.createByteArray(), data.readLong());
                        reply.writeNoException();
                        if (invokeModuleSegment != null) {
                            reply.writeInt(1);
                            invokeModuleSegment.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 8:
                        data.enforceInterface(descriptor);
                        callNativeComponent(data.readString(), data.readString(), data.readString(), data.createByteArray(), data.createByteArray());
                        // No result follows, but the reply still carries the no-exception marker
                        // that the blocked proxy reads.
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(descriptor);
                        reportJSException(data.readString(), data.readString(), data.readString());
                        return true;
                    case 10:
                        data.enforceInterface(descriptor);
                        boolean reportStackTrace = reportStackTrace(data.readString(), data.readString());
                        reply.writeNoException();
                        // true becomes 1 and false becomes 0, which the proxy turns back into a
                        // boolean.
                        reply.writeInt(reportStackTrace ? 1 : 0);
                        return true;
                    case 11:
                        data.enforceInterface(descriptor);
                        destroyInstance(data.readString());
                        return true;
                    case 12:
                        data.enforceInterface(descriptor);
                        // Nullable parcelable: the segment is decoded only when the marker is
                        // nonzero.
                        if (data.readInt() != 0) {
                            segment = HbsSegment.CREATOR.createFromParcel(data);
                        }
                        attachSegment(segment);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(descriptor);
                        // argsSegUid is read right after the strings and before options, where the
                        // proxy's invokeModuleBuffer writes it.
                        QAJSObject invokeModuleBuffer = invokeModuleBuffer(data.readString(), data.readString(), data.readString(), data.readLong(), data.createByteArray(), data.readInt() != 0 ? HbsArrayBuffer.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        if (invokeModuleBuffer != null) {
                            reply.writeInt(1);
                            invokeModuleBuffer.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 14:
                        data.enforceInterface(descriptor);
                        releaseSegment(data.readString(), data.readLong(), data.readString());
                        return true;
                    case 15:
                        data.enforceInterface(descriptor);
                        addElementAt(data.readString(), data.readString(), data.readLong(), data.readString(), data.readString());
                        return true;
                    case 16:
                        data.enforceInterface(descriptor);
                        // One-way, unlike case 8, so nothing is written back although the
                        // arguments are similar.
                        callNativeComponentSegment(data.readString(), data.readString(), data.readString(), data.readLong(), data.createByteArray());
                        return true;
                    case 17:
                        data.enforceInterface(descriptor);
                        // The descriptor is decoded only when the marker is nonzero; a 0 marker
                        // passes null to attachFd.
                        attachFd(data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // No enforceInterface here; the reply holds only the token string.
                reply.writeString(descriptor);
                return true;
            }
        }
    }

    /**
     * No-op implementation: every void method does nothing, the value methods return null or
     * false, and asBinder returns null, so it has no binder to hand to another process.
     */
    public static class EmptyHost implements HbsV8Host {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void attachFd(ParcelFileDescriptor pfd) throws RemoteException {
        }

        @Override
        public void attachSegment(HbsSegment segment) throws RemoteException {
        }

        @Override
        public void addElementAt(String instanceId, String ref, long segId, String index, String callback) throws RemoteException {
        }

        @Override
        public void callAddElement(String instanceId, String ref, String dom, String index, String callback) throws RemoteException {
        }

        @Override
        public void callNative(String instanceId, String tasks, String callback) throws RemoteException {
        }

        @Override
        public void callNativeComponent(String instanceId, String componentRef, String method, byte[] arguments, byte[] options) throws RemoteException {
        }

        @Override
        public void callNativeComponentSegment(String instanceId, String componentRef, String method, long segId, byte[] options) throws RemoteException {
        }

        @Override
        public void destroyInstance(String instanceId) throws RemoteException {
        }

        @Override
        public String getHostInfo() throws RemoteException {
            // A caller gets null, the same value a proxy's readString yields for a null string.
            return null;
        }

        @Override
        public void invokeCallback(String instanceId, String callbackId, String time) throws RemoteException {
        }

        @Override
        public QAJSObject invokeModule(String instanceId, String module, String method, byte[] arguments, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException {
            // Matches the 0-marker case of a remote reply, which also gives null.
            return null;
        }

        @Override
        public QAJSObject invokeModuleBuffer(String instanceId, String module, String method, long argsSegUid, byte[] options, HbsArrayBuffer arrayBuffer) throws RemoteException {
            return null;
        }

        @Override
        public QAJSObject invokeModuleSegment(String instanceId, String module, String method, byte[] arguments, byte[] options, long argsSegUid) throws RemoteException {
            return null;
        }

        @Override
        public void reportJSException(String instanceId, String func, String exception) throws RemoteException {
        }

        @Override
        public boolean reportStackTrace(String instanceId, String capturedStackTrace) throws RemoteException {
            // Matches a remote reply of 0, which the proxy reads as false.
            return false;
        }

        @Override
        public void releaseSegment(String instanceId, long segId, String callback) throws RemoteException {
        }

        @Override
        public void setJsVersion(String version) throws RemoteException {
        }
    }
}
