/*
 * Queues hash requests for installed app files, answers each from a process-wide cache keyed by
 * package name, and computes missing SHA-256 values on a short-lived thread pool. getAgFileHash
 * takes the shared lock and queues a copy on the fast or slow list, and startHashTask either runs
 * the head task or releases the lock. calculatedFileHash releases the lock while workers run,
 * retakes it to merge and cache results, and removeCurentTask retakes it to start the next queued
 * task. A fast request that arrives during a slow run shuts that run's pool down, and the slow
 * task stays queued for a later run.
 */
package com.huawei.appgallery.foundation.fileinfo;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.fileinfo.bean.AppFileInfoBean;
import com.huawei.appgallery.foundation.fileinfo.bean.FileSha256TaskBean;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.NamedThreadFactory3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * AgFileSha256Manager : 承载计算应用文件的sha256值
 */
public class AgFileSha256Manager<T> {
    /**
     * Scenario codes compared with getScenarioType(); any value other than SCENARIO_SLOW_TYPE is
     * handled as fast.
     */
    public static final int SCENARIO_FAST_TYPE = 2;

    public static final int SCENARIO_SLOW_TYPE = 1;

    // 计算sha256时使用的线程池，根据场景最大线程数如下
    private static final int MAX_THREAD_COUNT = 2;

    // 计算sha256时使用的线程池，根据场景最小线程数数如下
    private static final int MIN_THREAD_COUNT = 1;

    // 每个包的缓存key为packagname，value为该包文件的sha256值
    private static Map<String, String> cacheMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Taken in one method and released in another: each hand-off between getAgFileHash,
     * startHashTask, calculatedFileHash and removeCurentTask must keep lock and unlock calls
     * balanced.
     */
    private static final Lock lock = new ReentrantLock();

    private static final String TAG = "AgFileSha256Manager";

    /**
     * calculatedFileHash calls preTasks and executeAllTask through this singleton, so they act on
     * the same instance and fields.
     */
    private static AgFileSha256Manager agFileSha256Manager;

    // 等待所有计算线程结束
    private CountDownLatch threadLock = null;

    // 所有的sha256任务
    private List<Callable<List<T>>> allSha256Tasks;

    // 从任务线程池中收集所有的结果
    private List<Future<List<T>>> allFutures;

    // 快任务队列
    private List<FileSha256TaskBean> fastFileSha256Tasks;

    // 慢任务队列
    private List<FileSha256TaskBean> slowFileSha256Tasks;

    // 可以重复使用的synchronizedSet集合，管理多线程时候的数据聚合
    private Set<T> finishedTasks;

    /**
     * Replaced by preTasks on every computation; close() shuts it down, which is also how a
     * running slow task learns it was pre-empted.
     */
    private ExecutorService executorService;

    // 计算时使用的线程数
    private int threadCount;

    /**
     * The queues are copy-on-write lists because removeCurentTask changes them before it retakes
     * the lock; finishedTasks is synchronized because worker threads add to it at the same time.
     */
    private AgFileSha256Manager() {
        allSha256Tasks = new ArrayList<>();
        allFutures = new ArrayList<>();
        fastFileSha256Tasks = new CopyOnWriteArrayList<>();
        slowFileSha256Tasks = new CopyOnWriteArrayList<>();
        finishedTasks = Collections.synchronizedSet(new HashSet<T>());
    }

    public static synchronized AgFileSha256Manager getInstance() {
        if (agFileSha256Manager == null) {
            agFileSha256Manager = new AgFileSha256Manager();
        }
        return agFileSha256Manager;
    }

    /**
     * Returns without taking the lock for a null task or an empty file list. Otherwise the lock
     * taken here is released further down, so the calling thread may run the computation itself
     * and block until it and any tasks found queued after it finish.
     */
    public void getAgFileHash(FileSha256TaskBean fileSha256Task) {
        FastAppLogger.info(TAG, "getAgFileHash start");
        if (fileSha256Task == null || fileSha256Task.getAppFileInfos().size() == 0) {
            FastAppLogger.info(TAG, "fileSha256Task is null");
            return;
        }
        FileSha256TaskBean copyTask = copyTask(fileSha256Task);
        lock.lock();
        if (copyTask.getScenarioType() == SCENARIO_SLOW_TYPE) {
            // 慢任务入慢队列
            slowFileSha256Tasks.add(copyTask);
        } else {
            // 快任务入快队列
            fastFileSha256Tasks.add(copyTask);
            // A slow head with its execute flag set is mid-run. Closing its pool and clearing the
            // flag lets startHashTask pick the fast task, while the slow thread sees its shut-down
            // pool and leaves its task queued.
            if (slowFileSha256Tasks.size() != 0 && slowFileSha256Tasks.get(0).isExecute()) {
                // 如果已经有慢任务在执行就停止慢任务
                close();
                slowFileSha256Tasks.get(0).setExecute(false);
                FastAppLogger.info(TAG, "slowFileSha256Tasks close");
            }
        }
        startHashTask();
    }

