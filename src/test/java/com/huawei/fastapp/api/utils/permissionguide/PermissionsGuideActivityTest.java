package com.huawei.fastapp.api.utils.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.NotificationGuideHelper;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.api.module.video.service.BgPlayService0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notification guide that a playing service of an engine process asks for (NotificationGuideHelper
 * .showGuideFromService): in process launcher0 it opens PermissionsGuideActivity0, whose dialog tells why, and its
 * confirm button opens the host's page in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.permissionsguideactivitytest")
public class PermissionsGuideActivityTest {
    @Test
    public void guideFromAServiceOpensTheProcessesGuideAndSettings() {
        // the service runs in engine process launcher0 (its name read afresh, as in that process)
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_PROCESS_0);
        ProcessUtils.currentProcessName = null;
        Application app = RuntimeEnvironment.getApplication();
        BgPlayService0 service = Robolectric.buildService(BgPlayService0.class).create().get();

        new NotificationGuideHelper().showGuideFromService(service);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(PermissionsGuideActivity0.class.getName(), guide.getComponent().getClassName());

        PermissionsGuideActivity0 screen = Robolectric.buildActivity(PermissionsGuideActivity0.class, guide).setup()
            .get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(1897006417), screen.message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
