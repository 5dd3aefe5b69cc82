/*
 * Base callable for one worker's slice: call runs the subclass's run on each item in order, stops
 * early once the time budget has passed, hands the processed items to the callback, then counts
 * the latch down.
 */
package com.huawei.appgallery.foundation.fileinfo;

import com.huawei.fastapp.FastAppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * AgFileSha256Task 抽象类 hash计算任务需要执行的核心计算单元
 */
public abstract class AgFileSha256Task<T> implements Callable<List<T>> {
    public static final String TAG = "AgFileSha256Task";

    private CountDownLatch threadLock;

    private AgFileSha256Manager.ThreadResultCallBack<T> callBack;

    private List<T> threadTasks = new ArrayList<>();

    private long waitTime;

    public void setCallBack(AgFileSha256Manager.ThreadResultCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void setLatch(CountDownLatch threadLock) {
        this.threadLock = threadLock;
    }

    public void setLists(List<T> lists) {
        threadTasks = lists;
    }

    public void setTime(long time) {
        waitTime = time;
    }

    public abstract T run(T t);

    @Override
    public List<T> call() {
        long startTime = System.currentTimeMillis();
        List<T> retResult = new ArrayList<>();
        for (T task : threadTasks) {
            retResult.add(run(task));
            // The check follows each item, so at least one runs: with waitTime 0 and three items,
            // only the first is processed and returned.
            if (System.currentTimeMillis() - startTime >= waitTime) {
                FastAppLogger.info(TAG, "not finish task and over waitTime");
                break;
            }
        }
        // The callback comes before countDown, so the manager's result set already holds this
        // slice when its waiting thread wakes.
        callBack.call(retResult);
        threadLock.countDown();
        return retResult;
    }

}
