/*
 * Combines two separate executors in one class. The process-wide singleton wraps a cached thread
 * pool for plain Runnable work through execute, submit and getExecutor, and shutdown stops only
 * that pool. The second part schedules ResFetcherCall objects: enqueue runs a call at once or
 * parks it in readyAsyncCalls. Each call must later report back through finishAsyncCall or
 * finishSyncCall, which removes it, promotes waiting async calls where asked and fires the idle
 * callback once nothing is running. The queue changes made by enqueue, finished and setMaxRequests
 * happen under this object's monitor.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Shared cached thread pool.
 */
public class TaskDispatcher {
    public static final String TAG = "ThreadPoolManager";

    /**
     * This zero-length array serves as the monitor for creating INSTANCE.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    public static volatile TaskDispatcher INSTANCE;

    public final ExecutorService executor;

    public TaskDispatcher() {
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * getInstance.
     *
     * @return TaskDispatcher
     */
    public static TaskDispatcher getInstance() {
        // Double-checked locking: the second check stops two threads that both saw null from
        // creating two pools.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 获取线程池引用.
     *
     * @return executor
     */
    public ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * shutdown线程池.
     */
    public void shutdown() {
        // Repeat calls do nothing. Because the pool belongs to the shared singleton, any later
        // execute or submit from any user is rejected with RejectedExecutionException.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }

    public Future<?> submit(Runnable runnable) {
        return this.executor.submit(runnable);
    }

    // The skin library's resource fetch calls (ResFetcherCall) run on their own single thread: up to maxRequests
    // async calls count as running and the rest wait in readyAsyncCalls in FIFO order.
    @Nullable
    public ExecutorService executorService;
    @Nullable
    public Runnable idleCallback;
    public int maxRequests = 64;
    public final Deque<ResFetcherCall> readyAsyncCalls = new ArrayDeque<>();
    /** Running asynchronous calls. */
    public final Deque<ResFetcherCall> runningAsyncCalls = new ArrayDeque<>();
    /** Running synchronous calls. */
    public final Deque<ResFetcherCall> runningSyncCalls = new ArrayDeque<>();

    /**
     * Created lazily under the monitor, so concurrent first callers share one executor; its thread
     * is not a daemon.
     */
    public final synchronized ExecutorService getExecutorService() {
        if (this.executorService == null) {
            this.executorService = Executors.newSingleThreadExecutor(this.newThreadFactory("HwSkinner Dispatcher", false));
        }

        return this.executorService;
    }

    public final ThreadFactory newThreadFactory(String name, boolean daemon) {
        return new NamedThreadFactory2(name, daemon);
    }

    /**
     * Values below 1 are ignored, and a raised limit promotes waiting calls at once instead of
     * waiting for the next finish.
     */
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            return;
        }
        this.maxRequests = maxRequests;
        this.promoteCalls();
    }

    public synchronized void enqueue(ResFetcherCall call) {
        // With maxRequests at 64 and 64 calls running, the 65th waits in readyAsyncCalls until a
        // running call finishes.
        if (this.runningAsyncCalls.size() < this.maxRequests) {
            this.runningAsyncCalls.add(call);
            this.getExecutorService().execute(call);
        } else {
            this.readyAsyncCalls.add(call);
        }
    }

    public synchronized void setIdleCallback(@Nullable Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    public final <T> void finished(Deque<T> calls, T call, boolean promoteCalls) throws AssertionError {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized(this) {
            // A call finished twice, or never registered, throws AssertionError before any
            // promotion or idle check.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            if (promoteCalls) {
                promoteCalls();
            }
            runningCallsCount = getRunningCallCount();
            idleCallback = this.idleCallback;
        }
        // The callback is read under the lock but run after the lock is released, so it can call
        // back into the dispatcher without holding the monitor.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    public synchronized void addRunningSyncCall(ResFetcherCall call) {
        this.runningSyncCalls.add(call);
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public void finishAsyncCall(ResFetcherCall call) throws AssertionError {
        this.finished(runningAsyncCalls, call, true);
    }

    /**
     * Takes no lock of its own; setMaxRequests and finished call it while they hold this object's
     * monitor.
     */
    public final void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        Iterator<ResFetcherCall> callIterator = this.readyAsyncCalls.iterator();

        while(callIterator.hasNext()) {
            ResFetcherCall call = callIterator.next();
            // Each visited call leaves readyAsyncCalls, whatever the check below decides.
            callIterator.remove();
            if (!call.getRequest().isEnabled()) {
                this.runningAsyncCalls.add(call);
                this.getExecutorService().execute(call);
            }

            // The limit is checked again after each visited call, so promotion stops and leaves
            // the rest of the queue waiting.
            if (this.runningAsyncCalls.size() >= this.maxRequests) {
                return; // Reached max capacity.
            }
        }

    }

    public void finishSyncCall(ResFetcherCall call) throws AssertionError {
        this.finished(runningSyncCalls, call, false);
    }

    public synchronized List<ResFetcherCall> getQueuedCalls() {
        // Returns a snapshot copy, so later queue changes do not show in the unmodifiable list.
        List<ResFetcherCall> result = new ArrayList<>();
        Iterator<ResFetcherCall> iterator = this.readyAsyncCalls.iterator();
        while(iterator.hasNext()) {
            result.add(iterator.next());
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized int getQueuedCallCount() {
        return this.readyAsyncCalls.size();
    }

    public synchronized List<ResFetcherCall> getRunningCalls() {
        List<ResFetcherCall> result = new ArrayList<>();
        // Sync calls come first, then async calls in their running order.
        result.addAll(runningSyncCalls);
        Iterator<ResFetcherCall> iterator = this.runningAsyncCalls.iterator();
        while(iterator.hasNext()) {
            result.add(iterator.next());
        }
        return Collections.unmodifiableList(result);
    }

    public static class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

        public LoggingExceptionHandler() {
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Only logs the thread name and the message; the exception is not rethrown here, and
            // the thread still ends.
            SkinLog.info("Running task appeared exception! Thread ["
                    + t.getName()
                    + "], because ["
                    + e.getMessage()
                    + "]");
        }
    }

    public synchronized int getRunningCallCount() {
        return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
    }

    public static class NamedThreadFactory2 implements ThreadFactory {
        public String threadName;
        public boolean daemon;
        public NamedThreadFactory2(String threadName, boolean daemon) {
            this.threadName = threadName;
            this.daemon = daemon;
        }
        @Override
        public Thread newThread(Runnable runnable) {
            // Every thread from one factory gets the same name and its own
            // LoggingExceptionHandler.
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(daemon);
            thread.setUncaughtExceptionHandler(new LoggingExceptionHandler());
            return thread;
        }
    }
}
