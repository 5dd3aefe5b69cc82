/*
 * Checks that asking about a subscription leaves the stored token in place, using PushTool's
 * shared INSTANCE. init binds it to the Robolectric application, and saveSubscription stores a
 * token stamped with the current time. Two isSubscribed calls follow, and getSubscribeToken must
 * still return the same token.
 */
package com.huawei.fastapp.api.module.hwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Asking whether an app is subscribed to push messages leaves its stored push token in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.pushtooltest")
public class PushToolTest {
    @Test
    public void isSubscribedKeepsTheToken() {
        PushTool.INSTANCE.init(RuntimeEnvironment.getApplication());
        PushTool.INSTANCE.saveSubscription("com.example.news", "apptoken1", System.currentTimeMillis());

        assertTrue(PushTool.INSTANCE.isSubscribed("com.example.news"));
        // The second call must also succeed, which shows the first one did not remove the
        // subscription it read.
        assertTrue(PushTool.INSTANCE.isSubscribed("com.example.news"));
        assertEquals("apptoken1", PushTool.INSTANCE.getSubscribeToken("com.example.news"));
    }
}
