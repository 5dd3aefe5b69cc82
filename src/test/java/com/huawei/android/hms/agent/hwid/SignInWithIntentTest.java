/*
 * Drives HMSAgent.Hwid.signInWithIntent through its two screens under Robolectric. The call starts
 * the agent screen from the page. On creation the agent screen starts the account kit's sign-in
 * hub. A canceled result from the hub makes the agent screen finish, and its result code reaches
 * the caller's handler. Comparing the whole answer list after the screen is destroyed shows the
 * handler was called exactly once.
 */
package com.huawei.android.hms.agent.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.support.account.DeviceAccount;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The HUAWEI ID sign-in that service.account falls back to (HMSAgent.Hwid.signInWithIntent): the agent screen
 * shows the account kit's sign-in screen and hands its answer (here: canceled) to the caller's handler, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInWithIntentTest {
    @Test
    public void agentScreenShowsTheSignInAndAnswersTheHandlerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // ActivityMgr is initialised with the application before the page is built.
        ActivityMgr.INST.init(app, null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every code the handler gets, so a second answer would show up as an extra
        // entry.
        List<Integer> answers = new ArrayList<>();
        HMSAgent.Hwid.signInWithIntent((code, account) -> answers.add(code),
            HuaweiIdAuthManager.getService(page, HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM));

        Intent agent = shadowOf(page).getNextStartedActivity();
        assertEquals(HMSSignInAgentActivity.class.getName(), agent.getComponent().getClassName());
        ActivityController<HMSSignInAgentActivity> screen =
            Robolectric.buildActivity(HMSSignInAgentActivity.class, agent).setup();
        Intent signIn = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AccountSignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // Hands the hub's canceled result back to the agent screen, as if the user left the
        // sign-in.
        shadowOf(screen.get()).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertTrue(screen.get().isFinishing());
        // The handler is checked only after destroy, so an answer sent during teardown would also
        // be counted.
        screen.destroy();
        assertEquals(List.of(DeviceAccount.SIGN_IN_CANCELLED), answers);
    }
}
