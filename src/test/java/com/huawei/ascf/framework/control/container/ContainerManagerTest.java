/*
 * Checks ContainerManager.applyIntent's choice of container slot, and killContainerForApp, against
 * system state faked through Robolectric shadows. For one slot, container registers a running
 * process :ascfN with its pid, a recorded pid in the multi-process MMKV process record, and a
 * recent task whose base intent carries app_id and launch_time. launch then hands every process
 * and task gathered so far to the ActivityManager shadow and asks for an Intent. The lists grow
 * during a test, so each launch sees every container added before it. The chosen slot's Intent
 * carries FLAG_ACTIVITY_CLEAR_TASK when it starts a new app there, and not when it goes back to
 * the same app.
 */
package com.huawei.ascf.framework.control.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity2;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity3;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity4;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity5;
import com.huawei.ascf.testing.ShadowMMKV;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Which of the five container slots (:ascf1 ... :ascf5) a launch takes: the one already running the app, else the
 * oldest when all are busy, else a container process whose task is gone, else the first free one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ContainerManagerTest {
    /**
     * Slot n's container Activity is SLOTS[n - 1]. Its class name is both the MMKV key for the
     * recorded pid and the task's base component.
     */
    private static final Class<?>[] SLOTS = {AscfContainerActivity1.class, AscfContainerActivity2.class,
        AscfContainerActivity3.class, AscfContainerActivity4.class, AscfContainerActivity5.class};

    private Application app;

    /**
     * Filled by container calls and handed to the shadow on each launch. JUnit makes a new
     * instance per test, so each test starts with none.
     */
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    private final List<ActivityManager.AppTask> tasks = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Slot n (1-5) runs in process :ascfN with the given pid; a task whose base is the slot's container holds appId.
     */
    private ActivityManager.AppTask container(int slot, int pid, int recordedPid, String appId, long launchTime) {
        // The name is the package name plus ":ascf" and the slot number; for example, slot 3 gives
        // the package name followed by ":ascf3".
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":ascf" + slot, pid, null);
        processes.add(process);
        String activity = SLOTS[slot - 1].getName();
        // A recordedPid that differs from pid marks a task left by an earlier process of the slot:
        // container(4, 104, 99, ...) stores 99 while the live process is 104.
        MMKV.mmkvWithID("quick_app_ascf_process_record", MMKV.MULTI_PROCESS_MODE).encode(activity, recordedPid);
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(app, activity);
        // launch_time orders the slots by age; when all five are busy, the lowest value is
        // evicted.
        info.baseIntent = new Intent().setComponent(info.baseActivity).putExtra("app_id", appId)
                .putExtra("launch_time", launchTime);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // The shadow keeps both the task's info and whether the task was finished and removed,
        // which the eviction and kill tests read back.
        shadowOf(task).setTaskInfo(info);
        tasks.add(task);
        return task;
    }

    private Intent launch(String appId) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's lists are replaced on every launch, so containers added since the previous
        // launch are included.
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setAppTasks(tasks);
        return ContainerManager.applyIntent(app, appId, null);
    }

    private static boolean clearsTask(Intent intent) {
        // True when the CLEAR_TASK bit is set, whatever other flags the intent carries.
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
    }

    @Test
    public void runningAppIsReusedElseAStaleProcessElseTheFirstFreeSlot() {
        container(1, 101, 101, "alpha", 10);
        container(2, 102, 102, "beta", 20);

        // beta already runs in slot 2, so that slot is reused and its task kept, without
        // CLEAR_TASK.
        Intent again = launch("beta");
        assertEquals(AscfContainerActivity2.class.getName(), again.getComponent().getClassName());
        assertFalse(clearsTask(again));

        // gamma is new, and slots 1 and 2 hold live records, so the first free slot, 3, is taken.
        // The app id becomes the package name com.atomicservice.gamma in the extras.
        Intent fresh = launch("gamma");
        assertEquals(AscfContainerActivity3.class.getName(), fresh.getComponent().getClassName());
        assertTrue(clearsTask(fresh));
        assertEquals("com.atomicservice.gamma", fresh.getStringExtra("ascfPackageName"));

        // slot 4's process lives on, but its task was recorded by an earlier process: the slot is taken first
        container(4, 104, 99, "delta", 30);
        // Slot 3 is still free, because launch registers nothing, yet the stale slot 4 is chosen
        // ahead of it.
        Intent cached = launch("epsilon");
        assertEquals(AscfContainerActivity4.class.getName(), cached.getComponent().getClassName());
        assertTrue(clearsTask(cached));
    }

    @Test
    public void allSlotsBusyEvictsTheOldest() {
        // Launch times are 50, 40, 10, 30 and 20; slot 3 has the lowest, 10, so it is the one
        // evicted.
        container(1, 101, 101, "a1", 50);
        container(2, 102, 102, "a2", 40);
        ActivityManager.AppTask oldest = container(3, 103, 103, "a3", 10);
        container(4, 104, 104, "a4", 30);
        container(5, 105, 105, "a5", 20);

        Intent intent = launch("newcomer");
        assertEquals(AscfContainerActivity3.class.getName(), intent.getComponent().getClassName());
        assertTrue(clearsTask(intent));
        // The evicted slot's old task is finished and removed before the new app takes its place.
        assertTrue(shadowOf(oldest).isFinishedAndRemoved());
    }

    @Test
    public void removingAnAppKillsItsContainerInAProcessThatLaunchedNone() {
        // the process that removes the app (the data provider's) has not launched a container yet
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ContainerManager.class, "processToContainer")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ContainerManager.class, "containerToProcess")).clear();
        container(1, 101, 101, "alpha", 10);
        ActivityManager.AppTask beta = container(2, 102, 102, "beta", 20);
        // killContainerForApp is called directly, so the shadow lists are set here instead of
        // through launch.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setAppTasks(tasks);

        ContainerManager.killContainerForApp(app, "beta");

        // Only beta's process 102 is killed and its task removed, while alpha's 101 survives. The
        // app was found from system state even though the two static maps are empty.
        assertTrue(ShadowProcess.wasKilled(102));
        assertTrue(shadowOf(beta).isFinishedAndRemoved());
        assertFalse(ShadowProcess.wasKilled(101));
    }
}
