/*
 * Handles the broadcast that reports a shortcut creation result. On the matching action it
 * notifies the constructor callback and a weakly held listener, records success in a preference
 * flag and reports the source package. Whatever the action, it then tries to unregister itself
 * from the application context.
 */
package com.huawei.fastapp.app.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.ShortcutManager2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;

public class ShortcutReceiver extends BroadcastReceiver {

    private static final String TAG = "ShortcutReceiver";

    /**
     * Held weakly so this receiver does not keep the listener alive; it may already be cleared
     * when a broadcast arrives.
     */
    private WeakReference<ShortcutManager2.CompleteListener> mCompleteListener;
    private ShortcutHelper.Callback2 callBack = null;

    public final static String ACTION = "com.huawei.fastapp.manager.shortcut.result";
    public final static String KEY_SOURCE = "source";

    public ShortcutReceiver() {
    }

    public ShortcutReceiver(ShortcutHelper.Callback2 callBack) {
        this.callBack = callBack;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FastLogUtils.iF(TAG, "onReceive...");
        if (intent == null || context == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // Other actions skip all notification and reporting but still reach the unregister step
        // below.
        if (ACTION.equals(safeIntent.getAction())) {

            if (callBack != null) {
                callBack.onComplete();
            }

            ShortcutManager2.CompleteListener referent = BooleanParser.getReferent(mCompleteListener);
            if (referent != null) {
                referent.onComplete();
            }

            String pkgName = safeIntent.getStringExtra(KEY_SOURCE);
            FastAppPreferenceManager.getInstance(context).putBooleanByProvider("create_manager_shoutcut_sucess", true);
            BiReporter.getInstance().reportResult(context.getApplicationContext(), true, pkgName);
        }
        // Unregistering runs for every delivery, so a registered instance stops receiving after
        // its first broadcast; failures, such as an instance that was never registered, are only
        // logged.
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException | NullPointerException e) {
            FastLogUtils.eF(TAG, "unregisterReceiver throw.");
        }
    }

    /**
     * Replaces any earlier listener; the caller must keep its own strong reference or the listener
     * may be collected before onComplete.
     */
    public void setCompleteListener(ShortcutManager2.CompleteListener completeListener) {
        mCompleteListener = new WeakReference<ShortcutManager2.CompleteListener>(completeListener);
    }
}
