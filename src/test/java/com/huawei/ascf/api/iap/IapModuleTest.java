package com.huawei.ascf.api.iap;

import static org.junit.Assert.assertEquals;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In-app purchases: only a service whose signature the account gateway knows reaches the purchase service, which
 * answers that nobody is signed in and that no order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class IapModuleTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws Exception {
        service.stop();
    }

    @Test
    public void aVerifiedServicesPurchasesAreRefusedWhileNobodyIsSignedIn() throws Exception {
        String order = "[{\"productId\":\"gem\",\"productType\":0}]";
        service.signedAndVerified("AB:CD");
        assertEquals("fail 102 productType is not available",
                service.call("service.iap", "createIap", "[{\"productId\":\"gem\",\"productType\":9}]"));
        assertEquals("fail 50000201 60050: not signed in", service.call("service.iap", "queryIapEnvStatus", "[{}]"));
        assertEquals("fail 50000301 60050: no payment service", service.call("service.iap", "createIap", order));
    }
}
