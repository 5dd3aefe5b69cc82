package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.accountsdk.activity.LoginProxyActivity;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.aboutstopservicetest")
public class AboutStopServiceTest {
    /**
     * A signed-in user stops the service and clears the data (About, Stop service, stop and clean, Stop, the
     * account's password check): the store deletes what it keeps of the device (client.user.stopService) and the
     * app revokes its agreement. Sent without the account's session, the store refuses (-2): the app tells that
     * the stop failed, asks the user to sign in again, and keeps its agreement.
     */
    @Test
    public void theStoreDeletesTheSignedInUsersDataOnlyWithTheirSession() throws Exception {
        AccountInfo2 account = AccountInfo2.getInstance();
        account.loggedIn = true;
        account.accountType = "2";
        StartCommand start = new StartCommand();
        try {
            Activity about = start.run(Arrays.asList("--after-check", "--store", "--component",
                AboutActivity.class.getName(), "--click", "Stop service", "--click", "stop_and_clean"));
            Field field = StartCommand.class.getDeclaredField("store");
            field.setAccessible(true);
            StoreServer store = (StoreServer) field.get(start);
            ProtocolStorage.setAgreementState(true);
            // the store keeps a report of this device: an app opened
            ReportOperationUtils.reportOperationAsync(about, "5", "app|C10001", 28);
            waitFor(() -> store.held("report").size() == 1);

            // the session is gone: the prompt's Stop button, the password check, and the store's refusal
            ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            passwordChecked(about);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Could not stop the service", ShadowToast.getTextOfLatestToast());
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginProxyActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(1, store.held("report").size());
            assertTrue(ProtocolStorage.isAgreed());

            // signed in again: the same confirmation now stops the service
            account.sessionId = "session-1";
            ((AboutActivity) about).onClearConfirmed(true);
            passwordChecked(about);
            waitFor(() -> store.held("report").isEmpty());
            waitFor(() -> !ProtocolStorage.isAgreed());
            assertFalse(ProtocolStorage.isAgreed());
        } finally {
            start.stopStore();
        }
    }

    /** The account's password screen answers that the password was checked. */
    private static void passwordChecked(Activity about) {
        Intent verify = shadowOf(about).getNextStartedActivityForResult().intent;
        shadowOf(about).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("idToken", "id-token"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
