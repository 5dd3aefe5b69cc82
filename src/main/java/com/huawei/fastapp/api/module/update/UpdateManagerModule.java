/*
 * Exposes app-update events and update application to JavaScript through the UpdateManager
 * singleton. Each instance registers itself as an update listener when created, and the three JS
 * registration methods keep their callbacks in static fields shared by every instance, so the most
 * recent registration wins. On registration, cached update data for the current package is
 * replayed at once if it matches that event, and later events arrive through the listener
 * overrides. applyUpdate blocks its caller until a foreground check answers or 2000 ms pass.
 */
package com.huawei.fastapp.api.module.update;

import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.RpkUpdateCacheData;
import com.huawei.fastapp.UpdateListener;
import com.huawei.fastapp.UpdateManager;
import com.huawei.fastapp.UpdateResult;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Update manager module
 */
public class UpdateManagerModule extends QAModule implements UpdateListener {
    private static final String TAG = "UpdateManagerModule";

    private static JSCallback onCheckForUpdate;
    private static JSCallback onUpdateReady;
    private static JSCallback onUpdateFailed;

    /**
     * Code returned by applyUpdate when the foreground check denies the update or has not answered
     * within the wait.
     */
    private final int appResultUseReject = 202;

    /**
     * constructor
     */
    public UpdateManagerModule() {
        // Registering here lets listener events arrive before any JS callback is set; such events
        // are dropped by the null checks below.
        UpdateManager.getInstance().addUpdateListener(this);
    }

    /**
     * apply update
     *
     * @return update result code, 202 when the update was not applied in time
     */
    @JSMethod(uiThread = false)
    public int applyUpdate() {
        // Starts at 202 and is overwritten only when the check allows the update; the atomic
        // holder lets the check's callback publish its result to the waiting thread.
        final AtomicInteger result = new AtomicInteger(appResultUseReject);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance,
                2, "applyUpdate", true, restrict -> {
                    // Only a Boolean true applies the update; null or false keeps 202.
                    if (restrict != null && restrict) {
                        String packageName = getQASDKInstance().getPackageName();
                        result.set(UpdateManager.getInstance().applyUpdate(packageName));
                    } else {
                        FastLogUtils.iF(TAG, "applyUpdate restrict.");
                    }
                    // Counted down on both branches so the waiting thread is released whether the
                    // update ran or was denied.
                    countDownLatch.countDown();
                });

        try {
            FastLogUtils.iF(TAG, "applyUpdate begin await");
            // Waits at most 2000 ms; a result set after that is not returned, and the caller gets
            // the holder's value at that moment, 202 unless the check already finished.
            boolean isTimeout = countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            FastLogUtils.iF(TAG, "applyUpdate isTimeout: " + isTimeout);
        } catch (InterruptedException exp) {
            FastLogUtils.eF(TAG, "applyUpdate InterruptedException");
        }

        return result.intValue();
    }

    /**
     * on check for update
     *
     * @param callback js callback
     */
    @JSMethod(uiThread = false)
    public void onCheckForUpdate(JSCallback callback) {
        String packageName = getQASDKInstance().getPackageName();
        // A non-null result means data for this package is already cached, and it is replayed at
        // once so a late registrant still sees it.
        RpkUpdateCacheData rpkUpdateData = UpdateManager.getInstance().getUpdateCacheData(packageName, false);
        onCheckForUpdate = callback;
        if (rpkUpdateData != null) {
            onUpdateDetected(rpkUpdateData);
        }
    }

    @Override
    public void onUpdateDetected(RpkUpdateCacheData data) {
        // Events before any JS registration are dropped here; the registration methods replay
        // cached data instead.
        if (onCheckForUpdate == null) {
            return;
        }
        final Map<String, Object> result = new HashMap<>();
        // Only the hasUpdate flag is sent to JS.
        result.put("hasUpdate", data.getHasCheckUpdate());
        onCheckForUpdate.invoke(Result.builder().success(result));
        FastLogUtils.iF(TAG, "onUpdateDetected:" + result);
    }

    /**
     * on update failed
     *
     * @param callback js callback
     */
    @JSMethod(uiThread = false)
    public void onUpdateFailed(JSCallback callback) {
        String packageName = getQASDKInstance().getPackageName();
        RpkUpdateCacheData rpkUpdateData = UpdateManager.getInstance().getUpdateCacheData(packageName, false);
        onUpdateFailed = callback;
        // Replays only a cached FAIL result; a cached SUCCESS is left for onUpdateReady.
        if (rpkUpdateData != null && rpkUpdateData.getUpdateRet() == UpdateResult.FAIL) {
            // Resolves to the listener overload taking RpkUpdateCacheData, not to this method.
            onUpdateFailed(rpkUpdateData);
        }
    }

    /**
     * on update ready
     *
     * @param callback js callback
     */
    @JSMethod(uiThread = false)
    public void onUpdateReady(JSCallback callback) {
        String packageName = getQASDKInstance().getPackageName();
        RpkUpdateCacheData rpkUpdateData = UpdateManager.getInstance().getUpdateCacheData(packageName, false);
        onUpdateReady = callback;
        // Replays only a cached SUCCESS result; a cached FAIL is left for onUpdateFailed.
        if (rpkUpdateData != null && rpkUpdateData.getUpdateRet() == UpdateResult.SUCCESS) {
            onUpdateSuccess(rpkUpdateData);
        }
    }

    @Override
    public void onUpdateSuccess(RpkUpdateCacheData data) {
        if (onUpdateReady == null) {
            return;
        }
        final Map<String, Object> result = new HashMap<>();
        result.put("packageName", data.getPackageName());
        result.put("currentVersion", data.getCurrentVersion());
        result.put("newVersion", data.getNewVersion());
        onUpdateReady.invoke(Result.builder().success(result));
        FastLogUtils.iF(TAG, "onUpdateSuccess:" + result);
    }

    @Override
    public void onUpdateFailed(RpkUpdateCacheData data) {
        if (onUpdateFailed == null) {
            return;
        }
        final Map<String, Object> result = new HashMap<>();
        result.put("packageName", data.getPackageName());
        result.put("code", data.getCode());
        result.put("msg", data.getMessage());
        result.put("currentVersion", data.getCurrentVersion());
        result.put("newVersion", data.getNewVersion());
        // Failure details go out through the success channel, so JS reads code and msg from the
        // payload.
        onUpdateFailed.invoke(Result.builder().success(result));
        FastLogUtils.iF(TAG, "onUpdateFailed:" + result);
    }
}
