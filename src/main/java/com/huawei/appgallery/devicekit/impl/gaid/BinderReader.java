/*
 * Sends one argument-free binder call to a remote interface and returns the string it replies
 * with. readString checks its inputs, builds a request parcel holding only the interface token,
 * runs the transaction, then reads the reply string and recycles the reply.
 */
package com.huawei.appgallery.devicekit.impl.gaid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.appgallery.devicekit.DeviceKitLog;

abstract class BinderReader {
    private static final String TAG = "BinderReader";

    private static final int FLAG_FOR_NORMAL_RPC = 0;

    public static String readString(String interfaceName,
        IBinder binder) throws RemoteException {
        if (TextUtils.isEmpty(interfaceName)) {
            DeviceKitLog.LOG.e(TAG, "interfaceName is empty.");
            // Empty input yields an empty string rather than an exception, the same value callers
            // treat as failure.
            return "";
        }
        if (binder == null) {
            DeviceKitLog.LOG.e(TAG, "binder is empty.");
            return "";
        }

        Parcel data = obtainAndWriteInterfaceToken(interfaceName);
        Parcel reply = transactAndReadException(data, binder);
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    private static Parcel obtainAndWriteInterfaceToken(String interfaceName) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceName);
        return data;
    }

    private static Parcel transactAndReadException(Parcel data, IBinder binder) throws RemoteException {
        Parcel reply = Parcel.obtain();
        boolean succeeded = false;
        try {
            // Sends the first user-defined transaction code with no flags, so the call blocks
            // until the remote side replies.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, FLAG_FOR_NORMAL_RPC);
            // Rethrows any exception the remote side wrote into the reply, before the result
            // string is read.
            reply.readException();
            succeeded = true;
        } finally {
            // The request parcel is recycled on every path. The caller recycles the reply on success.
            data.recycle();
            if (!succeeded) {
                reply.recycle();
            }
        }
        return reply;
    }

}
