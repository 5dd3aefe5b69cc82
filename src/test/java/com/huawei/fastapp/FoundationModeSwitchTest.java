package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the run mode that the process start reads is cached in a process singleton
@Config(instrumentedPackages = "sandbox.foundationmodeswitchtest")
public class FoundationModeSwitchTest {
    /**
     * attachBaseContext has the run mode read once the Application is made; the screens then ask that
     * read until a mode switch resets it.
     */
    @Test
    public void theProcessStartReadsTheRunModeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor common = (ThreadPoolExecutor) ExecutorManager.getCommonExecutor();
        for (int i = 0; i < 100 && common.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        RunModeManager2.getInstance().setTrialMode(app);
        assertFalse(ActivityStackChecker.getInstance().isEnabled(app));
        ActivityStackChecker.getInstance().reset(app);
        assertTrue(ActivityStackChecker.getInstance().isEnabled(app));
    }
}
