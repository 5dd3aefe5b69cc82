package com.huawei.fastapp;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A store card's delayed exposure check: schedule() runs it once on the exposure executor after
 * ExposureTask.DELAY_MS; a task is ready once that time has passed since its base time (the card's
 * show or exposure begin time; 0 makes it ready at once). Cards cancel the returned future when
 * they leave the screen before it runs.
 */
public abstract class BaseTask2 extends TimerTask {
    /**
     * The time (ms) the exposure counts from.
     */
    public long getBaseTime() {
        return 0L;
    }

    public boolean isReady() {
        return System.currentTimeMillis() - getBaseTime() >= ExposureTask.DELAY_MS;
    }

    public ScheduledFuture schedule() {
        return ExposureTask.getExecutor().schedule(this, ExposureTask.DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
