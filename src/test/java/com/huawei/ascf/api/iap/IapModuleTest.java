package com.huawei.ascf.api.iap;

import static org.junit.Assert.assertEquals;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.hms.iap.entity.OrderStatusCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * In-app purchases: only a service whose signature the account gateway knows reaches the purchase service, which
 * answers that nobody is signed in, that no order is paid and that nothing is owned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class IapModuleTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws Exception {
        purchaseServiceFailsWith(OrderStatusCode.ORDER_HWID_NOT_LOGIN);
        service.stop();
    }

    private static void purchaseServiceFailsWith(int code) throws ClassNotFoundException {
        ReflectionHelpers.callStaticMethod(Class.forName("com.huawei.hms.iap.StandInIapClient"),
                "setFailureCodeForTest", ReflectionHelpers.ClassParameter.from(int.class, code));
    }

    @Test
    public void purchasesAreRefusedUntilTheServiceIsVerifiedAndSomeoneSignsIn() throws Exception {
        String order = "[{\"productId\":\"gem\",\"productType\":0}]";
        // an unsigned service gets the sign-in error, before its arguments are looked at
        assertEquals("fail 11000101 Failed to check the fingerprint of the app bundle.Fingerprint verification error.",
                service.call("service.iap", "createIap", "[{\"productId\":\"gem\",\"productType\":9}]"));
        service.signedAndVerified("AB:CD");
        assertEquals("fail 102 productType is not available",
                service.call("service.iap", "createIap", "[{\"productId\":\"gem\",\"productType\":9}]"));
        assertEquals("fail 50000201 60050: not signed in", service.call("service.iap", "queryIapEnvStatus", "[{}]"));
        assertEquals("fail 50000301 60050: no payment service", service.call("service.iap", "createIap", order));
    }

    @Test
    public void aSignedInUserOwnsNothingAndCantPay() throws Exception {
        service.signedAndVerified("AB:CD");
        purchaseServiceFailsWith(0);
        assertEquals("success null", service.call("service.iap", "queryIapEnvStatus", "[{}]"));
        assertEquals("success {\"purchaseDataList\":\"[]\"}",
                service.call("service.iap", "queryIap", "[{\"productType\":0}]"));
        assertEquals("fail 50000301 -1: no payment service",
                service.call("service.iap", "createIap", "[{\"productId\":\"gem\",\"productType\":0}]"));
        assertEquals("fail 50000401 60052: not owned", service.call("service.iap", "finishIap",
                "[{\"purchaseToken\":\"t1\",\"productType\":0,\"purchaseOrderId\":\"o1\"}]"));
    }
}
