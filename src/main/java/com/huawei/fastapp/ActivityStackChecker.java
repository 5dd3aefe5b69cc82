package com.huawei.fastapp;

import android.content.Context;

/**
 * Whether the store runs in simple (trial) mode, as the screens ask it: the mode is read once from
 * RunModeManager2 and kept until reset, which the service-mode switch calls. In simple mode the
 * cards hide their tags and hints, the title bar takes its other layout, and a launch asks before
 * it opens an rpk (CardJumpHelper.checkCondition).
 */
public final class ActivityStackChecker {
    private static final ActivityStackChecker INSTANCE = new ActivityStackChecker();

    private volatile Boolean trialMode;

    private ActivityStackChecker() {
    }

    public static ActivityStackChecker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(Context context) {
        Boolean mode = trialMode;
        if (mode == null) {
            mode = RunModeManager2.getInstance().isTrialMode(context);
            trialMode = mode;
        }
        return mode;
    }

    public boolean check(Context context) {
        return isEnabled(context);
    }

    public boolean shouldHideTag(Context context) {
        return isEnabled(context);
    }

    public boolean isReverted(Context context) {
        return isEnabled(context);
    }

    public void reset(Context context) {
        trialMode = null;
    }
}
