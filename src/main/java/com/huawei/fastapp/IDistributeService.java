/*
 * Defines a binder interface for starting and cancelling downloads and for exchanging service
 * binders across processes, with a do-nothing implementation, a Stub and a Proxy2. The Stub
 * unpacks incoming transactions and calls the matching method, and Proxy2 packs calls into parcels
 * for a remote binder. A client turns a binder into the interface through Stub.asInterface, which
 * returns the local object in the same process and a Proxy2 otherwise. Only getServiceBinder waits
 * for a reply; the other four calls are one-way, so their results and remote exceptions never come
 * back. Proxy2 and Stub must agree on transaction codes and on the order in which each argument is
 * written and read.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;

public interface IDistributeService extends IInterface {

  /**
   * Interface token written first into each request parcel and checked by enforceInterface on the
   * receiving side, so both ends must use the same string.
   */
  String DESCRIPTOR = "com.huawei.fastapp.download.IDistributeService";

  void registerCallback(String pkg, String callbackId, DownloadCallback2 callback) throws RemoteException;

  IBinder getServiceBinder(int serviceId) throws RemoteException;

  void startDownload(RpkDownloadRequest downloadRequest) throws RemoteException;

  void cancelDownload(String pkg) throws RemoteException;

  void registerBinder(int serviceId, IBinder binder) throws RemoteException;

  /**
   * Stands in for a real service: every call is ignored, and getServiceBinder and asBinder return
   * null.
   */
  class NoOpDistributeService implements IDistributeService {

    @Override
    public void registerCallback(String pkg, String callerPkg, DownloadCallback2 callback) throws RemoteException {
    }

    @Override
    public IBinder getServiceBinder(int type) throws RemoteException {
      return null;
    }

    @Override
    public void startDownload(RpkDownloadRequest request) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void cancelDownload(String pkg) throws RemoteException {
    }

    @Override
    public void registerBinder(int serviceId, IBinder binder) throws RemoteException {
    }
  }

  abstract class Stub extends Binder implements IDistributeService {

    /**
     * Transaction codes shared by Stub.onTransact and Proxy2; changing one side without the other
     * sends calls to the wrong method.
     */
    public static final int TRANSACTION_getServiceBinder = 1;

    public static final int TRANSACTION_registerCallback = 2;

    public static final int TRANSACTION_cancelDownload = 3;

    public static final int TRANSACTION_registerBinder = 4;

    public static final int TRANSACTION_startDownload = 5;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. queryLocalInterface finds the object attached in the
     * constructor when caller and service share a process, which avoids parcel marshalling.
     */
    public static IDistributeService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IDistributeService))) {
        return ((IDistributeService) iin);
      }
      return new Proxy2(obj);
    }

    public static IDistributeService getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }

    /**
     * Installs the fallback that Proxy2 calls when transact returns false. It can be set only
     * once: a second call throws IllegalStateException, and a null impl leaves it unset and
     * returns false.
     */
    public static boolean setDefaultImpl6(IDistributeService impl) {
      if (Proxy2.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy2.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // INTERFACE_TRANSACTION answers descriptor queries, and unknown codes go to Binder's own
      // handling.
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getServiceBinder: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _result = this.getServiceBinder(_arg0);
          // writeNoException must come before the result, so that Proxy2's readException finds the
          // status header first.
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        case TRANSACTION_registerCallback: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          DownloadCallback2 _arg2;
          _arg2 = DownloadCallback2.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0, _arg1, _arg2);
          // No reply is written because the proxy sends this call one-way with a null reply
          // parcel; the same holds for cancelDownload, registerBinder and startDownload.
          return true;
        }
        case TRANSACTION_cancelDownload: {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          this.cancelDownload(_arg0);
          return true;
        }
        case TRANSACTION_registerBinder: {
          data.enforceInterface(DESCRIPTOR);
          int serviceId;
          serviceId = data.readInt();
          IBinder binder = data.readStrongBinder();
          this.registerBinder(serviceId, binder);
          return true;
        }
        case TRANSACTION_startDownload: {
          data.enforceInterface(DESCRIPTOR);
          RpkDownloadRequest rpkDownloadRequest;
          // Proxy2 writes 1 followed by the request's fields, or 0 alone for null. The flag is
          // read first, so a null request reaches startDownload as null.
          if ((0 != data.readInt())) {
            rpkDownloadRequest = RpkDownloadRequest.CREATOR.createFromParcel(data);
          } else {
            rpkDownloadRequest = null;
          }
          this.startDownload(rpkDownloadRequest);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy2 implements IDistributeService {

      public IBinder mRemote;

      /**
       * Process-wide fallback shared by all proxies, set through Stub.setDefaultImpl6.
       */
      public static IDistributeService sDefaultImpl;

      public Proxy2(IBinder remote) {
        mRemote = remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void registerCallback(String pkg, String callbackId,
          DownloadCallback2 callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkg);
          _data.writeString(callbackId);
          // A null callback is sent as a null binder instead of failing.
          _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
          boolean _status
              = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, Binder.FLAG_ONEWAY);
          // A false return from transact means the call was not handled remotely. The installed
          // default implementation then takes the call; if none is installed, nothing else
          // happens.
          if ((!_status && (getDefaultImpl() != null))) {
            getDefaultImpl().registerCallback(pkg, callbackId, callback);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public IBinder getServiceBinder(int serviceId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(serviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceBinder, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getServiceBinder(serviceId);
          }
          // readException rethrows an exception the service reported. Only then is the binder
          // read, in the order the Stub wrote it.
          _reply.readException();
          _result = _reply.readStrongBinder();
        } finally {
          // Both parcels come from the shared pool and are returned in finally, even when the
          // fallback path returns early or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void startDownload(RpkDownloadRequest request) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A presence flag written before the fields lets the stub tell a null request apart; see
          // the matching read in onTransact.
          if (request != null) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          boolean _status
              = mRemote.transact(Stub.TRANSACTION_startDownload, _data, null, Binder.FLAG_ONEWAY);
          if ((!_status && (getDefaultImpl() != null))) {
            getDefaultImpl().startDownload(request);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void cancelDownload(String pkg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkg);
          boolean _status
              = mRemote.transact(Stub.TRANSACTION_cancelDownload, _data, null, Binder.FLAG_ONEWAY);
          if ((!_status && (getDefaultImpl() != null))) {
            getDefaultImpl().cancelDownload(pkg);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void registerBinder(int serviceId, IBinder binder) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(serviceId);
          _data.writeStrongBinder(binder);
          boolean _status
              = mRemote.transact(Stub.TRANSACTION_registerBinder, _data, null, Binder.FLAG_ONEWAY);
          if ((!_status && (getDefaultImpl() != null))) {
            getDefaultImpl().registerBinder(serviceId, binder);
            return;
          }
        } finally {
          _data.recycle();
        }
      }
    }
  }
}
