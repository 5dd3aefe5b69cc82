package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

/**
 * Binds a quick app's trace id in the process that runs it (PrivateRpkLoaderActivityEntry): the id
 * the main process stored for the app (TraceIdStore), or a new one when none is stored, so that the
 * reports and requests of this launch carry one id.
 */
public final class TraceManager {
    private static final TraceManager INSTANCE = new TraceManager();

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public void bindTraceId(Context context, String packageName, TraceListener listener, String traceId) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String boundId = traceId;
        if (TextUtils.isEmpty(boundId)) {
            boundId = LaunchQuickAppHelper.generateTraceId(packageName);
            TraceIdStore.putTraceId(packageName, boundId);
        }
        if (listener != null) {
            listener.onTraceIdBound(packageName, boundId);
        }
    }
}
