package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The short notice that a quick app's notifications are now allowed (NotificationPermissionManager,
 * after the permission was granted); reset() withdraws one still showing. Callers may be on any
 * thread, so the notice is shown and withdrawn on the main thread.
 */
public final class PermissionGrantedNotice {
    private static final PermissionGrantedNotice INSTANCE = new PermissionGrantedNotice();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Toast toast;

    private PermissionGrantedNotice() {
    }

    public static PermissionGrantedNotice getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        mainHandler.post(() -> {
            cancelShown();
            toast = Toast.makeText(appContext, R.string.notification_permission_granted, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public void dismiss() {
        mainHandler.post(this::cancelShown);
    }

    private void cancelShown() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
