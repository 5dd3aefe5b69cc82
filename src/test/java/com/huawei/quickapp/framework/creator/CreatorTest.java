/*
 * Builds one unit that records that it ran, puts it in a main-thread group, and runs that group
 * through a Creator. The test checks that get reports the group done within five seconds and that
 * the unit ran once the main looper is idled.
 */
package com.huawei.quickapp.framework.creator;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Creator runs the units of a UI-thread group too: startWorker hands them to the main thread, and get counts them
 * as done.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorTest {
    @Test
    public void aUiGroupsUnitRunsOnTheMainThread() {
        AtomicBoolean ran = new AtomicBoolean();
        Unit<Object> unit = Unit.UnitFactory.getInstance().create(new Unit.UnitBuilder().name("creator-test-ui-unit")
            .priority(Priority.PRIORITY_NORNAL).task(u -> {
                ran.set(true);
                return void.class;
            }));
        Group group = Group.ofMainGroup("creator-test-ui-group");
        group.add(unit);
        Creator creator = new Creator("creator-test-process", "creator-test", Collections.singletonList(group));

        creator.startWorker();

        assertTrue(creator.get(5, TimeUnit.SECONDS));
        // The main looper is idled before checking ran, since startWorker hands the unit to the
        // main thread.
        ShadowLooper.idleMainLooper();
        assertTrue(ran.get());
    }
}
