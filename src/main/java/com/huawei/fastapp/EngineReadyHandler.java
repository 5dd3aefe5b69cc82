package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.framework.creator.Creator;
import com.huawei.quickapp.framework.creator.Group;
import com.huawei.quickapp.framework.creator.Priority;

import java.util.Collections;

/**
 * What the main process does once the quick-app engine is up (FastApplicationBase, init result
 * 1000): it runs the dummy-app preload check (FastApplicationInitUnit's CheckPreloadDummyAppProcess
 * unit, main process only, not waited for), so that a launcher process stands ready for the first
 * quick app.
 */
public final class EngineReadyHandler {
    private static final String TAG = "EngineReadyHandler";

    private EngineReadyHandler() {
    }

    public static void onEngineReady(Context context) {
        Group group = Group.ofWorkGroup("preload-group");
        group.add(FastApplicationInitUnit.createPreloadCheckUnit(Priority.PRIORITY_NORNAL, context, true));
        new Creator(FastAppEnvironment.getMainProcessName(), TAG, Collections.singletonList(group)).startWorker();
    }
}
