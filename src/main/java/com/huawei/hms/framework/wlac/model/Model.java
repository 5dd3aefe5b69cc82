/*
 * Abstract base for acceleration models: subclasses supply query, start, stop, support checks and
 * status reporting, while this class holds the common info, preferences, timer and thread taken
 * from the Controller at construction. checkConfig is the gate before a request and either uses
 * the cached config or fetches a new one. After a network response, updateStatusAfterRequest and
 * executeSuppressPolicy turn the response codes into the status fields and suppression windows
 * held here.
 */
package com.huawei.hms.framework.wlac.model;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.client.Controller;
import com.huawei.hms.framework.wlac.client.WlacCommonInfo;
import com.huawei.hms.framework.wlac.client.WlacSharedPreferences;
import com.huawei.hms.framework.wlac.client.WlacThread;
import com.huawei.hms.framework.wlac.client.WlacTimer;
import com.huawei.hms.framework.wlac.util.NetworkManager;
import com.huawei.hms.framework.wlac.util.WLACUtil;
import com.huawei.hms.framework.wlac.wrap.AccelerationObject;
import com.huawei.hms.framework.wlac.wrap.ResponseInfo;

import java.util.concurrent.TimeUnit;

public abstract class Model {
    public static final String TAG = "Model";

    /**
     * Collaborators are fetched once from the Controller in the constructor, so config, timers and
     * background work are shared with the controller rather than owned by the model.
     */
    public WlacCommonInfo commonInfo;
    public WlacSharedPreferences sharedPreferences;
    public WlacTimer timer;
    public WlacThread thread;

    public int maxFailure = 0;
    /**
     * status and responseStatus both start at -2, the same value a successful stop restores, and
     * updateStatusAfterRequest is the only method here that changes them. responseStatus is
     * volatile so a write from one thread is visible to other threads reading it.
     */
    public int status = -2;
    public volatile int responseStatus = -2;
    /**
     * Set to true by executeSuppressPolicy on an HTTP 403 or result code 1014, and never cleared
     * in this class.
     */
    public boolean modelProcessSuppress = false;
    /**
     * Absolute wall-clock time in milliseconds until which acceleration failures are suppressed,
     * for example the current time plus 1,800,000 ms by default.
     */
    public long accelerateFailSuppressTime;

    public Model(Controller controller) {
        commonInfo = controller.getCommonInfo();
        sharedPreferences = controller.getSharedPreferences();
        timer = controller.getTimer();
        thread = controller.getThread();
    }

    public abstract void query(AccelerationObject object);

    public abstract void start(AccelerationObject object);

    public abstract void stop(AccelerationObject object);

    public abstract int getStatus(String queryOperator);

    public abstract String getModelType();

    public abstract void queryIfSupport(AccelerationObject object);

    public abstract void updateStatusAfterNetworkChange(String type);

    /**
     * Refreshes the cached config on the controller's thread so checkConfig can return at once
     * with the local copy. The expiry test runs inside the task when it executes. Unlike
     * checkConfig's own query, the result only updates the stored config, not status or
     * suppression.
     */
    private void lazyUpdate(final AccelerationObject object) {
        thread.post(new Runnable() {
            @Override
            public void run() {
                if (sharedPreferences.getConfigValidTime() < System.currentTimeMillis()) {
                    ResponseInfo queryConfigResult = NetworkManager.getInstance().queryConfig(object);
                    sharedPreferences.updateConfig(queryConfigResult, commonInfo.getHeaders().get("x-MNC"));
                }
            }
        });
    }

    public void addTaskInTimer(AccelerationObject object, long expiredTimestamp) {
        timer.addTimerTask(object, expiredTimestamp);
    }

