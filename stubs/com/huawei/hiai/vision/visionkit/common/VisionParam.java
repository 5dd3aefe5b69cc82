// Stand-in for the vision kit's wait parameters: the lock, condition and time bound of a synchronous call.
package com.huawei.hiai.vision.visionkit.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class VisionParam {
    private final Lock mLock;

    private final Condition mCondition;

    private final long mMaxTime;

    private final TimeUnit mTimeUnit;

    public VisionParam(Lock lock, Condition condition, long maxTime, TimeUnit timeUnit) {
        mLock = lock;
        mCondition = condition;
        mMaxTime = maxTime;
        mTimeUnit = timeUnit;
    }

    public Lock getLock() {
        return mLock;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public long getMaxTime() {
        return mMaxTime;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }
}
