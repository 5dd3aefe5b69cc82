/*
 * Started service that runs a silent upgrade on a background executor for the one package named in
 * the start intent, then stops itself.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastapp.utils.FastLogUtils;

public class RpkUpdateService extends Service {
    public static final String TAG = "RpkUpdateService";

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.iF(TAG, "RpkUpdateService onStartCommand()");
        // Null intents and intents flagged by hasTestExtra are rejected: the service stops at once
        // and asks not to be restarted.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            FastLogUtils.iF(TAG, "RpkUpdateService onStartCommand failed for intent is null or exception.");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        final String pkgName = intent.getStringExtra("packageName");
        if (TextUtils.isEmpty(pkgName)) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // The upgrade runs off the main thread, and the default start result from Service is
        // returned.
        ExecutorHolder.getExecutor().execute(() -> updateAndStop(pkgName));
        return super.onStartCommand(intent, flags, startId);
    }

    public final void updateAndStop(String pkgName) {
        RpkUpdateTask.INSTANCE.processSilentUpgrade(getApplicationContext(), pkgName);
        // stopService ends the service no matter how many start commands are still running.
        getApplicationContext().stopService(new Intent(getApplicationContext(), RpkUpdateService.class));
    }
}
