package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Asks an installed shell APK (the quick app's own APK) whether it can take over the app's
 * notifications, through the shell's AIDL service (ShellNotificationManager's action). The answer
 * is 0 when the shell answered with its info, -1 when it could not be reached or answered nothing;
 * on -1 the caller falls back to the host's own notification authorisation.
 */
public class ShellAppPermissionChecker {
    public static final String TAG = "ShellAppPermissionChecker";

    public static final int STATE_AVAILABLE = 0;

    public static final int STATE_FAILED = -1;

    private static final ShellAppPermissionChecker INSTANCE = new ShellAppPermissionChecker();

    public interface StateCallback {
        void onState(int state);
    }

    public static ShellAppPermissionChecker getInstance() {
        return INSTANCE;
    }

    public void queryNotificationState(final Context context, String packageName, final StateCallback callback) {
        if (context == null || TextUtils.isEmpty(packageName) || callback == null) {
            if (callback != null) {
                callback.onState(STATE_FAILED);
            }
            return;
        }
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Intent intent = new Intent(ShellNotificationManager.ACTION_AIDL_SERVICE);
        intent.setPackage(AppUtils.getShellApkPackageName(packageName));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                int state = STATE_FAILED;
                ShellQuickAppAidl shell = ShellQuickAppAidl.ShellQuickAppAidlStub.asInterface(service);
                if (shell != null) {
                    try {
                        state = TextUtils.isEmpty(shell.getShellInfo()) ? STATE_FAILED : STATE_AVAILABLE;
                    } catch (RemoteException e) {
                        FastLogUtils.eF(TAG, "getShellInfo RemoteException");
                    }
                }
                unbind(appContext, this);
                callback.onState(state);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException | IllegalArgumentException e) {
            bound = false;
        }
        if (!bound) {
            FastLogUtils.eF(TAG, "bind shell service failed");
            unbind(appContext, connection);
            callback.onState(STATE_FAILED);
        }
    }

    private static void unbind(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            FastLogUtils.wF(TAG, "shell service not bound");
        }
    }
}
