package com.huawei.fastapp;

/**
 * The action that a worker runs for a delayed schedule on the thread that drains it: it waits until its time
 * comes, then runs the action, unless the worker was unsubscribed meanwhile.
 */
public class DelayedAction implements Callback3 {
    public final Callback3 action;
    public final Scheduler.Worker3 worker;
    public final long execTime;

    public DelayedAction(Callback3 action, Scheduler.Worker3 worker, long execTime) {
        this.action = action;
        this.worker = worker;
        this.execTime = execTime;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        long delay = execTime - worker.nowMillis();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        if (!worker.isUnsubscribed()) {
            action.call();
        }
    }
}
