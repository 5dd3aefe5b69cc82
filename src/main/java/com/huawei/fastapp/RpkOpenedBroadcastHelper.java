/*
 * Sends at most one app-launch broadcast per broadcast bean, either after a 30 second delay or at
 * once. A lazily created singleton keeps the bean and a status that moves from idle to scheduled
 * to broadcasted. scheduleBroadcast posts a DelayedBroadcastTask through ThreadUtils,
 * broadcastImmediately cancels a pending task and sends now, and setBroadcastBean swaps the bean,
 * cancels any pending task and resets the status to idle so a new broadcast can follow. A send
 * happens only when the host package is com.huawei.fastapp and both a context and a bean are
 * present.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.lang.ref.WeakReference;

/**
 * 上报rpk打开广播.
 */
public class RpkOpenedBroadcastHelper {
    public static final String TAG = "RpkOpenedBroadcastHelper";

    /**
     * 广播权限.
     */
    public static final String PERMISSION_QUICK_APP_EVENT = "com.huawei.hms.permission.QUICK_APP_EVENT";

    /**
     * 广播Action.
     */
    public static final String ACTION_APP_LAUNCH = "com.huawei.intent.action.quickapp.APP_LAUNCH";

    /**
     * 广播延迟时间.
     */
    public static final long DELAY_MS = 30 * 1000L; // 30s

    /**
     * 待广播的信息.
     */
    public HaBroadcastBean broadcastBean;

    /**
     * 广播状态.
     */
    public int broadcastStatus = STATUS_IDLE;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_SCHEDULED = 1;

    public static final int STATUS_BROADCASTED = 2;

    /**
     * 单例.
     */
    public static RpkOpenedBroadcastHelper sInstance;

    /**
     * 延时广播任务.
     */
    public static volatile DelayedBroadcastTask sDelayedTask;

    /**
     * 获取单例.
     *
     * @return instance
     */
    public static RpkOpenedBroadcastHelper getInstance() {
        // Created on first call; later calls return the same object.
        if (sInstance == null) {
            synchronized (RpkOpenedBroadcastHelper.class) {
                if (sInstance == null) {
                    sInstance = new RpkOpenedBroadcastHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * 延时30s并进行rpk打开广播.
     *
     * @param context 上下文
     */
    public void scheduleBroadcast(Context context) {
        // Only an idle helper schedules; a pending or finished broadcast is logged and left as is,
        // so repeated calls do not stack tasks.
        if (broadcastStatus != STATUS_IDLE) {
            FastLogUtils.iF(TAG, "broadcast status " + broadcastStatus);
            return;
        }

        broadcastStatus = STATUS_SCHEDULED;
        sDelayedTask = new DelayedBroadcastTask(context);
        // DELAY_MS is 30 * 1000 = 30000 ms.
        ThreadUtils.postDelayed(sDelayedTask, DELAY_MS);
    }

    /**
     * 立刻进行rpk打开广播.
     *
     * @param context 上下文
     */
    public void broadcastImmediately(Context context) {
        // After a successful send nothing more goes out until setBroadcastBean resets the status.
        if (broadcastStatus == STATUS_BROADCASTED) {
            FastLogUtils.iF(TAG, "already broadcast");
            return;
        }

        // Cancels the pending delayed task so the same launch is not broadcast twice.
        if (broadcastStatus == STATUS_SCHEDULED && sDelayedTask != null) {
            ThreadUtils.removeCallbacks(sDelayedTask);
            sDelayedTask = null;
        }

        sendBroadcastNow(context);
    }

    public final void sendBroadcastNow(Context context) {
        // Each early return leaves broadcastStatus unchanged, so a failed send can be tried again
        // later.
        if (!isHostFastApp()) {
            FastLogUtils.iF(TAG, "can not broadcast due to host is not fastappcenter");
            return;
        }

        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return;
        }

        if (broadcastBean == null) {
            FastLogUtils.iF(TAG, "no broadcast bean");
            return;
        }

        // Only receivers holding PERMISSION_QUICK_APP_EVENT get the intent; the extras are copied
        // from the bean's fields.
        Intent intent = new Intent(ACTION_APP_LAUNCH);
        intent.putExtra("packageName", broadcastBean.packageName);
        intent.putExtra("packageVersion", broadcastBean.packageVersion);
        intent.putExtra("startTime", broadcastBean.startTime);
        intent.putExtra("startType", broadcastBean.startType);
        intent.putExtra("isMetaCard", broadcastBean.isMetaCard);

        context.sendBroadcast(intent, PERMISSION_QUICK_APP_EVENT);
        // The status changes only after sendBroadcast returns without throwing.
        broadcastStatus = STATUS_BROADCASTED;
    }

    public static void doBroadcast(RpkOpenedBroadcastHelper helper, Context context) {
        helper.sendBroadcastNow(context);
    }

    public final boolean isHostFastApp() {
        return "com.huawei.fastapp".equals(HostUtil.getPackageName());
    }

    /**
     * 延时广播任务.
     */
    public class DelayedBroadcastTask implements Runnable {
        /**
         * 上下文持有.
         */
        public WeakReference<Context> contextRef;

        public DelayedBroadcastTask(Context context) {
            // Holds the context weakly so the pending task does not keep it alive; once it is
            // collected, get() returns null and sendBroadcastNow logs and stops.
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            if (contextRef == null) {
                return;
            }
            doBroadcast(RpkOpenedBroadcastHelper.this, contextRef.get());
        }
    }

    /**
     * 设置数据.
     *
     * @param bean 广播信息
     */
    public void setBroadcastBean(HaBroadcastBean bean) {
        // Replacing the bean cancels any task scheduled for the old one and resets to idle, so the
        // next schedule or immediate call sends the new bean.
        this.broadcastBean = bean;
        if (sDelayedTask != null) {
            ThreadUtils.removeCallbacks(sDelayedTask);
            sDelayedTask = null;
        }
        this.broadcastStatus = STATUS_IDLE;
    }
}
