package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine SDK's process-wide hooks: the trial-mode checker that modules consult (null means no
 * trial-mode check) and the setup tasks the host queues through add (each runs when added, in order,
 * and is kept so a later look can see what was applied).
 */
public final class FastSdkHolder {
    private static final FastSdkHolder INSTANCE = new FastSdkHolder();

    private final List<Runnable> tasks = new ArrayList<>();

    private volatile TrialModeChecker trialModeChecker;

    private FastSdkHolder() {
    }

    public static FastSdkHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Runnable task) {
        if (task == null) {
            return;
        }
        tasks.add(task);
        task.run();
    }

    public TrialModeChecker getTrialModeChecker() {
        return trialModeChecker;
    }

    public void setTrialModeChecker(TrialModeChecker checker) {
        this.trialModeChecker = checker;
    }
}
