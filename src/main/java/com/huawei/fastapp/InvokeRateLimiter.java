/*
 * Reports calls by interface name to a callback whenever a call exceeds one of the rate rules.
 * Each rule keeps a sliding list of request times, and a breach of its limit opens a follow-up
 * window. Rules are sorted by duration and checked shortest first, and requestTimestamps holds one
 * list per rule at the same index. While the window is open, requests are reported against it and
 * not counted; once it lapses, counting resumes. All state changes happen under one static LOCK
 * shared by every instance.
 */
package com.huawei.fastapp;

import android.os.SystemClock;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * The type Invoke frequency statistician.
 */
public class InvokeRateLimiter {
    public static final String TAG = "InvokeStatistician";
    public static final Object LOCK = new Object();

    public TaskRecord currentWindow;
    public int blockedSeconds;
    public List<RateLimitConfig> rules;
    public List<List<Long>> requestTimestamps = new ArrayList<>();

    public InvokeRateLimiter(List<RateLimitConfig> rules) {
        // Sorts the passed list itself, so the caller's list order changes too.
        this.rules = rules;
        Collections.sort(this.rules, new RuleComparator());
        for (int i = 0; i < this.rules.size(); i++) {
            LinkedList<Long> item = new LinkedList<Long>();
            requestTimestamps.add(item);
        }
    }

    /**
     * record request
     *
     * @param interfaceName The interface name.
     */
    public void recordRequest(String interfaceName, StringPairCallback callback) {
        if (StringUtils4.isEmpty(interfaceName)) {
            Log.i(TAG, "add Request Record, interface name is empty, ingore.");
            return;
        }
        // Time since boot, which wall-clock changes do not shift.
        long curTimeStamp = SystemClock.elapsedRealtime();

        synchronized (LOCK) {
            // Requests inside an open window are reported and not added to any rule's list.
            boolean result = tryAcquireWindow(curTimeStamp);
            if (result) {
                if (callback != null) {
                    callback.onResult(interfaceName,
                            buildRecordMessage(currentWindow.getConfig()));
                }
                return;
            }

            for (int i = 0; i < rules.size(); i++) {
                List<Long> timeStamps = requestTimestamps.get(i);
                RateLimitConfig rateLimitConfig = rules.get(i);

                while (timeStamps.size() > 0
                        && (curTimeStamp - timeStamps.get(0)) > rateLimitConfig.getDuration()) {
                    // 从前往后扫描，把不在时间窗口里面的时间点删除掉，留下包括临界点的值
                    timeStamps.remove(0);
                }

                timeStamps.add(curTimeStamp);
                // Example: limit 3, duration 1000 ms, calls at 0, 100, 200 and 300 ms; the list
                // reaches four entries, blockedSeconds becomes 300/1000 = 0, the list is cleared
                // and a window starts at 300. Only the first rule exceeded reports, and later
                // rules do not get this timestamp.
                if (timeStamps.size() > rateLimitConfig.getLimit()) {
                    blockedSeconds = (int) ((curTimeStamp - timeStamps.get(0)) / 1000);
                    timeStamps.clear();
                    currentWindow = new TaskRecord();
                    currentWindow.setCount(0);
                    currentWindow.setTime(curTimeStamp);
                    currentWindow.setConfig(rateLimitConfig);

                    if (callback != null) {
                        callback.onResult(interfaceName, buildRecordMessage(rateLimitConfig));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Joins the config text, the last blockedSeconds and the current stack trace, cut to the
     * config's sizeLimit characters.
     */
    public final String buildRecordMessage(RateLimitConfig item) {
        String stackTrace = Log.getStackTraceString(new Throwable());
        int sizeLimit = item.getSizeLimit();
        String msg = item + ",time:" + String.valueOf(blockedSeconds) + ",stackTrace:" + stackTrace;
        if (msg.length() > sizeLimit) {
            msg = msg.substring(0, sizeLimit);
        }
        return msg;
    }

    /**
     * try acquire Window
     *
     * @param timeStamp The time stamp.
     * @return whether the request falls into the current window
     */
    public final boolean tryAcquireWindow(long timeStamp) {
        // Example: a window started at 1000 with interval 5000 and retries 2; calls at 2000 and
        // 3000 raise the count to 1 and 2 and return true, and the next call, or any call from
        // 6000 on, clears the window and returns false.
        if (currentWindow != null) {
            long startTime = currentWindow.getTime();
            int status = currentWindow.getCount();
            RateLimitConfig rateLimitConfig = currentWindow.getConfig();

            if (timeStamp - startTime < rateLimitConfig.getInterval()
                    && status < rateLimitConfig.getRetries()) {
                currentWindow.setCount(status + 1);
                return true;
            } else {
                currentWindow = null;
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Orders rules by ascending duration.
     */
    public static class RuleComparator implements Comparator<RateLimitConfig>, Serializable {

        private static final long serialVersionUID = 4160958594018907936L;

        @Override
        public int compare(RateLimitConfig rule1, RateLimitConfig rule2) {
            return (int) (rule1.getDuration() - rule2.getDuration());
        }
    }
}
