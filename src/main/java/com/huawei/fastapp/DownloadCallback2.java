package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;

/**
 * Binder interface through which the download service hands the result of an rpk download (share data)
 * and the preview of the app being fetched back to the launcher process that asked for them. Both calls
 * are one-way.
 */
public interface DownloadCallback2 extends IInterface {

  String DESCRIPTOR = "com.huawei.fastapp.download.DownloadCallback";

  void onTransferShareData(RpkShareData data) throws RemoteException;

  void onTransferPreviewInfo(QueryInfo queryInfo) throws RemoteException;

  /**
   * Receiving side: subclasses implement the two calls and onTransact decodes incoming calls into them.
   */
  abstract class Stub extends Binder implements DownloadCallback2 {

    public static final int TRANSACTION_onTransferShareData = 1;

    public static final int TRANSACTION_onTransferPreviewInfo = 2;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local object for a same-process binder, and otherwise a
     * Proxy that marshals calls.
     */
    public static DownloadCallback2 asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof DownloadCallback2) {
        return (DownloadCallback2) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onTransferShareData: {
          data.enforceInterface(DESCRIPTOR);
          RpkShareData shareData = null;
          if (data.readInt() != 0) {
            shareData = RpkShareData.CREATOR.createFromParcel(data);
          }
          this.onTransferShareData(shareData);
          return true;
        }
        case TRANSACTION_onTransferPreviewInfo: {
          data.enforceInterface(DESCRIPTOR);
          QueryInfo queryInfo = null;
          if (data.readInt() != 0) {
            queryInfo = QueryInfo.CREATOR.createFromParcel(data);
          }
          this.onTransferPreviewInfo(queryInfo);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Calling side: it marshals arguments in the order Stub.onTransact reads them.
     */
    public static class Proxy implements DownloadCallback2 {

      private final IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onTransferShareData(RpkShareData shareData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (shareData != null) {
            _data.writeInt(1);
            shareData.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(TRANSACTION_onTransferShareData, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onTransferPreviewInfo(QueryInfo queryInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (queryInfo != null) {
            _data.writeInt(1);
            queryInfo.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(TRANSACTION_onTransferPreviewInfo, _data, null, Binder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }
}
