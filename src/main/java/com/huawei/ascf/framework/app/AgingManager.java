/*
 * Counts down idle time for the container activity on the main thread and finishes it after thirty
 * idle minutes. startTimer sets the budget to 1800000 ms and arms a one-minute tick. Each tick
 * resets the budget when music is playing or location requests exist, and otherwise subtracts
 * 60000 ms. It then posts itself again until the budget reaches zero, when it reports the timeout
 * and finishes the activity. stopTimer cancels the pending tick.
 */
package com.huawei.ascf.framework.app;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.ascf.api.location.LocatingStatusManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.hianalytics.AgingAnalyticsManager;

import java.lang.ref.WeakReference;

/**
 * times the container activity and finishes it on timeout.
 * it will timeout if system audio is off and no running location, otherwise will refresh remaining time.
 *
 */
public class AgingManager {

    private WeakReference<Activity> activityRef = new WeakReference<>(AppInstanceManager.getContainerActivity());

    private Activity activity = activityRef.get();

    private AudioManager audioManager;

    private Handler handler;

    /**
     * 剩余超时时间
     */
    private long remainingTime;

    private Runnable timeoutTask;

    public AgingManager() {
        Activity current = activityRef.get();
        if (current != null && !current.isFinishing()) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }
        // This handler uses the main looper, so every tick and the finish call run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Parsed as (audio manager present and music active) or location requests pending,
                // so with no audio manager only the location check counts.
                if (audioManager != null && audioManager.isMusicActive() || LocatingStatusManager.instance.hasLocationRequests()) {
                    AscfTrace.d("AgingManager", "isActive");
                    // 刷新剩余时间
                    remainingTime = 1800000L;
                } else {
                    AscfTrace.d("AgingManager", "ONE_MINUTE_TIMEOUT");
                    remainingTime = remainingTime - 60000L;
                }

                // 剩余时间为0，退出小程序
                if (remainingTime <= 0) {
                    // Example: thirty idle ticks in a row take 1800000 down to 0, about thirty
                    // minutes after startTimer, and end the loop here because no further tick is
                    // posted.
                    AscfTrace.d("AgingManager", "exitActivity");
                    exitActivity();
                } else {
                    handler.postDelayed(this, 60000L);
                }
            }
        };
    }

    public void startTimer() {
        AscfTrace.d("AgingManager", "startTimer");
        // Cancelling first keeps a repeated start from running two tick chains at once.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // 初始化剩余时间
        remainingTime = 1800000L;
        handler.postDelayed(timeoutTask, 60000L);
    }

    private void exitActivity() {
        AgingAnalyticsManager.reportExitContainerForTimeLimit();
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    public void stopTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }
}
