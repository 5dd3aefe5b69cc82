package com.huawei.fastapp;

import com.baidubce.BceClientException;

/**
 * RetryPolicy
 */
public interface RetryPolicy {
    /**
     * Defaults are at most three retries and a base delay of 30 * 1000 = 30000 ms, which is 30
     * seconds.
     */
    int MAX_RETRY_COUNT = 3;
    int BASE_DELAY_MS = 30 * 1000;
    RetryPolicyHelper DEFAULT_HELPER = new RetryPolicyHelper();

    /**
     * computeDelay
     * @param bceClientException bceClientException
     * @param retries retries
     * @return long
     */
    long computeDelay(BceClientException bceClientException, int retries);

    /**
     * getRetryCount
     * @return int
     */
    int getRetryCount();

    /**
     * getBaseDelay
     * @return long
     */
    long getBaseDelay();
}
