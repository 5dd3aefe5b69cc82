package com.huawei.ascf.api.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An atomic service's message subscription reaches the host's push subscription, which the app's initialisation
 * hands to the runtime (AtomicServiceProxyImpl.setPushMsgSubscribe), and its answer comes back to the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.subscribemoduletest", shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class SubscribeModuleTest {
    @Test
    public void theServicesSubscriptionIsAnsweredByTheHostsPushSubscription() throws Exception {
        ShellTests.initApp();
        RunningService service = new RunningService();
        try {
            // more templates than one request may name
            assertEquals("fail 14000523 Templates count out of max bounds", service.call("service.subscribe",
                    "requestSubscribeMessage", "[{\"tmplIds\":[\"t1\",\"t2\",\"t3\",\"t4\"]}]"));
            // the device has no push token (no HMS Core), so its registration with the push server is refused
            assertEquals("fail 101 common error", service.call("service.subscribe", "requestSubscribeMessage",
                    "[{\"tmplIds\":[\"t1\"]}]"));
            // the user hasn't agreed to the app's terms: no request goes to the notification server
            assertEquals("fail 101 common error", service.call("service.subscribe", "querySubscribeSetting", "[{}]"));
            // with the app's notifications switched off the request is refused (and the guide to switch them on shown)
            shadowOf(service.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            assertEquals("fail 14000524 The main switch is switched off", service.call("service.subscribe",
                    "requestSubscribeMessage", "[{\"tmplIds\":[\"t1\"]}]"));
        } finally {
            service.stop();
        }
    }
}
