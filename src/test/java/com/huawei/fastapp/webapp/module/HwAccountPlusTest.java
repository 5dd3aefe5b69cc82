package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's service.accountplus: sign-in (login) hands the app's id to the account service, which asks the
 * gateway to check the app (refused here: no gateway); a button's request without its token fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HwAccountPlusTest {
    @Test
    public void loginAnswersSignedOut() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.app.getPackageInfo().setCertificate("30820122");
            script.call("service.accountplus", "login", "[\"{\\\"appId\\\":\\\"100\\\"}\",\"cb1\"]");
            String answer = String.valueOf(script.answer("cb1"));
            // past the request's checks (the app id sent as "appid"), the gateway's check of the app, out of reach here
            assertTrue(answer, answer.contains("authorize configAuth fail") && answer.contains("1002"));

            script.call("service.accountplus", "getUserInfoFromButton", "[\"\",\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("cannot get access token"));
        }
    }
}
