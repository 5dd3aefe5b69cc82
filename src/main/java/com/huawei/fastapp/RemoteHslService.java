/*
 * Talks to the HSL package manager service in another process: Stub.asInterface turns a bound
 * IBinder into a RemoteHslService, and each Proxy method packs its arguments into a Parcel after
 * the interface token, sends them with a transaction code and reads the answer. A method's code is
 * FIRST_CALL_TRANSACTION plus its position, from getPackageInfo at +0 to updatePackage at +6. The
 * service must use the same numbering and read the arguments in the order they are written. The
 * proxy keeps no state beyond the remote binder, and every call blocks until the service replies.
 */
package com.huawei.fastapp;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.huawei.hsl.market.entity.HslPackageInfo;

import java.util.List;

/**
 * Binder interface of the HSL package manager service (com.huawei.hsl.market.service.HslPackageManagerService)
 * that HslPackageManager binds; calls go over the binder in the order declared here.
 */
public interface RemoteHslService extends IInterface {
    /**
     * Written at the head of every request; the serving side checks it before reading arguments,
     * so it must match the descriptor that side expects.
     */
    String DESCRIPTOR = "com.huawei.fastapp.RemoteHslService";

    HslPackageInfo getPackageInfo(String packageName) throws RemoteException;

    List<HslPackageInfo> getPackageList(int packageListCode) throws RemoteException;

    String getSystemVersion() throws RemoteException;

    boolean installPackage(ParcelFileDescriptor pfd, String fileName, InstallCallback callback, String userId)
        throws RemoteException;

    boolean launchApp(String packageName) throws RemoteException;

    boolean uninstallPackage(String packageName, UninstallCallback callback) throws RemoteException;

    boolean updatePackage(ParcelFileDescriptor pfd, String fileName, String userId) throws RemoteException;

    abstract class Stub {
        public static RemoteHslService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the service's own process the binder already carries the implementation, which is
            // returned directly; across processes a Proxy wraps the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteHslService) {
                return (RemoteHslService) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements RemoteHslService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public HslPackageInfo getPackageInfo(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                // Flags 0 make this a two-way call: transact waits until the service has written
                // the reply.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before any result is
                // read.
                reply.readException();
                // The service writes 1 before a package info it found and 0 when there is none, so
                // a 0 here returns null without reading further.
                return reply.readInt() != 0 ? HslPackageInfo.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<HslPackageInfo> getPackageList(int packageListCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(packageListCode);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                reply.readException();
                return reply.createTypedArrayList(HslPackageInfo.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String getSystemVersion() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean installPackage(ParcelFileDescriptor pfd, String fileName, InstallCallback callback,
            String userId) throws RemoteException {
            Parcel data = Parcel.obtain();
            writeFile(data, pfd, fileName);
            // A null callback goes as a null binder, so the service gets no callback object.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            data.writeString(userId);
            return callForBoolean(IBinder.FIRST_CALL_TRANSACTION + 3, data);
        }

        @Override
        public boolean launchApp(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            return callForBoolean(IBinder.FIRST_CALL_TRANSACTION + 4, data);
        }

        @Override
        public boolean uninstallPackage(String packageName, UninstallCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            return callForBoolean(IBinder.FIRST_CALL_TRANSACTION + 5, data);
        }

        @Override
        public boolean updatePackage(ParcelFileDescriptor pfd, String fileName, String userId)
            throws RemoteException {
            Parcel data = Parcel.obtain();
            writeFile(data, pfd, fileName);
            data.writeString(userId);
            return callForBoolean(IBinder.FIRST_CALL_TRANSACTION + 6, data);
        }

        /**
         * Shared head of installPackage and updatePackage: the token, then 1 followed by the
         * descriptor or 0 without one, then the file name; the two callers append their own fields
         * after it.
         */
        private static void writeFile(Parcel data, ParcelFileDescriptor pfd, String fileName) {
            data.writeInterfaceToken(DESCRIPTOR);
            if (pfd != null) {
                data.writeInt(1);
                pfd.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeString(fileName);
        }

        /**
         * Takes over the request parcel and recycles it together with the reply, so callers must
         * not touch data afterwards; any nonzero int in the reply reads as true.
         */
        private boolean callForBoolean(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
