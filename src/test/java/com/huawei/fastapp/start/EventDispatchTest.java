/*
 * Checks that CheckParamUtils sends its failure result to the handler set on EventDispatcher, and
 * only when its last argument asks it to.
 */
package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.CheckParamUtils;
import com.huawei.fastapp.Event;
import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.JumpResultEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatchTest {
    @After
    public void tearDown() {
        // The handler is static, so resetting it to null stops later code from adding events to
        // this test's list.
        EventDispatcher.setHandler(null);
    }

    /** A failed parameter check sends its 90002 result to the handler that start-up registers, only when asked to. */
    @Test
    public void failedParamCheckReachesRegisteredHandler() {
        List<Event> events = new ArrayList<>();
        EventDispatcher.setHandler(events::add);

        // A null object fails the check and still returns true here, but the false flag sends no
        // event.
        assertTrue(CheckParamUtils.checkObjectParam(null, "GetSession", "session", false));
        assertEquals(0, events.size());

        // An empty list fails too, and the true flag sends exactly one JumpResultEvent carrying
        // the call name.
        assertTrue(CheckParamUtils.checkListParam(new ArrayList<>(), "SilentSignIn", "scopes", true));
        assertEquals(1, events.size());
        JumpResultEvent event = (JumpResultEvent) events.get(0);
        assertEquals("SilentSignIn", event.getName());
        assertEquals(90002, event.getResultCode());
    }
}
