/*
 * Declares the calls that a vision engine plug-in exposes over a binder; run and stop hand their
 * results back through an IHiAIVisionCallback.
 */
package com.huawei.hiai.vision.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of one vision engine plug-in (handed in by the AI engine's plug-in service).
 */
public interface IHiAIVisionEngine extends IInterface {
    String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionEngine";

    int prepare() throws RemoteException;

    Bundle getAbility() throws RemoteException;

    int run(Bundle param, IHiAIVisionCallback callback) throws RemoteException;

    int stop(Bundle param, IHiAIVisionCallback callback) throws RemoteException;

    int release() throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static IHiAIVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Unlike IHiAIVisionCallback.Stub, this has no Proxy, so a binder from another process
            // yields null and only an engine object living in this process can be used.
            return local instanceof IHiAIVisionEngine ? (IHiAIVisionEngine) local : null;
        }
    }
}
