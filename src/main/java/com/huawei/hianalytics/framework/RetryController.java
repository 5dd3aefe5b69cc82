/*
 * Tracks, for each key, how many failures it has had and how long to wait before retrying. The
 * delay grows with each recorded failure and drops to a short fixed value once the key is reset.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.storage.IStorageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RetryController {
    private static final long RETRY_BASE_DELAY = 300000;
    private static final long RETRY_RANDOM_BASE_DELAY = 30000;
    public boolean enabled = false;
    public Map<String, Long> lastRetryTimes = new ConcurrentHashMap();
    public Map<String, Long> retryDelays = new ConcurrentHashMap();
    public Map<String, Integer> retryCounts = new ConcurrentHashMap();
    public IStorageHandler storage;

    public void recordFailure(String key) {
        // A key that has never been seen counts as zero failures, so its first failure stores a
        // count of 1.
        int previousCount = this.retryCounts.get(key) != null ? this.retryCounts.get(key).intValue() : 0;
        int i = previousCount + 1;
        this.retryCounts.put(key, i);
        // Counts 1 to 4 give the count times the base delay; for example, the third failure stores
        // 3 * 300000 = 900000. From the fifth failure on, the delay is capped at 1800000.
        if (i <= 0 || i > 4) {
            this.retryDelays.put(key, 1800000L);
        } else {
            this.retryDelays.put(key, i * RETRY_BASE_DELAY);
        }
    }

    public void resetRetry(String key) {
        // Only a key with recorded failures is reset. An unknown key, or one whose count is
        // already zero, keeps its current delay.
        if((this.retryCounts.get(key) != null ? this.retryCounts.get(key).intValue() : 0) != 0){
            this.retryDelays.put(key, RETRY_RANDOM_BASE_DELAY);
            this.retryCounts.put(key, 0);
        }
    }
}
