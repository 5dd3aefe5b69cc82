/*
 * Broadcast receiver for reward broadcasts sent by apps that hold a given permission. register and
 * unregister use the application context from ApplicationWrapper and track a registered flag, so
 * repeated calls do nothing. On receipt it checks the action, reads the pkg and mediaPkg extras,
 * and forwards them to its callback only when both are non-empty.
 */
package com.huawei.appgallery.agd.nativead.impl.reward;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.appgallery.agd.base.BaseLog;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

public class AppRewardReceiver extends SafeBroadcastReceiver {

    private static final String TAG = "AppRewardReceiver";

    private static final String RECV_THIRD_COMMON_MSG = "com.huawei.appmarket.RECV_THIRD_COMMON_MSG";

    private static final String INTENT_ACTION_REWARD = "com.huawei.appmarket.broadcast.action.REWARD";

    private static final String KEY_PACKAGE_NAME = "pkg";

    private static final String KEY_MEDIA_PACKAGE_NAME = "mediaPkg";

    private AppRewardCallback listener;

    /**
     * Volatile so that a change made by register or unregister on one thread is visible to the
     * other on another thread.
     */
    private volatile boolean registered = false;

    public AppRewardReceiver(AppRewardCallback listener) {
        this.listener = listener;
    }

    public void register() {
        BaseLog.LOG.i(TAG, "register reward Receiver");
        if (ApplicationWrapper.getInstance() == null) {
            return;
        }
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context == null || registered) {
            return;
        }

        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_REWARD);
        try {
            // The permission argument restricts delivery to senders holding it. A null handler
            // means the broadcasts are delivered on the main thread.
            context.registerReceiver(this, filter, RECV_THIRD_COMMON_MSG, null);
        } catch (Exception ex) {
            BaseLog.LOG.e(TAG, "registerReceiver:register reward receiver fail: " + ex.getMessage());
        }
    }

    public void unregister() {
        BaseLog.LOG.i(TAG, "unRegister reward Receiver");
        if (ApplicationWrapper.getInstance() == null) {
            return;
        }
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context == null || !registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception ex) {
            BaseLog.LOG.e(TAG, "unRegister reward Receiver fail: " + ex.getMessage());
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        // The filter has only the reward action, and this check still rejects any other intent
        // delivered here.
        if (!INTENT_ACTION_REWARD.equals(action)) {
            BaseLog.LOG.e(TAG, "onReceiveMsg: action invalid = [" + action + "]");
            return;
        }
        String pkg = safeIntent.getStringExtra(KEY_PACKAGE_NAME);
        String mediaPkg = safeIntent.getStringExtra(KEY_MEDIA_PACKAGE_NAME);
        NativeAdLogger.instance.i(TAG, "onReceive| pkg:" + pkg + ",mediaPkg:" + mediaPkg);

        // A broadcast missing either extra is dropped, so the callback always gets two non-empty
        // strings.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(mediaPkg)) {
            BaseLog.LOG.e(TAG, "onReceive| wrong broadcast");
            return;
        }
        if (listener != null) {
            listener.onRewardActive(pkg, mediaPkg);
        } else {
            NativeAdLogger.instance.e(TAG, "onReceive| listener null");
        }
    }
}
