/*
 * Runs work on background threads, on the main thread or on the current app's JS thread. A shared
 * pool of at most eight threads, with no waiting queue, backs execute and executeNamed; when the
 * pool looks full or rejects a task, a new standalone thread runs it instead. A Handler bound to
 * the main looper backs runOnUiThread, executeDelayed and cancel, so cancel can remove only
 * runnables that went through this handler. runOnJSThreadWait posts work to the current app
 * instance's JS engine and blocks the caller until that work counts down the latch it is given.
 */
package com.huawei.ascf.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 线程工具类
 */
public final class ThreadUtil {

    /**
     * The pool's maximum size, also used by executeNamed to decide when to skip the pool.
     */
    private static final int MAX_THREAD_COUNT = 8;

    /**
     * It is used with TimeUnit.SECONDS, so idle pool threads are kept for 60 seconds.
     */
    private static final int MILLISECONDS_TIMEOUT_VALUE = 60;

    /**
     * With zero core threads and a SynchronousQueue no task ever waits: each one goes to an idle
     * thread or a new thread, up to eight, and otherwise execute throws
     * RejectedExecutionException.
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(0, MAX_THREAD_COUNT, MILLISECONDS_TIMEOUT_VALUE, TimeUnit.SECONDS,
                    new SynchronousQueue<>());

    /**
     * Created once when the class loads; runnables posted from any thread run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 提交一个Runnable到workQueue,系统会分配线程资源使其Run
     *
     * @param runnable 线程
     */
    public static void execute(Runnable runnable) {
        // A null name makes any fallback thread use the default Thread naming.
        executeNamed(runnable, null);
    }

    /**
     * 如果运行在ui线程则提交到线程池执行，否则直接同步执行
     *
     * @param runnable runnable
     */
    public static void runOnNotUiThread(Runnable runnable) {
        if (runnable == null) {
            AscfTrace.w("ThreadUtil", "runOnNotUiThread but runnable is null");
            return;
        }
        // On the main thread the work is handed to the pool; on any other thread it runs
        // synchronously on the caller.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 如果运行在ui线程则同步执行，否则抛到Ui线程执行
     *
     * @param runnable runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            // This is asynchronous, so the method returns before the runnable runs, and a pending
            // post can be removed with cancel.
            mainHandler.post(runnable);
        }
    }

    /**
     * 提交一个Runnable到workQueue,可以指定线程名称便于调试
     *
     * @param runnable 线程
     * @param name     线程名称
     */
    public static void executeNamed(Runnable runnable, String name) {

        // With 8 threads active, the pool cannot take the task, so a standalone thread is started
        // instead. If the pool fills between this check and execute, a standalone thread is used too.
        int threadCount = activeThreadCount();
        AscfTrace.i("ThreadUtil", "execute thread count= " + threadCount);

        if (threadCount < MAX_THREAD_COUNT) {
            try {
                // The pool hands the task to an idle thread or a new thread; a rejection arrives
                // as RejectedExecutionException below.
                executor.execute(runnable);
            } catch (RejectedExecutionException e) {
                AscfTrace.w("ThreadUtil", "submit rejected: " + e.getMessage());
                if (name != null) {
                    new Thread(runnable, name).start();
                } else {
                    new Thread(runnable).start();
                }
            } catch (Exception e) {
                // Any other exception is only logged, and the runnable is then not started.
                AscfTrace.w("ThreadUtil", "submit exception: " + e.getMessage());
            }
        } else {
            if (name != null) {
                new Thread(runnable, name).start();
            } else {
                new Thread(runnable).start();
            }
        }
    }

    /**
     * 根据状态获取线程数
     *
     * @return 线程数
     */
    private static int activeThreadCount() {
        // The cast holds because the executor field is built as a ThreadPoolExecutor.
        return ((ThreadPoolExecutor) executor).getActiveCount();
    }

    /**
     * 获取主线程的HANDLER
     *
     * @return 主线程的HANDLER
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 取消
     *
     * @param runnable runnable
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Only pending posts on mainHandler are removed, as queued by runOnUiThread from a
        // background thread or by executeDelayed; pool tasks and runnables already running are not
        // affected.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 在js线程同步调用
     *
     * @param onJSThreadWork onJSThreadWork
     * @return 是否执行完成
     */
    public static boolean runOnJSThreadWait(Consumer<CountDownLatch> onJSThreadWork) {
        // With no current app instance the work is not posted and false is returned.
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance == null) {
            return false;
        }
        // The work must call countDown on the latch it receives; until it does, the caller stays
        // blocked in await below.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        instance.getRuntime()
                .getJSEngineAdapter()
                .postTask(() -> {
                    onJSThreadWork.accept(countDownLatch);
                });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            AscfTrace.e("ThreadUtil", "runOnJSThreadWait error", e);
            // On interrupt false is returned, but the posted work may still run later on the JS
            // thread.
            return false;
        }
        return true;
    }

    /**
     * 指定延迟时间
     *
     * @param runnable runnable
     * @param time     time
     */
    public static void executeDelayed(Runnable runnable, int time) {
        if (runnable == null) {
            return;
        }
        // The delay is in milliseconds from now, and the runnable runs on the main thread.
        mainHandler.postDelayed(runnable, time);
    }
}
