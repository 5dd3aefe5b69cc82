/*
 * Runs a payment as one blocking call. startTaskActivity throttles calls, registers a callback in
 * CallbackRegistry under a random key, and starts a launcher activity chosen from the process
 * name, passing the order, transaction type and key in the intent. It then parks the calling
 * thread until the callback stores a PayResult and unparks it, or until 30 minutes pass. The
 * volatile payResult field is the only state the waiting thread and the callback share, so
 * overlapping calls on one instance would write to the same field.
 */
package com.huawei.petalpaysdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher0;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher1;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher2;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher3;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher4;
import com.huawei.petalpayquickapp.pay.PayTaskActivityLauncher5;
import com.huawei.petalpaysdk.CallbackRegistry;
import com.huawei.petalpaysdk.LogTag;
import com.huawei.petalpaysdk.PayLog;
import com.huawei.petalpaysdk.PayServiceClient;
import com.huawei.petalpaysdk.ThreadResultCallback;
import com.huawei.petalpaysdk.entity.pay.PayResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.concurrent.locks.LockSupport;

public class PayApiImpl implements PayApi {

    /**
     * Intent extra key that carries the random registration key, so the launched activity's answer
     * can be routed back to this call's callback.
     */
    public static final String LISTENER_KEY = "observerKey";

    public static final String KEY_TRANS_TYPE = "transType";

    public static final String KEY_ORDER = "order";

    public static final String PAY_TRANS_TYPE = "COLLECTION";

    private static final String TAG = "PayApiImpl";

    /**
     * The wait limit is in nanoseconds: 1800 × 10^9 ns is 1800 seconds, or 30 minutes.
     */
    private static final long MAX_WAIT_TIME = 1800 * 1000000000L;

    private final SecureRandom mSecureRandom;

    private Context mContext;

    /**
     * Written by the callback and read by the parked thread; volatile so the loop in
     * startTaskActivity sees the write after being unparked.
     */
    private volatile PayResult payResult;

    public PayApiImpl(Context context) {
        mContext = context;
        mSecureRandom = new SecureRandom();
        // The service client is initialized here, before any pay or isvPay call can run.
        PayServiceClient.getInstance().initialize(context);
    }

    private PayResult startTaskActivity(String data, String transType) {
        long currentTimes = System.currentTimeMillis();
        // PayLog.lastTime is static, so the throttle applies across all instances. Math.abs means
        // a clock that moved backwards is judged by the size of the gap.
        long duration = Math.abs(currentTimes - PayLog.lastTime);
        // The timestamp is updated even when the call is then rejected. For example, calls at 0 s,
        // 1.5 s and 3 s give gaps of 1.5 s and 1.5 s, so both later calls are rejected.
        PayLog.lastTime = currentTimes;

        // requests within 2 seconds of the previous one are rejected
        if (duration <= 2000L) {
            PayLog.logInfo(TAG, "is duplicate request", false);
            PayResult duplicateResult = new PayResult();
            duplicateResult.setReturnCode("30010");
            duplicateResult.setReturnMsg("is duplicate request");
            return duplicateResult;
        } else {
            // 3. unique identification between two threads
            String registerKey = String.valueOf(SystemClock.elapsedRealtime() + "&" + mSecureRandom.nextInt());
            // 4.Local registration threads
            payResult = null;
            // The key is the elapsed realtime, an "&" and a random int, which makes a clash with a
            // pending call unlikely. payResult is cleared first so a result left from an earlier
            // call cannot end this wait at once.
            addResultListener(registerKey);

            // 5. transfer data to start activity
            Intent intent = new Intent(mContext, getTargetProcessActivity());
            intent.putExtra(KEY_ORDER, data);
            intent.putExtra(KEY_TRANS_TYPE, transType);
            intent.putExtra(LISTENER_KEY, registerKey);
            // The key is registered before the activity starts, so a reply cannot arrive before
            // its callback exists.
            mContext.startActivity(intent);
            // 6, wait result
            long deadline = System.nanoTime() + MAX_WAIT_TIME;
            long remaining = MAX_WAIT_TIME;
            // parkNanos can return early without an unpark, so the loop rechecks payResult and
            // recomputes the time left from the fixed deadline. An interrupt also ends the wait.
            while (payResult == null && remaining > 0 && !Thread.currentThread().isInterrupted()) {
                LockSupport.parkNanos(remaining);
                remaining = deadline - System.nanoTime();
            }

            // 7, check result
            if (payResult == null || TextUtils.isEmpty(payResult.getReturnCode())) {
                // A timeout, an interrupt or a result with an empty return code all produce a
                // result with code "-1".
                PayLog.logInfo(TAG, "no result return", false);
                payResult = new PayResult();
                payResult.setReturnCode("-1");
            }

            PayLog.logInfo(TAG, "payResult return", false);
        }

        return payResult;
    }

