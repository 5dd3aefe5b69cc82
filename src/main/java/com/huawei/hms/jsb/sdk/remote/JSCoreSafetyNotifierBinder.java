/*
 * Client-side proxy for the notifier that a safety check reports to. onCheckerResult writes the
 * interface token, the method number and the result string, then sends them as a blocking
 * transaction on the binder that came with the request, rethrowing any remote exception.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * ProxyBinder defined in client process for ISafetyCheckerNotifier interface
 *
 */
public class JSCoreSafetyNotifierBinder implements ISafetyCheckerNotifier, IInterface {

    private static final String DESCRIPTOR = "com.huawei.hms.jsb.safety.notifier";
    private IBinder mRemoteBinder;

    /**
     * Transaction code sent by onCheckerResult; the receiving side must dispatch on this same
     * value.
     */
    private int TRANSACTION_onCheckerResult = 0x00000001;

    /**
     * Create proxy binder by IBinder provided as parameter of
     * checkSubAppSafety
     * 
     * @param notifierBinder binder of checker
     */
    public JSCoreSafetyNotifierBinder(IBinder notifierBinder) {
        mRemoteBinder = notifierBinder;
    }

    @Override
    public IBinder asBinder() {
        return mRemoteBinder;
    }

    @Override
    public void onCheckerResult(int i, String s) throws RemoteException {
        Logger.d("SDK", "NotifierBinder binder transact, method = " + i);
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(i);
            _data.writeString(s);
            mRemoteBinder.transact(TRANSACTION_onCheckerResult, _data, _reply, 0);
            // Rethrows an exception the notifier side wrote; both Parcels are recycled in finally
            // either way.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
