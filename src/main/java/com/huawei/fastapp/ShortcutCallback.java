package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.pm.ShortcutInfoCompat;

import java.util.List;

/**
 * Callback for shortcut changes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class ShortcutCallback implements IInterface {
    /**
     * The binder role: CreateShortCutService reports a shortcut request's result to the caller's callback.
     */
    public static final String DESCRIPTOR = "com.huawei.fastapp.ShortcutCallback";

    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                int result = data.readInt();
                onResult(result, data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    protected ShortcutCallback() {
        binder.attachInterface(this, DESCRIPTOR);
    }

    /**
     * The callback behind a binder: this process's own, or one that sends each result through the binder.
     */
    public static ShortcutCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ShortcutCallback) {
            return (ShortcutCallback) local;
        }
        return new ShortcutCallback() {
            @Override
            public void onResult(int result, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(packageName);
                    obj.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return obj;
            }
        };
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * A shortcut request's result (CreateShortCutService): 0 success, 1 bad input or icon, 2 rejected caller,
     * 3 failure.
     */
    public void onResult(int result, String packageName) throws RemoteException {}

    /**
     * Called on start.
     */
    @AnyThread
    public void onStart() {}

    /**
     * Called when the shortcuts added.
     */
    @AnyThread
    public void onShortcutsAdded(@NonNull List<ShortcutInfoCompat> shortcutList) {}

    /**
     * Called when the shortcuts with specified ids removed.
     */
    @AnyThread
    public void onShortcutIdsRemoved(@NonNull List<String> shortcutIdList) {}

    /**
     * Called when the shortcuts updated.
     */
    @AnyThread
    public void onShortcutsUpdated(@NonNull List<ShortcutInfoCompat> shortcutList) {}

    /**
     * Called when the shortcuts with specified ids disabled.
     */
    @AnyThread
    public void onShortcutIdsDisabled(@NonNull List<String> shortcutIdList) {}
}
