/*
 * Drives the password check under Robolectric by hand: each test asks LoginManager for the
 * verification task, builds the proxy activity from the intent that call recorded, then feeds a
 * result for the verify-password request back into the proxy and inspects the task. The two
 * helpers must run in order, startVerification before verifyPage, because verifyPage reads the
 * task field the first one sets and needs the proxy activity it returns.
 */
package com.huawei.fastapp.accountsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.accountsdk.activity.LoginProxyActivity;
import com.huawei.hmf.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account flow's password check: LoginManager opens LoginProxyActivity (event 1004), which opens the account's
 * verify-password page; its result completes the caller's task through LoginManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordVerificationTest {
    /**
     * Used both to ask for the task and, through its shadow, to read which activity that request
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by startVerification and read by verifyPage and the tests; JUnit makes a new test
     * instance per method, so no task carries over between tests.
     */
    private Task<String> task;

    /**
     * Robolectric records started activities but does not launch them, so the recorded intent is
     * built into the proxy by hand; only onCreate runs, and verifyPage shows the page request is
     * already pending after it.
     */
    private LoginProxyActivity startVerification() {
        task = LoginManager.getInstance().manualPasswordVerificationTask(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginProxyActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this check instead of passing by chance.
        assertEquals(1004, started.getIntExtra("eventId", -1));
        return Robolectric.buildActivity(LoginProxyActivity.class, started).create().get();
    }

    private Intent verifyPage(LoginProxyActivity activity) {
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("hwid://com.huawei.hwid/VerifyPassword", page.getDataString());
        // The task is still open after the page was requested, so the page's answer, not the
        // start, is what completes it.
        assertFalse(task.isComplete());
        return page;
    }

    @Test
    public void verifiedPasswordCompletesTheTask() {
        LoginProxyActivity activity = startVerification();
        // RESULT_OK with no data intent is enough for success; the task then yields the string
        // "0".
        shadowOf(activity).receiveResult(verifyPage(activity), Activity.RESULT_OK, null);
        assertTrue(task.isSuccessful());
        assertEquals("0", task.getResult());
    }

    @Test
    public void cancelledVerificationFailsWithCodeOne() {
        LoginProxyActivity activity = startVerification();
        // A cancelled page fails the task with an AccountException whose code is 1, not with an
        // empty or null result.
        shadowOf(activity).receiveResult(verifyPage(activity), Activity.RESULT_CANCELED, null);
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertEquals(Integer.valueOf(1), ((AccountException) task.getException()).getCode());
    }
}
