/*
 * Opens AscfInviteTestActivity through the proxy of the container process with invitation extras,
 * taps its join button, and checks whether the screen closes or shows a refusal message. setUp
 * creates a running "demo" instance with a PkgInfo and switches the process name to the
 * container's ":ascf1" process, which makes ActivityProxyHelper route the intent to
 * AscfProxyActivity1. join fills every extra the screen reads; only the invitation flag, end time
 * and number of places differ between cases. tearDown removes the instance and restores the
 * original process name.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.weex.R;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The beta-invite screen that the container opens for a launch with an invitation code (in the proxy of the
 * container's process, with the extras that InviteTestManager.startInviteTestActivity writes): joining goes on to
 * the service for an invited user, and is refused with a message for an expired invitation or one without places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BetaInviteScreenTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;

    /**
     * Saved so tearDown can restore it; without that, later tests would run as if inside the
     * ":ascf1" process.
     */
    private String mainProcess;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        mainProcess = Application.getProcessName();
        // Names this process as the container's first process, the one whose proxy the assertion
        // in join expects.
        ShadowApplication.setProcessName(app.getPackageName() + ":ascf1");
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setReviewStatus(1);
        appInstance.setPkgInfo(pkgInfo);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * Opens the screen with an invitation and taps its join button.
     */
    private Activity join(int invitationFlag, long endTime, int waitInviteNum) {
        Intent intent = ActivityProxyHelper.newIntent(app, AscfInviteTestActivity.class);
        // The intent targets the proxy activity for this process, not AscfInviteTestActivity
        // itself.
        assertEquals(AscfProxyActivity1.class.getName(), intent.getComponent().getClassName());
        intent.putExtra(AscfInviteTestActivity.KEY_IS_INVITE_TEST_INFO_EXIST, true);
        intent.putExtra(AscfInviteTestActivity.KEY_INVITATION_FLAG, invitationFlag);
        intent.putExtra(AscfInviteTestActivity.KEY_STATUS, 0);
        // The invitation started a day ago, so only the end time and places decide each case.
        intent.putExtra(AscfInviteTestActivity.KEY_START_TIME, time(System.currentTimeMillis() - DAY));
        intent.putExtra(AscfInviteTestActivity.KEY_END_TIME, time(endTime));
        intent.putExtra(AscfInviteTestActivity.KEY_WAIT_INVITE_NUM, waitInviteNum);
        intent.putExtra(AscfInviteTestActivity.KEY_INVITATION_CODE, "CODE1");
        intent.putExtra(AscfInviteTestActivity.KEY_VERSION_ID, "v1");
        ActivityController<AscfProxyActivity1> controller = Robolectric.buildActivity(AscfProxyActivity1.class, intent);
        // the AppCompat theme that the manifest is asked to give the proxies (requests-ascf.md)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create, start and resume, so the join button exists and can be clicked.
        Activity screen = controller.setup().get();
        screen.findViewById(R.id.ascf_button_confirm).performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String shownMessage() {
        // The most recent dialog, so after a second join this reads the newer message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @After
    public void tearDown() {
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
        ShadowApplication.setProcessName(mainProcess);
    }

    @Test
    public void invitedUserGoesOnToTheService() {
        Activity screen = join(1, System.currentTimeMillis() + DAY, 0);
        // With flag 1, an end a day ahead and 0 places, the screen closes with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void expiredOrFullInvitationIsRefused() {
        // Flag 0 with an end one second in the past: refused as expired even though 5 places are
        // left.
        Activity expired = join(0, System.currentTimeMillis() - 1000, 5);
        assertFalse(expired.isFinishing());
        assertEquals(app.getString(R.string.ascf_invite_expired), shownMessage());

        // Flag 0, still open for a day, but 0 places: refused with the no-places message.
        Activity full = join(0, System.currentTimeMillis() + DAY, 0);
        assertFalse(full.isFinishing());
        assertEquals(app.getString(R.string.ascf_invite_no_wait_invite_num), shownMessage());
    }
}
