/*
 * Drives PrivacyManager.handleProtocol for a running "demo" service and checks which consent
 * dialog appears and the state it leaves. setUp builds a full AppInstance with an initialized
 * AscfRuntime, a completed login promise and a page container, then a separate AppCompatActivity
 * that hosts the dialogs. handleAndWait advances the main looper's clock and sleeps in turns until
 * the dialog with the given tag is shown or the state becomes AGREED. Consent is stored through
 * the runtime's database on worker threads, so tests poll the data service before checking again.
 * The last test saves and restores the hosting activity to check that a recreated update dialog
 * still closes.
 */
package com.huawei.ascf.framework.pkg.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.weex.R;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.protocol.ProtocolEntity;
import com.huawei.ascf.common.entity.Promise;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy consent of an atomic service as the container handles it once its package is ready: the first
 * start asks for consent, an accepted statement isn't asked again, a changed statement asks again, and a refusal
 * leaves the service refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivacyConsentTest {
    /**
     * Kept so the recreation test can pause, stop, save and destroy this activity.
     */
    private ActivityController<AppCompatActivity> controller;

    /**
     * The activity hosting the dialogs; the recreation test replaces it with the restored one.
     */
    private AppCompatActivity screen;

    /**
     * Shared with the manager's checks; a test changes its privacy URL to make the statement count
     * as changed.
     */
    private PkgInfo pkgInfo;

    private PrivacyManager privacy;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the database singleton before init, so stored consent from another test class
        // isn't reused.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        // The statement's URL; the update test switches it to a second URL.
        pkgInfo.setPrivacyUrl("https://example.invalid/privacy-v1");
        appInstance.setPkgInfo(pkgInfo);
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        // the signed-in user, as the container's login step completes it
        Promise<String> login = new Promise<>();
        // The promise is already complete, so whatever reads the signed-in user doesn't wait.
        login.complete("com.atomicservice.demo");
        runtime.setLoginPromise(login);
        privacy = appInstance.getPrivacyManager();
        // A fixed device id in secure settings, the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup takes the activity to resumed, so its fragment manager can show dialogs.
        screen = controller.setup().get();
        // the container's page area (AscfContainerActivity.initViews)
        runtime.getPageManager().setContainer(new FrameLayout(screen));
    }

    /**
     * Returns the dialog with the tag, or null once the state is AGREED, or null after 1500 rounds
     * of about 120 ms each.
     */
    private Fragment handleAndWait(String tag) throws InterruptedException {
        privacy.handleProtocol(screen, pkgInfo);
        for (int i = 0; i < 1500; i++) {
            // the dialog comes up 500 ms after the check
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
            // Stopping on AGREED lets a check that needs no dialog return at once instead of
            // running out all rounds.
            if (dialog != null || privacy.getState() == PrivacyManager.PrivacyState.AGREED) {
                return dialog;
            }
            // Real time for worker threads, which the looper's clock doesn't move.
            Thread.sleep(20);
        }
        return null;
    }

    @After
    public void tearDown() {
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void consentIsAskedOnceAndAgainWhenTheStatementChanges() throws Exception {
        Fragment first = handleAndWait("PrivacyDialog");
        assertNotNull(first);
        // Accepting the first dialog is what sets the state to AGREED.
        tap(first, R.string.yse_button_text);
        assertEquals(PrivacyManager.PrivacyState.AGREED, privacy.getState());
        // the consent is written on a worker thread of the runtime's database; the next check reads it on another
        List<ProtocolEntity> stored = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 1500 && stored.isEmpty(); i++) {
            Thread.sleep(20);
            // Repeats the query until something is stored; a null result counts as nothing yet.
            privacy.dataService.queryProtocols(new PrivacyDataService.QueryParams("com.atomicservice.demo", pkgInfo),
                result -> stored.addAll(result == null ? List.of() : result));
        }

        // Same statement, already accepted: no dialog and the state stays AGREED.
        assertNull(handleAndWait("PrivacyDialog"));
        assertEquals(PrivacyManager.PrivacyState.AGREED, privacy.getState());

        // A new URL for the same package makes the stored consent out of date.
        pkgInfo.setPrivacyUrl("https://example.invalid/privacy-v2");
        Fragment update = handleAndWait("PrivacyUpdateDialog");
        assertNotNull(update);
        // Refusing the update dialog sets REJECTED.
        tap(update, R.string.no_button_text);
        assertEquals(PrivacyManager.PrivacyState.REJECTED, privacy.getState());
    }

    @Test
    public void consentIsAskedWhenAnEarlierCheckFoundNoRuntime() throws Exception {
        AppInstance appInstance = AppInstanceManager.getInstance("demo");
        AscfRuntime runtime = appInstance.getRuntime();
        // The first check runs with no runtime, then the runtime is put back for the next one.
        appInstance.setRuntime(null);
        privacy.handleProtocol(screen, pkgInfo);
        appInstance.setRuntime(runtime);
        // a user who has signed no statement yet, whatever an earlier test stored
        Promise<String> login = new Promise<>();
        // A different user, so no stored consent can match and the dialog must show.
        login.complete("com.atomicservice.other");
        runtime.setLoginPromise(login);
        assertNotNull(handleAndWait("PrivacyDialog"));
    }

    @Test
    public void updateDialogRecreatedByTheSystemCanBeClosed() {
        // Empty callbacks: the test only checks that the restored dialog can be closed.
        ProtocolUtil.showPrivacyUpdateDialog(screen, pkgInfo, new PrivacyUpdateDialog.DialogCallback() {
            @Override
            public void onConfirm() {}

            @Override
            public void cancel() {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the system recreates the screen (e.g. a dark mode switch) and with it the dialog
        Bundle saved = new Bundle();
        // The same lifecycle order the system follows before recreating a screen.
        controller.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<AppCompatActivity> again = Robolectric.buildActivity(AppCompatActivity.class);
        again.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup with the saved bundle restores the fragments, so the dialog comes back without
        // another showPrivacyUpdateDialog call.
        screen = again.setup(saved).get();
        Fragment update = screen.getSupportFragmentManager().findFragmentByTag("PrivacyUpdateDialog");
        assertNotNull(update);
        tap(update, R.string.no_button_text);
        // Tapping the refusal button on the restored dialog removes it from the fragment manager.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("PrivacyUpdateDialog"));
    }

    /**
     * Taps the dialog's button that shows the text.
     */
    private static void tap(Fragment dialog, int text) {
        // The label is looked up from the dialog's own resources, so the match follows the current
        // locale.
        String label = dialog.getString(text);
        // Checks both buttons and clicks the one whose text equals the label; if neither matches,
        // the AssertionError below names the label.
        for (int id : new int[] {R.id.confirm_button, R.id.cancel_button}) {
            TextView button = dialog.getView().findViewById(id);
            // contentEquals compares the CharSequence text by content, whatever its class.
            if (label.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
