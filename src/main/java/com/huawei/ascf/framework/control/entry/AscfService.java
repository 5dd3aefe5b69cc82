package com.huawei.ascf.framework.control.entry;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * Service of the host's main process that AscfFramework starts once the runtime is prepared there,
 * so that the process stays up while atomic services run.
 */
public class AscfService extends Service {
    private static final String TAG = "AscfService";

    /**
     * Starts the service; a refused start (background limits) is logged and ignored.
     *
     * @param context context
     */
    public static void start(Context context) {
        try {
            context.startService(new Intent(context, AscfService.class));
        } catch (IllegalStateException | SecurityException e) {
            AscfTrace.w(TAG, "start service fail: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AscfTrace.i(TAG, "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
