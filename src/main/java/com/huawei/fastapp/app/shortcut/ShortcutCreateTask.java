/*
 * Background task that carries out one accepted shortcut request. On Android O and later it hands
 * the request to CreateShortCutActivity and stores the callback in CreateShortCutService.callbacks
 * for the activity's later report. Below O it creates the shortcut directly through ShortcutUtils.
 * It then schedules a ShortcutResultTask on the main thread 500 ms later, which checks whether the
 * shortcut exists and reports 0 or 3.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.ShortcutCallback;

public class ShortcutCreateTask implements Runnable {
    public final CreateShortCutService.ShortcutBinder binder;
    public final String packageName;
    public final String iconStr;
    public final String name;
    public final String callerPackage;
    public final ShortcutCallback callback;
    public final Context context;

    public ShortcutCreateTask(CreateShortCutService.ShortcutBinder binder, String packageName, String iconStr, String name, String callerPackage, ShortcutCallback callback, Context context) {
        this.binder = binder;
        this.packageName = packageName;
        this.iconStr = iconStr;
        this.name = name;
        this.callerPackage = callerPackage;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CreateShortCutService.launchCreateActivity(binder.service, packageName, iconStr, name, callerPackage);
            // The callback is stored under packageName, the same key that notifyCallback uses for
            // its lookup.
            CreateShortCutService.getCallbacks().put(packageName, callback);
        } else {
            Bitmap bitmap = BitmapUtil2.createAppIcon(context, iconStr, 101);
            if (bitmap == null) {
                // An icon that cannot be built is reported at once as code 1, and no shortcut is
                // attempted.
                CreateShortCutService.notifyResult(binder.service, callback, 1, packageName);
                return;
            }
            int iconSize = (int) binder.service.getResources().getDimension(android.R.dimen.app_icon_size);
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
            Intent intent = ShortcutUtils.buildInterfaceIntent(context, packageName, callerPackage);
            ShortcutUtils.createShortcut(context, packageName, name, newBitmap, intent);

            Handler handler = new Handler(Looper.getMainLooper());
            // ShortcutResultTask reads package, name, caller and callback from this task, so the
            // delayed result goes to the same callback that made the request.
            ShortcutResultTask task = new ShortcutResultTask(ShortcutCreateTask.this, intent);
            handler.postDelayed(task, 500);
        }
    }
}
