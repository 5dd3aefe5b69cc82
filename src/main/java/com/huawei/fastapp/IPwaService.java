/*
 * Defines the binder contract of the PWA service and its receiving Stub. For every known code,
 * onTransact checks the descriptor token once, reads that method's arguments in the fixed order
 * the caller writes them, and calls the implementation. It then writes a no-exception header
 * followed by any return value. Notification and install calls also carry an IPwaCallback binder,
 * which Stub turns into a callback object, so their results come back through that callback rather
 * than in the reply.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

/**
 * The PWA service that the PWA host (the browser) binds (FastAppPwaAidlService): it installs a PWA as a quick app
 * with its shortcut, answers what the shortcut holds, and posts or cancels the PWA's notifications.
 */
public interface IPwaService extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.IPwaService";

    void cancelNotification(String packageName, String tag, int id, IPwaCallback callback) throws RemoteException;

    void notifyNotificationWithChannel(String packageName, String tag, int id, Notification notification,
        String channelId, IPwaCallback callback) throws RemoteException;

    boolean hasShortcut(String manifestUrl) throws RemoteException;

    String getPwaRpkPackageName(String manifestUrl) throws RemoteException;

    String getPwaRpkPackageVersion(String manifestUrl) throws RemoteException;

    String getPwaHostApk(String manifestUrl) throws RemoteException;

    boolean register(String title) throws RemoteException;

    boolean isSubscribed(String title) throws RemoteException;

    void installPwa(PwaManifestBean request, IPwaCallback callback) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPwaService {
        /**
         * The nine codes run consecutively from FIRST_CALL_TRANSACTION up to installPwa at
         * FIRST_CALL_TRANSACTION + 8. The range check in onTransact depends on that contiguity.
         */
        static final int TRANSACTION_cancelNotification = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_notifyNotificationWithChannel = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_hasShortcut = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_getPwaRpkPackageName = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_getPwaRpkPackageVersion = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_getPwaHostApk = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_isSubscribed = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_installPwa = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the contiguous range, such as Binder's own system codes, are left to
            // Binder before the token is enforced. So enforceInterface below is reached only for
            // this interface's nine methods.
            if (code < TRANSACTION_cancelNotification || code > TRANSACTION_installPwa) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_cancelNotification:
                    cancelNotification(data.readString(), data.readString(), data.readInt(),
                        IPwaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_notifyNotificationWithChannel:
                    String packageName = data.readString();
                    String tag = data.readString();
                    int id = data.readInt();
                    // A nonzero int flags that a Notification follows; zero means the caller
                    // passed null and wrote nothing more for it. The flag and the parcelable must
                    // be read before channelId, since the parcel is read strictly in sequence.
                    Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                    // Java evaluates arguments left to right, so the channel id string is read
                    // before the callback binder, matching the writer's order.
                    notifyNotificationWithChannel(packageName, tag, id, notification, data.readString(),
                        IPwaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_hasShortcut:
                    boolean hasShortcut = hasShortcut(data.readString());
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. The int is written
                    // after the no-exception header, which the caller reads first.
                    reply.writeInt(hasShortcut ? 1 : 0);
                    break;
                case TRANSACTION_getPwaRpkPackageName:
                    String rpkPackageName = getPwaRpkPackageName(data.readString());
                    reply.writeNoException();
                    reply.writeString(rpkPackageName);
                    break;
                case TRANSACTION_getPwaRpkPackageVersion:
                    String rpkPackageVersion = getPwaRpkPackageVersion(data.readString());
                    reply.writeNoException();
                    reply.writeString(rpkPackageVersion);
                    break;
                case TRANSACTION_getPwaHostApk:
                    String hostApk = getPwaHostApk(data.readString());
                    reply.writeNoException();
                    reply.writeString(hostApk);
                    break;
                case TRANSACTION_register:
                    boolean registered = register(data.readString());
                    reply.writeNoException();
                    reply.writeInt(registered ? 1 : 0);
                    break;
                case TRANSACTION_isSubscribed:
                    boolean subscribed = isSubscribed(data.readString());
                    reply.writeNoException();
                    reply.writeInt(subscribed ? 1 : 0);
                    break;
                // Given the range check above, the only code reaching default is
                // TRANSACTION_installPwa. Its manifest bean uses the same nonzero-flag convention
                // as the notification, so a zero flag delivers a null request.
                default:
                    PwaManifestBean request = data.readInt() != 0 ? PwaManifestBean.CREATOR.createFromParcel(data) : null;
                    installPwa(request, IPwaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
            }
            // Reaching here means a known code was handled and its reply written; returning true
            // tells Binder the transaction was consumed.
            return true;
        }
    }
}
