/*
 * Checks the AAID and push modules through a RunningService. getAAID keeps answering the same id,
 * shaped like a UUID, until deleteAAID removes it, and the next getAAID then answers a different
 * id. getPushToken is refused as unsupported and deletePushToken fails.
 */
package com.huawei.ascf.api.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The push group: the service's anonymous id stays the same until the service deletes it; push tokens aren't
 * offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class PushModulesTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        // The id stored for APP_ID is deleted after each test, so no test starts with one left by
        // another.
        AAID.getInstance().deleteByAppId(RunningService.APP_ID);
        service.stop();
    }

    @Test
    public void aaidStaysUntilDeletedThenANewOneIsMade() throws Exception {
        String first = service.call("service.AAID", "getAAID", "[{}]");
        // 36 characters of lowercase hex digits and hyphens.
        assertTrue(first, first.matches("success \\{\"AAID\":\"[0-9a-f-]{36}\"}"));
        assertEquals(first, service.call("service.AAID", "getAAID", "[{}]"));
        assertEquals("success null", service.call("service.AAID", "deleteAAID", "[{}]"));
        assertNotEquals(first, service.call("service.AAID", "getAAID", "[{}]"));
    }

    @Test
    public void pushTokensAreNotOffered() throws Exception {
        assertEquals("fail 11001201 getPushToken is not currently supported",
                service.call("service.push", "getPushToken", "[{}]"));
        // Any failure code is accepted for deletePushToken.
        assertTrue(service.call("service.push", "deletePushToken", "[{}]").startsWith("fail "));
    }
}