    /**
     * Picks the launcher activity matching the last digit of the current process name.
     */
    private static Class<?> getTargetProcessActivity() {
        BufferedReader cmdlineReader = null;
        String processName = null;
        try {
            // The process name comes from /proc/<pid>/cmdline, whose fields end in NUL characters.
            // String.trim strips those, because it removes any character at or below U+0020.
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")), "UTF-8"));
            processName = cmdlineReader.readLine();
            if (null != processName) {
                processName = processName.trim();
            }
        } catch (IOException ioe) {
            PayLog.logError(LogTag.TAG, "get current process name failed", false);
        } finally {
            if (null != cmdlineReader) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    PayLog.logError(LogTag.TAG, "get current process name failed", false);
                }
            }
        }

        if (null == processName) {
            PayLog.logError(TAG, "get current process name failed", false);
            return PayTaskActivityLauncher0.class;
        }
        PayLog.logInfo(TAG, "current process name:" + processName, false);

        // Converts the last character to a digit. For example, a name ending in "3" gives '3' -
        // '0' = 3 and selects PayTaskActivityLauncher3. A non-digit ending falls outside 1..5 and
        // goes to the default branch.
        int lastNumber = processName.charAt(processName.length() - 1) - '0';
        switch (lastNumber) {
            case 1: {
                return PayTaskActivityLauncher1.class;
            }

            case 2: {
                return PayTaskActivityLauncher2.class;
            }

            case 3: {
                return PayTaskActivityLauncher3.class;
            }

            case 4: {
                return PayTaskActivityLauncher4.class;
            }

            case 5: {
                return PayTaskActivityLauncher5.class;
            }

            default:
                break;
        }

        // Digits 0 and 6–9, and any non-digit ending, all map to PayTaskActivityLauncher0, the
        // same class used when the name cannot be read.
        return PayTaskActivityLauncher0.class;
    }

    @Override
    public PayResult isvPay(String order) {
        PayLog.logInfo(TAG, "start isvPay", false);
        // Passes the same "COLLECTION" literal as pay, which equals PAY_TRANS_TYPE, so both entry
        // points follow an identical path.
        return startTaskActivity(order, "COLLECTION");
    }

    @Override
    public PayResult pay(String order) {
        PayLog.logInfo(TAG, "start pay", false);
        return startTaskActivity(order, "COLLECTION");
    }

    private void addResultListener(final String registerKey) {
        CallbackRegistry callbackRegistry;
        synchronized (CallbackRegistry.class) {
            callbackRegistry = CallbackRegistry.Holder.INSTANCE;
        }
        // The callback is bound to the thread that calls startTaskActivity, which is the thread it
        // later unparks.
        ThreadResultCallback callback = new ThreadResultCallback(Thread.currentThread()) {
            @Override
            public void notifyResult(String registerKey, Object response) {
                PayLog.logInfo(TAG, "payResult update", false);
                // A response that is not a PayResult stores an empty result, which the caller
                // reports as "-1", and still wakes the caller.
                if (response instanceof PayResult) {
                    // payResult is stored before the unpark below, so the woken thread finds it
                    // set when it rechecks the loop condition.
                    payResult = (PayResult) response;
                } else {
                    payResult = new PayResult();
                }
                // unpark the waiting thread
                Thread thread = mThreadWeakReference.get();
                if (null != thread) {
                    LockSupport.unpark(thread);
                }

                // remove result Listener
                CallbackRegistry registry;
                synchronized (CallbackRegistry.class) {
                    registry = CallbackRegistry.Holder.INSTANCE;
                }
                if (TextUtils.isEmpty(registerKey)) {
                    PayLog.logError("PayManager", "removeResultListener but registerKey is empty", false);
                } else {
                    // The callback removes its own entry after firing, so each registration
                    // handles at most one reply.
                    registry.resultListeners.remove(registerKey);
                }
            }
        };
        if (TextUtils.isEmpty(registerKey)) {
            PayLog.logError("PayManager", "addResultListener but registerKey is empty", false);
        } else {
            // The key always contains "&", so in this flow it is never empty and the put always
            // happens.
            callbackRegistry.resultListeners.put(registerKey, callback);
        }
    }
}
