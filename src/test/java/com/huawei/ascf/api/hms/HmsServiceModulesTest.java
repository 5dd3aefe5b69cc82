package com.huawei.ascf.api.hms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payment, account and user-profile APIs: the service's callback gets the refusal of the payment and sign-in
 * services (no HMS core, nobody signed in), and the app's signature check comes first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class HmsServiceModulesTest {
    private static final String FINGERPRINT_ERROR =
            "11000101 Failed to check the fingerprint of the app bundle.Fingerprint verification error.";

    private RunningService service;

    @Before
    public void setUp() {
        service = new RunningService();
    }

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void paymentChecksTheOrderThenTheServicesSignature() throws Exception {
        assertEquals("huawei", service.callSync("service.payment", "getProvider", "[]"));
        assertEquals("fail 102 orderStr is required.", service.call("service.payment", "requestPayment", "[{}]"));
        assertEquals("fail 50000101 Pay failed.",
                service.call("service.payment", "requestPayment", "[{\"orderStr\":null}]"));
        assertEquals("fail 50000101 Parameter error.",
                service.call("service.payment", "requestPayment", "[{\"orderStr\":7}]"));
        // an unsigned service's order isn't sent
        assertEquals("fail " + FINGERPRINT_ERROR,
                service.call("service.payment", "requestPayment", "[{\"orderStr\":\"{\\\"amount\\\":1}\"}]"));
        assertEquals("fail " + FINGERPRINT_ERROR, service.call("service.payment", "cashierPicker", "[{}]"));
    }

    @Test
    public void loginAnswersThatNoAccountIsSignedIn() throws Exception {
        assertEquals("fail " + FINGERPRINT_ERROR, service.call("service.account", "login", "[{}]"));
        service.signedAndVerified("AB:CD");
        assertEquals("fail 11000101 sign-in is not available", service.call("service.account", "login", "[{}]"));
    }

    @Test
    public void userProfileAsksTheUserToSignInAndFailsWhenTheyDont() throws Exception {
        // the silent sign-in finds no account: the sign-in screen comes up
        assertEquals(null, service.call("system.userInfo", "getUserProfile", "[{}]"));
        Activity signIn = Robolectric.buildActivity(Class.forName(service.started.getComponent().getClassName())
                .asSubclass(Activity.class), service.started).setup().get();
        assertEquals("fail 11001901 Authorization failed",
                service.result(shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent()));
    }
}
