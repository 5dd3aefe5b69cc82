/*
 * Sends the engine's preload broadcast to the receiver of one engine slot and checks through
 * ShadowProcess whether the current process was killed. A false killProcess extra is expected to
 * leave the process running, and a true one to kill it.
 */
package com.huawei.fastapp.preload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PreLoaderReceiverTest {
    @After
    public void tearDown() {
        // ShadowProcess keeps its record of killed pids between tests, so it is cleared to keep
        // one test's kill out of the next.
        ShadowProcess.clearKilledProcesses();
    }

    // The engine's preload broadcast, as ProcessPreloader sends it to the receiver of engine slot N.
    private static void sendPreload(int slot, boolean killProcess) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        // The explicit class name reaches only one slot's receiver: slot 3 gives
        // "com.huawei.fastapp.preload.PreLoaderReceiver$PreLoaderReceiver3".
        intent.setClassName(context.getPackageName(),
                "com.huawei.fastapp.preload.PreLoaderReceiver$PreLoaderReceiver" + slot);
        intent.putExtra("killProcess", killProcess);
        context.sendBroadcast(intent);
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePreloadBroadcastKeepsTheEngineProcessUnlessItAsksToKillIt() {
        sendPreload(3, false);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        sendPreload(3, true);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
