/*
 * Process-wide singleton that listens for screen-on, screen-off and user-present broadcasts and
 * reports each one for the app currently held by AppPageRouter. Each register call builds a new
 * receiver and stores it in screenReceiver, replacing the previous reference.
 */
package com.huawei.fastapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.ScreenReporter;

/**
 * Listener for screen on , off, unlock.
 */
public class ScreenChangeManager {
    public static final String LOG_TAG = "ScreenChangeManager";
    public static final ScreenChangeManager INSTANCE = new ScreenChangeManager();

    public BroadcastReceiver screenReceiver;

    /**
     * Get instance of ScreenChangeManager.
     *
     * @return instance
     */
    public static ScreenChangeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Register broadcastReceiver.
     *
     * @param context context
     */
    public void register(Context context) {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent == null || IntentUtils.isInvalid(intent)) {
                    return;
                }
                String action = intent.getAction();
                // The result stays empty for any action other than the three matched below.
                String result = "";
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    result = "ACTION_SCREEN_ON";
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    result = "ACTION_SCREEN_OFF";
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    result = "ACTION_USER_PRESENT";
                }
                AppInfo2 app = AppPageRouter.getInstance().getAppInfo();
                // Events are reported only while the router holds app info; otherwise they are
                // dropped.
                if (app != null) {
                    ScreenReporter.getInstance().reportScreenEvent(app.getPackageName(), result);
                }
            }
        };

        // Add actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the given context, so the broadcasts it hears depend on
        // that context's lifetime.
        context.registerReceiver(screenReceiver, filter);
    }
}
