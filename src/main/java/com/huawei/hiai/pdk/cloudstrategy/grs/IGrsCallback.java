/*
 * Defines a Binder callback that carries one result, an int and a string, from one process to
 * another. Stub is the receiving side: asInterface hands back the local object when the binder is
 * in-process and otherwise wraps it in Proxy. Proxy packs the arguments into a Parcel and sends
 * transaction 1. Stub's onTransact unpacks them in the same order and calls onGrsResult.
 */
package com.huawei.hiai.pdk.cloudstrategy.grs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGrsCallback 
    extends IInterface
{
    public abstract void onGrsResult(int i, String s)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements IGrsCallback
    {
        public static class Proxy
            implements IGrsCallback
        {

            public Proxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback";
            }

            /**
             * Writes the interface token, then the int, then the string; the Stub reads them in
             * that exact order, so the two sides must change together.
             */
            public void onGrsResult(int i, String s)
                throws RemoteException
            {
                Parcel parcel;
                Parcel parcel1;
                parcel = Parcel.obtain();
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback");
                    parcel.writeInt(i);
                    parcel.writeString(s);
                    // Flags 0 makes this a two-way call, so it blocks until the remote onTransact
                    // has written its reply.
                    mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows any exception that the remote side recorded in the reply instead of
                    // a normal result.
                    parcel1.readException();
                }
                finally
                {
                    // Both parcels come from Parcel.obtain's pool and are recycled in finally, so
                    // a failed transact does not leak them.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder mRemote;
        }


        /**
         * A null binder yields null. A binder from the same process returns its own Stub, so calls
         * are direct. Any other binder gets a Proxy that marshals each call.
         */
        public static IGrsCallback asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback");
            if(iinterface != null && (iinterface instanceof IGrsCallback))
                return (IGrsCallback)iinterface;
            else
                return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback");
                return true;

            case TRANSACTION_onGrsResult:
                // Rejects a parcel whose interface token does not match the descriptor before any
                // argument is read.
                data.enforceInterface("com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback");
                break;
            }
            onGrsResult(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback";
        static final int TRANSACTION_onGrsResult = 1;

        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface can find it in-process.
            attachInterface(this, "com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback");
        }
    }

}
