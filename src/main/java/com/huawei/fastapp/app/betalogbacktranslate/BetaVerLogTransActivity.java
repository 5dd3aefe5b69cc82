/*
 * On creation it checks the calling package with CallerVerifier and finishes at once, with no
 * result, if the caller is rejected. Otherwise it posts a 4-second timeout on the main thread and
 * runs transLog on a pool thread, which fills a result Intent through grantLogFileUris. Whichever
 * of transLog and onTimeout first wins the compareAndSet on resultSet sets RESULT_OK and finishes;
 * the other returns without touching the result. onDestroy drops any pending timeout.
 */
package com.huawei.fastapp.app.betalogbacktranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CallerVerifier;
import com.huawei.fastapp.ThreadPools2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在后台线程处理日志回传请求，完成后设置结果并立即finish；超时后同样finish
 *
 */
public class BetaVerLogTransActivity extends Activity {
    public static final String TAG = "BetaVerLogTransActivity";
    public static final int TIMEOUT_MS = 4000;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and onTimeout runs on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Claimed first by either the transfer or the timeout, so the other does not overwrite the result.
     */
    public final AtomicBoolean resultSet = new AtomicBoolean(false);

    /**
     * Runs the task on the calling thread and times it with wall-clock milliseconds; a null
     * runnable is skipped but still timed.
     */
    public final void measureRuntime(Runnable runnable) {
        long startTime = System.currentTimeMillis();
        if (runnable != null) {
            runnable.run();
        }
        long sendDoneTime = System.currentTimeMillis();
        new StringBuilder().append("computeRuntime, runtime: ").append(sendDoneTime - startTime).append(" ms");
    }

    public final void startLogTrans() {
        ThreadPools2.getExecutor().execute(() -> transLog());
    }

    public final void scheduleTimeout() {
        handler.postDelayed(() -> onTimeout(), TIMEOUT_MS);
    }

    public final void sendLog(Intent intent) {
        CallerVerifier.grantLogFileUris(BetaVerLogTransActivity.this, intent);
    }

    public final void transLog() {
        Intent result = new Intent();
        measureRuntime(() -> sendLog(result));

        // Stops if the pool thread was interrupted or the activity is already finishing, for
        // example after a rejected caller.
        if (Thread.currentThread().isInterrupted() || isFinishing()) {
            return;
        }

        // Loses to onTimeout if the timeout already claimed the flag.
        if (!resultSet.compareAndSet(false, true)) {
            return;
        }
        // setResult and finish are called here from the pool thread.
        setResult(RESULT_OK, result);
        finish();
    }

    public final void onTimeout() {
        // The timeout result is an empty Intent, so the caller still gets RESULT_OK but without
        // the granted log URIs.
        if (isFinishing() || !resultSet.compareAndSet(false, true)) {
            return;
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CallerVerifier.isCallerAllowed(this, getCallingPackage())) {
            finish();
            return;
        }

        scheduleTimeout();
        startLogTrans();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the timeout, so it cannot fire
        // after destruction; the pool-thread transfer keeps running.
        handler.removeCallbacksAndMessages(null);
    }
}
