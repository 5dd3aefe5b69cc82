package com.huawei.fastapp.accountsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.AccountAuthParamsUtils;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.AccountLogoutManager;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.DeviceAccount;
import com.huawei.hms.support.account.result.AuthAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Manual sign-in: LoginManager opens the login proxy, the proxy opens the account kit's sign-in
 * screen, and the screen's answer comes back to the caller's task: "Sign in" signs the device's
 * account in (silent sign-in then answers it until the logout), "Cancel" fails the task.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.loginproxyactivitytest")
public class LoginProxyActivityTest {
    @Test
    public void signInAnswersTheAccountUntilLogout() throws Exception {
        Application app = ShellTests.initApp();
        assertEquals(DeviceAccount.SIGN_IN_UNLOGIN, ((ApiException) silentSignIn(app).getException()).getStatusCode());

        // the account reaches the app's account info; the task tells only that the sign-in passed
        assertTrue(manualLogin(app, "Sign in").isSuccessful());
        assertTrue(AccountInfo2.getInstance().isLoggedIn());
        assertFalse(AccountInfo2.getInstance().getOpenId().isEmpty());
        assertEquals(AccountInfo2.getInstance().getOpenId(), silentSignIn(app).getResult().getOpenId());

        // the Me page's logout asks the Account module, which signs the account out of the kit
        AccountLogoutManager.logout(app);
        assertFalse(AccountInfo2.getInstance().isLoggedIn());
        assertEquals(DeviceAccount.SIGN_IN_UNLOGIN, ((ApiException) silentSignIn(app).getException()).getStatusCode());
    }

    @Test
    public void canceledSignInFailsTheLoginTask() {
        Task<AuthAccount> signIn = manualLogin(RuntimeEnvironment.getApplication(), "Cancel");
        assertTrue(signIn.getException() instanceof AccountException);
        assertEquals(Integer.valueOf(DeviceAccount.SIGN_IN_CANCELLED), ((AccountException) signIn.getException()).getCode());
    }

    /** Signs in through the proxy, tapping the sign-in screen's button; the proxy has closed. */
    private static Task<AuthAccount> manualLogin(Application app, String button) {
        TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
        LoginManager.getInstance().manualLogin(app, task);
        Intent proxyIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());

        ActivityController<LoginProxyActivity> proxy = Robolectric.buildActivity(LoginProxyActivity.class, proxyIntent).setup();
        Intent signIn = shadowOf(proxy.get()).getNextStartedActivity();
        assertNotNull(signIn);
        Activity screen = Robolectric.buildActivity(classOf(signIn), signIn).setup().get();
        AppSettingsActivityTest.findText(screen.getWindow().getDecorView(), button).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(proxy.get()).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(proxy.get().isFinishing());
        assertTrue(task.getTask().isComplete());
        return task.getTask();
    }

    /** The silent sign-in that LoginManager asks the account kit for. */
    private static Task<AuthAccount> silentSignIn(Application app) {
        return AccountAuthParamsUtils.getSilentSignInTask(app, 0);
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
