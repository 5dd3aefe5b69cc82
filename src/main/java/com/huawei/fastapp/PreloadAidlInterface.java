/*
 * Defines a Binder interface with one preload call carrying a package name string. A service
 * extends Stub; clients use asInterface, which yields the Stub itself in-process and a Proxy2
 * otherwise. Proxy2 writes the token and string and sends transaction 1, which onTransact reads
 * back in that order before calling preload. A default implementation set once is used by Proxy2
 * when a transaction goes unhandled.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreloadAidlInterface extends IInterface {
  String DESCRIPTOR = "com.huawei.fastapp.engine.preload.IPreloadAidlInterface";
  
  abstract class Stub extends Binder implements PreloadAidlInterface {
    public static final int TRANSACTION_preload = 1;
    
    public Stub() {
      // Registering under the descriptor lets queryLocalInterface in asInterface return this
      // object to same-process callers.
      attachInterface(this, "com.huawei.fastapp.engine.preload.IPreloadAidlInterface");
    }
    
    public static PreloadAidlInterface asInterface(IBinder obj) {
      if (obj == null)
        return null; 
      IInterface iInterface = obj.queryLocalInterface("com.huawei.fastapp.engine.preload.IPreloadAidlInterface");
      if (iInterface != null && iInterface instanceof PreloadAidlInterface)
        return (PreloadAidlInterface)iInterface; 
      return new Stub.Proxy2(obj);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // That fixed code is answered with the descriptor; code 1 is preload; all other codes go to
      // Binder's own handling.
      if (code != 1598968902) {
        if (code != 1) {
          return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's token differs from the descriptor, so preload
        // is not reached.
        data.enforceInterface("com.huawei.fastapp.engine.preload.IPreloadAidlInterface");
        preload(data.readString());
        reply.writeNoException();
        return true;
      } 
      reply.writeString("com.huawei.fastapp.engine.preload.IPreloadAidlInterface");
      return true;
    }
    
    public static boolean setDefaultImpl3(PreloadAidlInterface impl) {
      // A second call throws even with null; a null impl on the first call returns false and sets
      // nothing.
      if (Stub.Proxy2.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy2.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    public static PreloadAidlInterface getDefaultImpl() {
      return Stub.Proxy2.sDefaultImpl;
    }
    
    public static class Proxy2 implements PreloadAidlInterface {
      public IBinder remote;
      
      public Proxy2(IBinder remote) {
        this.remote = remote;
      }
      
      public IBinder asBinder() {
        return this.remote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.huawei.fastapp.engine.preload.IPreloadAidlInterface";
      }
      
      public void preload(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.huawei.fastapp.engine.preload.IPreloadAidlInterface");
          data.writeString(packageName);
          // Flags 0 waits for the reply; a false status with a default set goes to that default,
          // otherwise readException rethrows what the service wrote.
          boolean _status = this.remote.transact(1, data, reply, 0);
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().preload(packageName);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public static PreloadAidlInterface sDefaultImpl;
    }
  }
  
  void preload(String paramString) throws RemoteException;
  
  class PreloadAidlDefaultImpl implements PreloadAidlInterface {
    public void preload(String packageName) throws RemoteException {}
    
    public IBinder asBinder() {
      return null;
    }
  }
}
