package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that IEngineService's searchBy* calls take, in the form aidl generates. The engine service
 * answers none of those searches, so the callback's side is only handed on.
 */
public interface ISearchCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.engine.ISearchCallback";

    /**
     * The caller's side of the callback.
     */
    abstract class Stub extends Binder implements ISearchCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy over the binder; null for a null binder.
         */
        public static ISearchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISearchCallback) {
                return (ISearchCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISearchCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
