/*
 * Short-lived activity that pins a home-screen shortcut for the package named in the launch intent
 * and reports the outcome to CreateShortCutService. createShortcut reads the extras, builds and
 * scales the icon, asks ShortcutManager to pin a shortcut that opens the loader activity, and sets
 * resultCode. bindServiceAndFinish then binds the service from the application context and
 * finishes the activity. When the connection arrives, the binder's notifyCallback passes
 * packageName and resultCode to the callback stored for that package, and the connection unbinds
 * itself.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.secure.android.common.activity.SafeActivity;

public class CreateShortCutActivity extends SafeActivity {

    public final static String TAG = "CreateShortCutActivity";

    public String packageName;

    public CreateShortCutService.ShortcutBinder serviceBinder = null;

    /**
     * Result sent to the service: 0 when the pin request was accepted, 1 when the icon could not
     * be built, 3 when the pin request was rejected or threw.
     */
    public int resultCode;

    public static final String LOADER_ACTIVITY_CLASS = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of the service's own class is used. For any other binder no result is
            // reported, but the connection is still released.
            if (service instanceof CreateShortCutService.ShortcutBinder) {
                serviceBinder = (CreateShortCutService.ShortcutBinder) service;
                serviceBinder.notifyCallback(packageName, resultCode);
            }
            // Unbinding right after the single notification keeps the service bound only long
            // enough to deliver one result.
            getApplicationContext().unbindService(serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public final void createShortcut(Intent shortcutIntent) {
        // Below Android O (API 26) the activity closes without binding, so this path reports no
        // result to the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityUtils.finishActivity(this);
            return;
        }
        packageName = shortcutIntent.getStringExtra("packageName");
        String iconStr = shortcutIntent.getStringExtra("iconStr");
        String title = shortcutIntent.getStringExtra("name");
        String caller = shortcutIntent.getStringExtra("callerPackageName");

        Bitmap bitmap = BitmapUtil2.createAppIcon(this, iconStr, 101);
        if (bitmap == null) {
            resultCode = 1;
            bindServiceAndFinish();
            return;
        }
        // The icon is scaled to the system launcher icon size: a 192x192 source becomes 96x96
        // where app_icon_size is 96 px. The true flag turns on filtering.
        int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        Intent toRpkLoaderIntent = ShortcutUtils.buildInterfaceIntent(this, packageName, caller);
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        // Using the package name as the shortcut id means repeated requests for the same package
        // refer to one shortcut.
        String id = packageName;

        // When ShortcutManager is unavailable, nothing is pinned, no binding happens, and only
        // onCreate's finish closes the activity.
        if (shortcutManager != null) {
            ShortcutInfo shortcut = new ShortcutInfo.Builder(this, id)
                    .setShortLabel(title)
                    .setIcon(Icon.createWithBitmap(newBitmap))
                    .setIntent(toRpkLoaderIntent)
                    .setActivity(new ComponentName("com.huawei.fastapp", LOADER_ACTIVITY_CLASS))
                    .build();
            // Code 0 means the pin request was accepted, not that the user confirmed it. A
            // rejected request or an IllegalStateException is reported as code 3.
            try {
                boolean requested = shortcutManager.requestPinShortcut(shortcut, null);
                ShortcutUtils.reportInterfaceShortcutResult(this, packageName, caller, requested);
                resultCode = requested ? 0 : 3;
                bindServiceAndFinish();
            } catch (IllegalStateException e) {
                resultCode = 3;
                bindServiceAndFinish();
            }
        }
    }

    /**
     * Binds through the application context so the connection outlives this activity, which
     * finishes right afterwards. packageName and resultCode must be set before this call, because
     * onServiceConnected reads them later.
     */
    public final void bindServiceAndFinish() {
        getApplicationContext().bindService(new Intent(this, CreateShortCutService.class), serviceConnection,
                BIND_AUTO_CREATE);
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        createShortcut(intent);
        // Runs on every path, including the ones where createShortcut has already finished the
        // activity.
        finish();
    }

}
