package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Queries the advertising id (OAID) and whether ad tracking is limited, off the caller's thread; the
 * callback gets the answer and the latch is released once it has.
 */
public class OaidServiceTask {
    public final Context context;

    public final CountDownLatch latch;

    public final StatusCallback callback;

    public OaidServiceTask(Context context, CountDownLatch latch, StatusCallback callback) {
        this.context = context;
        this.latch = latch;
        this.callback = callback;
    }

    public void execute() {
        ExecutorHolder.getExecutor().execute(this::query);
    }

    public final void query() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null) {
                callback.onFail("advertising id info is null");
            } else {
                callback.onSuccess(info.getId(), info.isLimitAdTrackingEnabled());
            }
        } catch (IOException | RuntimeException e) {
            callback.onFail(e.getMessage());
        } finally {
            latch.countDown();
        }
    }
}