    /**
     * Copies the half-open range [startIndex, endIndex) of allLists into a new list.
     */
    private ArrayList<T> distributeTask(List<T> allLists, int startIndex, int endIndex) {
        ArrayList<T> arrayList = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            arrayList.add(allLists.get(i));
        }
        return arrayList;
    }

    /**
     * Queues a fresh bean, not the caller's, so the execute flag this manager toggles lives on its
     * own object.
     */
    private FileSha256TaskBean copyTask(FileSha256TaskBean fileSha256Task) {
        FileSha256TaskBean copyTask = new FileSha256TaskBean();
        copyTask.setScenarioType(fileSha256Task.getScenarioType());
        copyTask.setThreadWaitTime(fileSha256Task.getThreadWaitTime());
        copyTask.setCallBack(fileSha256Task.getCallBack());
        copyTask.setAppFileInfos(fileSha256Task.getAppFileInfos());
        return copyTask;
    }

    /**
     * Expects the caller to hold the lock. It starts a run when either queue has a head not yet
     * marked executing; otherwise nothing starts and the lock is released here.
     */
    private void startHashTask() {
        if (fastFileSha256Tasks.size() != 0 && !fastFileSha256Tasks.get(0).isExecute()
                || (slowFileSha256Tasks.size() != 0 && !slowFileSha256Tasks.get(0).isExecute())) {
            FastAppLogger.info(TAG, "startHashTask");
            calculatedFileHash();
        } else {
            lock.unlock();
        }
    }

    private void calculatedFileHash() {
        FileSha256TaskBean fileSha256TaskBean;
        // Fast tasks take priority: the slow head runs only when the fast queue is empty.
        if (fastFileSha256Tasks.size() != 0) {
            fileSha256TaskBean = fastFileSha256Tasks.get(0);
        } else {
            fileSha256TaskBean = slowFileSha256Tasks.get(0);
        }
        // The flag lets getAgFileHash detect a running slow task and keeps startHashTask from
        // treating this head as waiting.
        fileSha256TaskBean.setExecute(true);

        List<AppFileInfoBean> results = new ArrayList<>();
        List<AppFileInfoBean> newCollections = new ArrayList<>();
        ExecutorService pool = null;
        try {
            // Packages with a cached hash get it at once; only the rest are sent to the workers.
            for (AppFileInfoBean e : fileSha256TaskBean.getAppFileInfos()) {
                String cacheValue = cacheMap.get(e.getPackageName());
                if (TextUtils.isEmpty(cacheValue)) {
                    newCollections.add(e);
                } else {
                    e.setFileSha256(cacheValue);
                    results.add(e);
                }
            }

            // Every hash came from the cache, so the callback fires without building a pool.
            if (newCollections.isEmpty()) {
                // all hashes were found in the cache
                fileSha256TaskBean.getCallBack().call(results);
                FastAppLogger
                        .info(TAG, "calculatedFileHash end...calculatedFileHash is not started:" + results.size());
                lock.unlock();

                removeCurentTask(fileSha256TaskBean);
                return;
            }
            // AgMetaHashTask is instantiated reflectively inside preTasks, which is the source of
            // the ReflectiveOperationException caught below.
            agFileSha256Manager.preTasks(newCollections, fileSha256TaskBean, AgMetaHashTask.class);
            // Holds this run's own pool, so isShutdown still reports a pre-emption after a fast
            // task has replaced executorService.
            pool = executorService;
            lock.unlock();
        } catch (ReflectiveOperationException exception) {
            FastAppLogger.error(TAG, "ReflectiveOperationException while prepare task");
            lock.unlock();
        }
        // Blocks without the lock until every worker has counted down the latch.
        Set finishedSets = agFileSha256Manager.executeAllTask();
        lock.lock();
        if (pool != null && pool.isShutdown()) {
            // Pre-empted by a fast task: this task stays queued and runs again later.
            lock.unlock();
            return;
        }
        FastAppLogger.info(TAG, "finishedTasks size = " + finishedSets.size());

        if (!finishedSets.isEmpty()) {
            results.addAll(finishedSets);
        }

        Iterator<AppFileInfoBean> iterator = results.iterator();
        AppFileInfoBean e;
        while (iterator.hasNext()) {
            e = iterator.next();

            // Entries still lacking a hash are dropped from the callback list and never cached.
            if (TextUtils.isEmpty(e.getFileSha256())) {
                iterator.remove();
            } else {
                cacheMap.put(e.getPackageName(), e.getFileSha256());
            }
        }

        // After the callback, close() tears down the pool and empties the lists so the next
        // preTasks starts clean.
        fileSha256TaskBean.getCallBack().call(results);
        FastAppLogger.info(TAG, "getAgGuardMetaHash end " + results.size());
        close();
        lock.unlock();

        // 本次任务已经结束任务从task里面清除
        removeCurentTask(fileSha256TaskBean);
    }

    /**
     * Retakes the lock before startHashTask, which either starts the next queued task on this
     * thread or releases the lock.
     */
    private void removeCurentTask(final FileSha256TaskBean currentTask) {
        if (currentTask.getScenarioType() == SCENARIO_SLOW_TYPE) {
            slowFileSha256Tasks.remove(currentTask);
        } else {
            fastFileSha256Tasks.remove(currentTask);
        }
        lock.lock();
        startHashTask();
    }

    /**
     * Returns a copy because close() clears finishedTasks right after the results are read.
     */
    private Set<T> getTimeTaskResult() {
        if (threadLock != null && threadLock.getCount() != 0) {
            try {
                threadLock.await();
            } catch (InterruptedException e) {
                FastAppLogger.error(TAG, "InterruptedException while thread waiting");
            }
        }
        return new HashSet<>(finishedTasks);
    }

    private void preTasks(final List<T> lists, final FileSha256TaskBean fileSha256TaskBean, Class<? extends AgFileSha256Task> classType)
            throws IllegalAccessException, InstantiationException {
        if (lists == null || lists.size() <= 0) {
            return;
        }

        // 根据使用场景设置跑任务的线程数
        if (fileSha256TaskBean.getScenarioType() == SCENARIO_SLOW_TYPE) {
            // With 8 processors, a slow task gets 1 thread; a fast task with one file gets min(2,
            // 8) = 2, then is capped to 1.
            threadCount = Math.min(MIN_THREAD_COUNT, Runtime.getRuntime().availableProcessors());
        } else {
            threadCount = Math.min(MAX_THREAD_COUNT, Runtime.getRuntime().availableProcessors());
            if (threadCount > lists.size()) {
                threadCount = lists.size();
            }
        }
        FastAppLogger.info(TAG, "threadCount: " + threadCount);
        // One count per thread. Because threadCount never exceeds the list size, every slice below
        // is non-empty and creates exactly one counting-down task.
        threadLock = new CountDownLatch(threadCount);

        // With an unbounded queue the pool stays at threadCount threads; the handler re-queues a
        // rejected task instead of dropping it.
        executorService = new ThreadPoolExecutor(threadCount, threadCount * 2, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(TAG), new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executorParam) {
                        try {
                            executorParam.getQueue().put(r);
                        } catch (InterruptedException e) {
                            FastAppLogger.error(TAG, "InterruptedException in prepare task");
                        }
                    }
                });
        // Example: 5 files on 2 threads gives taskCount 2 and remainder 1, so thread 1 takes [0,
        // 3) and thread 2 takes [1 + 2, 1 + 4) = [3, 5).
        int taskCount = lists.size() / threadCount;
        int remainder = lists.size() % threadCount;

        int extraTask = remainder;
        for (int nowThreadNumber = 1; nowThreadNumber <= threadCount; nowThreadNumber++) {
            ArrayList<T> tempList;
            if (extraTask > 0) {
                // 前remainder个线程各多分配一个任务
                tempList = distributeTask(lists, (nowThreadNumber - 1) * (taskCount + 1),
                        nowThreadNumber * (taskCount + 1));
                extraTask--;
            } else {
                tempList = distributeTask(lists, remainder + (nowThreadNumber - 1) * taskCount,
                        remainder + nowThreadNumber * taskCount);
            }

            if (tempList.size() > 0) {
                // 初始化任务
                AgFileSha256Task<T> task = classType.newInstance();
                task.setTime(fileSha256TaskBean.getThreadWaitTime());
                task.setLatch(threadLock);
                task.setLists(tempList);
                // Each worker's processed items are merged into the shared finishedTasks set.
                task.setCallBack(new ThreadResultCallBack<T>() {
                    @Override
                    public void call(List<T> lists) {
                        finishedTasks.addAll(lists);
                    }
                });
                allSha256Tasks.add(task);
            }
        }
    }

    /**
     * Interrupts running workers and empties the task, future and result collections.
     */
    private void close() {
        executorService.shutdownNow();
        allSha256Tasks.clear();
        allFutures.clear();
        finishedTasks.clear();
    }

    /**
     * The futures are kept, but results are read from the worker callbacks through
     * getTimeTaskResult.
     */
    public Set<T> executeAllTask() {
        Future<List<T>> task;
        for (Callable<List<T>> ee : allSha256Tasks) {
            task = executorService.submit(ee);
            allFutures.add(task);
        }

        return getTimeTaskResult();
    }

    /**
     * 计算sha256专用回调接口
     *
     */
    public interface ThreadResultCallBack<T> {
        /**
         * 得到所有数据的回调
         *
         * @param finished 所有计算出来的 fileInfo
         */
        void call(List<T> finished);
    }
}
