package com.huawei.fastapp.accountsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.LoginManager;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.account.result.AuthAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Manual sign-in: LoginManager opens the login proxy, the proxy opens the account kit's sign-in
 * screen, and the screen's answer (here the stand-in kit's "canceled") fails the caller's task.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProxyActivityTest {
    @Test
    public void canceledSignInFailsTheLoginTask() {
        Application app = RuntimeEnvironment.getApplication();
        TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
        LoginManager.getInstance().manualLogin(app, task);
        Intent proxyIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());

        ActivityController<LoginProxyActivity> proxy = Robolectric.buildActivity(LoginProxyActivity.class, proxyIntent).setup();
        Intent signIn = shadowOf(proxy.get()).getNextStartedActivity();
        assertNotNull(signIn);
        Activity answered = Robolectric.buildActivity(classOf(signIn), signIn).setup().get();
        shadowOf(proxy.get()).receiveResult(signIn, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(proxy.get().isFinishing());
        assertTrue(task.getTask().isComplete());
        assertTrue(task.getTask().getException() instanceof AccountException);
        assertEquals(Integer.valueOf(1), ((AccountException) task.getTask().getException()).getCode());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
