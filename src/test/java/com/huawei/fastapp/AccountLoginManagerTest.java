package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's account check (checkAccount), as the store's home screen starts it when it is created, with nobody
 * signed in: the home screen's page asks for the session id meanwhile and is answered, once the check has cleared
 * the account, with no session (not an earlier one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.accountloginmanagertest")
public class AccountLoginManagerTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ProtocolStorage.setAgreementState(false);
    }

    private void openHomeAndAskForTheSession() {
        FastAppCenterActivity home = Robolectric.buildActivity(FastAppCenterActivity.class).get();
        // the application's activity callbacks hand the creation on to the account manager
        ActivityMgr.INST.onActivityCreated(home, null);
        AccountLoginManager.getInstance().getSessionIdForCallFront(home,
            sessionId -> answers.add(String.valueOf(sessionId)));
    }

    @Test
    public void homeScreenWaitsForTheCheckAndGetsNoSessionWhileNobodyIsSignedIn() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        // the user agreed to this version of the protocol; a session of an earlier sign-in that the sign-in service
        // no longer holds is still kept
        ProtocolStorage.setAgreementVersion(app.getResources().getString(1897005256));
        ProtocolStorage.setAgreementState(true);
        AccountInfo2.getInstance().setSessionId2("stale-session");
        openHomeAndAskForTheSession();
        for (int i = 0; i < 600 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // no session: the check's null, or the cleared one when the check was done before the page asked
        assertTrue(answers.toString(), answers.equals(List.of("null")) || answers.equals(List.of("")));
        assertEquals("", AccountInfo2.getInstance().getSessionId());
    }
}