    /**
     * Decides whether a usable config exists for packageName and reports failure through the
     * object's callbacks when it does not. A non-empty cached config for the current MNC wins at
     * once. An empty one for the same MNC that has not expired counts as a definite refusal.
     * Anything else, such as another MNC, or an empty and expired config, falls through to a
     * synchronous network query.
     */
    public boolean checkConfig(AccelerationObject object, String packageName) {
        String queryConfig = sharedPreferences.getConfigs(packageName);
        long configValidTime = sharedPreferences.getConfigValidTime();
        String operator = sharedPreferences.getConfigOperator();
        String mnc = commonInfo.getHeaders().get("x-MNC");
        if (!TextUtils.isEmpty(queryConfig) && operator.equals(mnc)) {
            Logger.i(TAG, "use local config");
            lazyUpdate(object);
            return true;
        }
        if (TextUtils.isEmpty(queryConfig) && operator.equals(mnc) && configValidTime > System.currentTimeMillis()) {
            Logger.i(TAG, "based on the local config\uff0carea not support accelerate");
            WLACUtil.callFailure(object, "not exist config", 14010104);
            return false;
        }
        // This query runs on the calling thread. Its result is stored first so the getConfigs
        // re-read below sees the new data, and then status and suppression are derived from the
        // same response.
        ResponseInfo queryConfigResult = NetworkManager.getInstance().queryConfig(object);
        sharedPreferences.updateConfig(queryConfigResult, commonInfo.getHeaders().get("x-MNC"));
        updateStatusAfterRequest(queryConfigResult, "queryConfig");
        executeSuppressPolicy(queryConfigResult);
        // Both the HTTP code and the service result code must succeed. For example, HTTP 200 with
        // result 1014 fails here after executeSuppressPolicy has already set suppression.
        if (queryConfigResult.getResponseCode() != 200
            || queryConfigResult.getResultCode() != 0) {
            Logger.w(TAG, "query config fail, result code is " + queryConfigResult.getResultCode());
            WLACUtil.callFailureAfterResponse(object, queryConfigResult);
            return false;
        } else if (TextUtils.isEmpty(sharedPreferences.getConfigs(packageName))) {
            Logger.i(TAG, "query config success, but not exist config");
            WLACUtil.callFailure(object, "not exist config", 14010104);
            return false;
        } else {
            return true;
        }
    }

    public void deleteTaskInTimer(AccelerationObject object) {
        // Cancels by the model type of the object's model rather than by the object itself.
        timer.cancelTask(object.getModel().getModelType());
    }

    /**
     * Checks run in order. Result code 0 means no suppression. Otherwise HTTP 403 takes precedence
     * over result code 1014; both set the area suppress time and the flag, then return. Only other
     * failures reach the accelerate-status switch.
     */
    public void executeSuppressPolicy(ResponseInfo response) {
        // setting area suppress policy.
        Logger.i(TAG, "AccelerateStatus is " + response.getAccelerateStatus() + ", ResultCode is " + response
            .getResultCode());
        if (response.getResultCode() == 0) {
            return;
        } else if (response.getResponseCode() == 403) {
            // use default suppress time
            sharedPreferences.setAreaSuppressTime(604800L);
            modelProcessSuppress = true;
            return;
        } else if (1014 == response.getResultCode()) {
            // judgeEffectTime control the supression times.
            int judgeEffectTime = response.getJudgeEffectTime();
            // A positive judgeEffectTime is passed as is, while zero or a negative value falls
            // back to the same default as the 403 case.
            sharedPreferences.setAreaSuppressTime(judgeEffectTime > 0 ? judgeEffectTime : 604800L);
            modelProcessSuppress = true;
            return;
        }
        // setting unavailable suppress policy.
        switch (response.getAccelerateStatus()) {
            case 1:
            case 3:
            case 4:
            case 5:
                // Statuses 1, 3, 4 and 5 share one window: 1800 seconds by default, or
                // judgeEffectTime seconds when positive. For example, 600 gives 600,000 ms added
                // to the current time.
                long suppressTime = TimeUnit.SECONDS.toMillis(1800L);
                if (response.getJudgeEffectTime() > 0) {
                    suppressTime = TimeUnit.SECONDS.toMillis(response.getJudgeEffectTime());
                }
                accelerateFailSuppressTime = System.currentTimeMillis() + suppressTime;
                Logger.i(TAG, "accelerate fail suppress time is " + accelerateFailSuppressTime);
                break;
            default:
                Logger.w(TAG, "unknown accelerate status \uff1a" + response.getAccelerateStatus());
                break;
        }
    }

    /**
     * Maps a response to the status fields by API type. A failed queryConfig copies the server
     * status and sets responseStatus to 3, and a successful stop resets both to -2. An accelerate
     * call with HTTP 200 copies the server status into both, while any other HTTP code sets only
     * status to 3 and leaves responseStatus as it was. Other wagType strings are only logged.
     */
    public void updateStatusAfterRequest(ResponseInfo info, String wagType) {
        final int wagResultOperator = info.getResultCode();
        final int wagStatus = info.getAccelerateStatus();
        int responseCode = info.getResponseCode();
        Logger.i(TAG, "WAGResultCode is : " + wagResultOperator + " WAGStatus is : " + wagStatus
            + " WAGType is " + wagType);
        switch (wagType) {
            case "queryConfig":
                if (wagResultOperator != 0) {
                    status = wagStatus;
                    responseStatus = 3;
                }
                break;
            case "stop":
                if (wagResultOperator == 0) {
                    status = -2;
                    responseStatus = -2;
                }
                break;
            case "accelerate":
                if (responseCode == 200) {
                    status = wagStatus;
                    responseStatus = wagStatus;
                } else {
                    status = 3;
                }
                break;
            default:
                Logger.w(TAG, "unknown wag api type : " + wagType);
                break;
        }
    }

}
