// Stand-in for the HiAI NLU engine's result callback binder interface (the engine itself is absent).
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INLUCallback extends IInterface {
    void onNluResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements INLUCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
