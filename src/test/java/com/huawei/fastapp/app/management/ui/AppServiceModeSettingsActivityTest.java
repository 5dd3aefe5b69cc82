package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.huawei.fastapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Settings: the service mode screen (opened from About) starts in standard mode; tapping basic mode asks first, and
 * cancelling keeps standard mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServiceModeSettingsActivityTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void basicModeAsksFirstAndCancelKeepsStandard() {
        Activity activity = Robolectric.buildActivity(AppServiceModeSettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AppServiceModeSettingsActivity.class)).setup().get();
        RadioButton normal = activity.findViewById(R.id.normal_mode_radio);
        RadioButton trial = activity.findViewById(R.id.trial_mode_radio);
        assertTrue(normal.isChecked());
        assertFalse(trial.isChecked());

        activity.findViewById(R.id.trial_mode_relative_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(normal.isChecked());
        assertFalse(trial.isChecked());
        assertFalse(activity.isFinishing());
    }
}
