/*
 * Runs CoverInfoRepository on a worker thread and checks how it stores one cover URL per game. It
 * checks that an unknown game reads as null and that a second insert for the same game replaces
 * its URL. It also checks which rows the obsolete query returns once there are more than 100, and
 * that a delete reports TRUE on its first call and FALSE on a repeat.
 */
package com.huawei.quickgame.quickmodule.api.module.cover.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoverInfoRepositoryTest {
    /** Room refuses queries on the main thread, so the store is used from a worker as the cover manager does. */
    private static void offMain(Runnable body) throws Throwable {
        // A failure inside the worker, including an AssertionError, is kept here and rethrown on
        // the test thread, so JUnit sees it.
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        worker.start();
        // Joining makes the test wait for every assertion in the body before it can pass.
        worker.join();
        if (error.get() != null) {
            throw error.get();
        }
    }

    @Test
    public void coverUrlIsKeptPerGameAndOnlyRowsBeyondTheNewestHundredAreObsolete() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        CoverInfoRepository repository = new CoverInfoRepository();
        offMain(() -> {
            assertNull(repository.queryCoverUrl(context, "com.game.cover"));
            // The same package is written twice, with times 1 and 2. The second write replaces the
            // URL.
            assertTrue(repository.insertOrUpdateCoverInfoEntity(context, "com.game.cover", "https://a/1.jpg", 1L));
            assertTrue(repository.insertOrUpdateCoverInfoEntity(context, "com.game.cover", "https://a/2.jpg", 2L));
            assertEquals("https://a/2.jpg", repository.queryCoverUrl(context, "com.game.cover"));
            // With just one row stored, nothing is beyond the newest hundred.
            assertTrue(repository.queryObsoleteCoverInfo(context).isEmpty());

            // 101 more rows, all newer: the oldest two (n0 and the first game) fall beyond the newest 100, newest first.
            for (int i = 0; i < 101; i++) {
                // The rows get times 100 to 200, for 102 rows in all. The newest 100 are n1 to
                // n100, which leaves n0 (time 100) and com.game.cover (time 2) as obsolete, with
                // the later time first.
                repository.insertOrUpdateCoverInfoEntity(context, "com.game.n" + i, "https://n/" + i, 100L + i);
            }
            List<CoverInfoEntity> obsolete = repository.queryObsoleteCoverInfo(context);
            assertEquals(2, obsolete.size());
            assertEquals("com.game.n0", obsolete.get(0).getPackageName());
            assertEquals("com.game.cover", obsolete.get(1).getPackageName());

            // The first delete removes the row and reports TRUE. The repeat finds none and reports
            // FALSE.
            assertEquals(Boolean.TRUE, repository.deleteCoverInfo(context, "com.game.cover"));
            assertEquals(Boolean.FALSE, repository.deleteCoverInfo(context, "com.game.cover"));
            assertNull(repository.queryCoverUrl(context, "com.game.cover"));
        });
    }
}
