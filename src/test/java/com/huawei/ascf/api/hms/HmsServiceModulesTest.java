/*
 * Calls the payment and user-profile modules on a running service created anew before each test.
 * requestPayment's answers show its checks in order: a missing orderStr, a null one, a non-string
 * one, then a well-formed order that still fails the app bundle's fingerprint check.
 * getUserProfile is started without waiting for an answer; the test waits until the service
 * records a started activity, builds that activity and passes its result back, which the module
 * answers as an authorization failure.
 */
package com.huawei.ascf.api.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
 * The payment and user-profile APIs: a payment's order is checked before the service's signature, and the user
 * profile needs a sign-in that nobody gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class HmsServiceModulesTest {
    private RunningService service;

    @Before
    public void setUp() {
        // Built in @Before so each test gets a fresh service, which @After stops.
        service = new RunningService();
    }

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void paymentChecksTheOrderThenTheServicesSignature() throws Exception {
        assertEquals("huawei", service.callSync("service.payment", "getProvider", "[]"));
        // An empty object fails with 102, while an explicit null orderStr gets past that check and
        // fails as a payment with 50000101.
        assertEquals("fail 102 orderStr is required.", service.call("service.payment", "requestPayment", "[{}]"));
        assertEquals("fail 50000101 Pay failed.",
                service.call("service.payment", "requestPayment", "[{\"orderStr\":null}]"));
        // A number in place of the order string is a parameter error, still before any signature
        // check.
        assertEquals("fail 50000101 Parameter error.",
                service.call("service.payment", "requestPayment", "[{\"orderStr\":7}]"));
        // an unsigned service's order isn't sent
        assertEquals("fail 11000101 Failed to check the fingerprint of the app bundle.Fingerprint verification error.",
                service.call("service.payment", "requestPayment", "[{\"orderStr\":\"{\\\"amount\\\":1}\"}]"));
    }

    @Test
    public void userProfileAsksTheUserToSignInAndFailsWhenTheyDont() throws Exception {
        // the silent sign-in finds no account: the sign-in screen comes up
        service.invoke("system.userInfo", "getUserProfile", "[{}]");
        // await polls the condition and returns false if no activity is started in time, which
        // fails the test instead of hanging.
        assertTrue(service.await(() -> service.started != null));
        // The sign-in screen is built from the class its intent names; the result it sets when run
        // with no account is handed to the module as the answer.
        Activity signIn = Robolectric.buildActivity(Class.forName(service.started.getComponent().getClassName())
                .asSubclass(Activity.class), service.started).setup().get();
        assertEquals("fail 11001901 Authorization failed",
                service.result(shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent()));
    }
}
