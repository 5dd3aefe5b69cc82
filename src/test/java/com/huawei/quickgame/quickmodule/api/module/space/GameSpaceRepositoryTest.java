/*
 * Runs GameSpaceRepository on a worker thread and checks that each package keeps one game-space
 * row. It checks that a later insert for the same package replaces both the JSON and the update
 * time, and that an unknown package reads as null for both.
 */
package com.huawei.quickgame.quickmodule.api.module.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameSpaceRepositoryTest {
    /** Room refuses queries on the main thread, so the store is used from a worker as the app does. */
    private static void offMain(Runnable body) throws Throwable {
        // A failure inside the worker is held here and rethrown after the join, so it fails the
        // test rather than ending silently with the thread.
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        worker.start();
        worker.join();
        if (error.get() != null) {
            throw error.get();
        }
    }

    @Test
    public void gameSpaceIsStoredPerPackageAndReplacedOnUpdate() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        GameSpaceRepository repository = new GameSpaceRepository();
        offMain(() -> {
            assertNull(repository.queryGameSpace(context, "com.game.a"));
            // The update time and the JSON are stored together, and both are read back separately
            // below.
            assertTrue(repository.insertOrUpdateGameSpaceEntity(context, "com.game.a", 100L, "{\"v\":1}"));
            assertTrue(repository.insertOrUpdateGameSpaceEntity(context, "com.game.b", 200L, "{\"v\":2}"));
            // The second write for com.game.a replaces time 100 with 300 and JSON v1 with v3,
            // while com.game.b is left unchanged.
            assertTrue(repository.insertOrUpdateGameSpaceEntity(context, "com.game.a", 300L, "{\"v\":3}"));
            assertEquals("{\"v\":3}", repository.queryGameSpace(context, "com.game.a"));
            assertEquals(Long.valueOf(300L), repository.queryGameSpaceUpdateTime(context, "com.game.a"));
            assertEquals("{\"v\":2}", repository.queryGameSpace(context, "com.game.b"));
            // A package with no row reads as null for its update time as well as for its JSON.
            assertNull(repository.queryGameSpaceUpdateTime(context, "com.game.c"));
        });
    }
}
