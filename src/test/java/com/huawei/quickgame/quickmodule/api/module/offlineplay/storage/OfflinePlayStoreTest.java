package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

/**
 * The offline-play stores share one Room database (a process singleton), so they are exercised in
 * one test against one application.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayStoreTest {
    /** Room refuses queries on the main thread, so the stores are used from a worker as the app does. */
    private static void offMain(Runnable body) throws Throwable {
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
    public void offlinePlayStoresKeepOneRowPerKeyUntilDeleted() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        AccountInfoRepository accounts = new AccountInfoRepository();
        OfflineReportInfoRepository reports = new OfflineReportInfoRepository();
        NetworkLessWhiteListRepository whiteLists = new NetworkLessWhiteListRepository();
        offMain(() -> {
            assertTrue(accounts.insertOrUpdateAccountInfoEntity(context, 1, "first"));
            assertTrue(accounts.insertOrUpdateAccountInfoEntity(context, 2, "other"));
            assertTrue(accounts.insertOrUpdateAccountInfoEntity(context, 1, "second"));
            assertEquals("second", accounts.queryAccountInfoEntity(context, 1));
            accounts.delAccountInfoEntity(context, 1);
            assertNull(accounts.queryAccountInfoEntity(context, 1));
            assertEquals("other", accounts.queryAccountInfoEntity(context, 2));

            // An app with nothing stored reads as "", and a new report replaces the old one.
            assertEquals("", reports.queryReportInfoEntity(context, "app1"));
            assertTrue(reports.insertOrUpdateReportInfoEntity(context, "app1", "[1]"));
            assertTrue(reports.insertOrUpdateReportInfoEntity(context, "app1", "[2]"));
            assertEquals("[2]", reports.queryReportInfoEntity(context, "app1"));
            reports.deleteReportInfo(context, "app1");
            assertEquals("", reports.queryReportInfoEntity(context, "app1"));

            // A repeated type later in the batch overwrites the earlier entry.
            whiteLists.insertOrUpdateWhiteListEntities(context,
                Arrays.asList(new Pair<>(1, "a"), new Pair<>(2, "b"), new Pair<>(1, "c")));
            assertEquals("c", whiteLists.queryWhiteListEntity(context, 1));
            assertEquals("b", whiteLists.queryWhiteListEntity(context, 2));
            assertNull(whiteLists.queryWhiteListEntity(context, 3));
        });
    }
}
