/*
 * Holds one process-wide set of computation, io and new-thread schedulers and hands them out
 * through static accessors. Each scheduler comes from the plugin scheduler hooks when they supply
 * one, or from the hooks' default factory otherwise, and the accessors pass it through RxPlugins
 * before returning it. The instance is created lazily without locks. resetSchedulers drops it so
 * the next access builds a new set, and shutdown2 and start4 stop or restart the lifecycle-aware
 * schedulers together with the shared scheduled executor pool.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import rx.annotations.Experimental;

public final class RxSchedulers {
    public static final AtomicReference<RxSchedulers> INSTANCE_REF = new AtomicReference<>();
    public final Scheduler computationScheduler;
    public final Scheduler ioScheduler;
    public final Scheduler newThreadScheduler;

    /**
     * For each of the three kinds, a non-null scheduler from the hooks is used; null falls back to
     * the default factory.
     */
    public RxSchedulers() {
        RxSchedulerHooks schedulersHooks = RxPlugins2.getInstance().getSchedulerHooks();
        Scheduler c = schedulersHooks.getComputationScheduler();
        if (c != null) {
            this.computationScheduler = c;
        } else {
            this.computationScheduler = RxSchedulerHooks.createComputationScheduler();
        }
        Scheduler c2 = schedulersHooks.getIoScheduler();
        if (c2 != null) {
            this.ioScheduler = c2;
        } else {
            this.ioScheduler = RxSchedulerHooks.createIoScheduler();
        }
        Scheduler c3 = schedulersHooks.getNewThreadScheduler();
        if (c3 != null) {
            this.newThreadScheduler = c3;
        } else {
            this.newThreadScheduler = RxSchedulerHooks.createNewThreadScheduler();
        }
    }

    /**
     * Threads that race here may each build a set, but only the set stored by compareAndSet is
     * returned to anyone. Each losing thread shuts down its own set and loops to read the winner.
     */
    public static RxSchedulers getInstance() {
        RxSchedulers inst;
        while (true) {
            inst = INSTANCE_REF.get();
            if (inst != null) {
                break;
            }
            inst = new RxSchedulers();
            if (INSTANCE_REF.compareAndSet(null, inst)) {
                break;
            }
            inst.shutdownSchedulers();
        }
        return inst;
    }

    public static Scheduler computation() {
        return RxPlugins.onComputationScheduler(getInstance().computationScheduler);
    }

    public static Scheduler io() {
        return RxPlugins.onIoScheduler(getInstance().ioScheduler);
    }

    public static Scheduler newThread() {
        return RxPlugins.onNewThreadScheduler(getInstance().newThreadScheduler);
    }

    /**
     * This and immediate return fixed instances that bypass the hooks and RxPlugins, and
     * resetSchedulers does not affect them.
     */
    public static Scheduler trampoline() {
        return TrampolineScheduler.INSTANCE;
    }

    /**
     * Wraps the executor in a new ExecutorScheduler on each call; nothing is cached.
     */
    public static Scheduler from(Executor executor) {
        return new ExecutorScheduler(executor);
    }

    public static TestScheduler test() {
        return new TestScheduler();
    }

    public static Scheduler immediate() {
        return ImmediateScheduler.INSTANCE;
    }

    /**
     * Clears the instance before shutting the old set down, so any later getInstance call builds a
     * fresh set.
     */
    @Experimental
    public static void resetSchedulers() {
        RxSchedulers s = INSTANCE_REF.getAndSet(null);
        if (s != null) {
            s.shutdownSchedulers();
        }
    }

    /**
     * Only schedulers that implement LifecycleScheduler are stopped; hook-supplied schedulers of
     * other types keep running. Because this method and startSchedulers are both synchronized, a
     * stop and a start on one set cannot interleave.
     */
    public synchronized void shutdownSchedulers() {
        if (this.computationScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.computationScheduler).shutdown();
        }
        if (this.ioScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.ioScheduler).shutdown();
        }
        if (this.newThreadScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.newThreadScheduler).shutdown();
        }
    }

    public synchronized void startSchedulers() {
        if (this.computationScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.computationScheduler).start();
        }
        if (this.ioScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.ioScheduler).start();
        }
        if (this.newThreadScheduler instanceof LifecycleScheduler) {
            ((LifecycleScheduler) this.newThreadScheduler).start();
        }
    }

    /**
     * Creates the instance if needed and then stops it. Locking on the instance keeps the pool
     * shutdown from overlapping startSchedulers or shutdownSchedulers on the same set.
     */
    public static void shutdown2() {
        RxSchedulers inst = getInstance();
        inst.shutdownSchedulers();
        synchronized (inst) {
            ScheduledExecutorPool.INSTANCE.shutdown();
        }
    }

    /**
     * Mirrors shutdown2: it restarts the lifecycle schedulers, then the shared pool under the same
     * lock.
     */
    public static void start4() {
        RxSchedulers inst = getInstance();
        inst.startSchedulers();
        synchronized (inst) {
            ScheduledExecutorPool.INSTANCE.start();
        }
    }
}
