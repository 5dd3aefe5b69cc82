/*
 * Defines a Binder interface with one call, startPay, which takes a service name and a request
 * string and returns a PayState or null. Stub is the receiving side: onTransact unpacks
 * transaction 1, calls the local startPay and writes a presence flag, then the PayState. Proxy is
 * the calling side and writes the token and both strings in the order that onTransact reads them.
 * asInterface gives the local object for an in-process binder and a Proxy otherwise. A
 * process-wide default implementation can be set once, and Proxy uses it when transact returns
 * false.
 */
package com.huawei.petalpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Petal Pay server sdk pay interface
 */

public interface IPetalPayService extends IInterface {

    PayState startPay(String serviceName, String reqData) throws RemoteException;

    public static abstract class Stub extends Binder implements IPetalPayService {

        private static final String DESCRIPTOR = "com.huawei.petalpay.aidl.IPetalPayService";

        /**
         * onTransact checks the literal 1 rather than this constant, so the two must stay equal.
         */
        public static final int TRANSACTION_startPay = 1;

        /**
         * IPetalPayService Remote Binder Proxy
         */
        public static class Proxy implements IPetalPayService {
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
            * start pay
            * @param serviceName service name
            * @param reqData request data
            */
            @Override
            public PayState startPay(String serviceName, String reqData) throws RemoteException {
                // Stays null when the remote side writes a 0 flag.
                PayState payBeanOut = null;
                Parcel payBeanIn = Parcel.obtain();
                Parcel payBeanOut0 = Parcel.obtain();
                try {
                    // The receiving side checks this token with enforceInterface before it reads
                    // the arguments.
                    payBeanIn.writeInterfaceToken(Stub.DESCRIPTOR);
                    payBeanIn.writeString(serviceName);
                    payBeanIn.writeString(reqData);
                    // The reply is read when transact returns true, or when no default is set.
                    // Only a false transact with a default set delegates the call.
                    if (this.mRemote.transact(Stub.TRANSACTION_startPay, payBeanIn, payBeanOut0, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows here any exception that the remote side recorded in the reply.
                        payBeanOut0.readException();
                        // Reads the presence flag that onTransact writes as 1 or 0.
                        if (payBeanOut0.readInt() != 0) {
                            payBeanOut = PayState.CREATOR.createFromParcel(payBeanOut0);
                        }
                    } else {
                        return Stub.getDefaultImpl().startPay(serviceName, reqData);
                    }
                } finally {
                    // The finally block recycles both parcels, even after the early return to the
                    // default or an exception.
                    payBeanOut0.recycle();
                    payBeanIn.recycle();
                }
                return payBeanOut;
            }

            /**
             * This static field is shared by every proxy in the process and is written only
             * through setDefaultImpl.
             */
            public static IPetalPayService sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPetalPayService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // For a same-process binder the Stub is returned directly, so calls skip parceling.
            if (iin != null && iin instanceof IPetalPayService) {
                return (IPetalPayService) iin;
            }
            return new Stub.Proxy(binder);
        }

        public static IPetalPayService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * A null argument returns false and leaves the field unset. The first non-null value is
         * kept, and any later call throws.
         */
        public static boolean setDefaultImpl(IPetalPayService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PayState payBeanIn;
            if (code != 1) {
                // Codes other than 1 and this one go to Binder's default handling. This one only
                // replies with the descriptor.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(Stub.DESCRIPTOR);
                return true;
            }
            // Throws if the token written by Proxy does not match DESCRIPTOR.
            data.enforceInterface(Stub.DESCRIPTOR);
            // The two strings are read in the order Proxy wrote them: service name, then request
            // data.
            payBeanIn = startPay(data.readString(), data.readString());
            reply.writeNoException();
            if (payBeanIn != null) {
                reply.writeInt(1);
                payBeanIn.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    /**
     * A no-op implementation whose startPay always returns null, so callers receive no PayState.
     */
    class Default implements IPetalPayService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public PayState startPay(String serviceName, String reqData) {
            return null;
        }
    }
}
