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
    public void accountInfoIsKeptPerTypeUntilDeleted() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        AccountInfoRepository repository = new AccountInfoRepository();
        offMain(() -> {
            assertTrue(repository.insertOrUpdateAccountInfoEntity(context, 1, "first"));
            assertTrue(repository.insertOrUpdateAccountInfoEntity(context, 2, "other"));
            assertTrue(repository.insertOrUpdateAccountInfoEntity(context, 1, "second"));
            assertEquals("second", repository.queryAccountInfoEntity(context, 1));
            repository.delAccountInfoEntity(context, 1);
            assertNull(repository.queryAccountInfoEntity(context, 1));
            assertEquals("other", repository.queryAccountInfoEntity(context, 2));
        });
    }

    @Test
    public void offlineReportOfAnUnknownAppIsEmptyAndAWriteReplacesIt() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        OfflineReportInfoRepository repository = new OfflineReportInfoRepository();
        offMain(() -> {
            assertEquals("", repository.queryReportInfoEntity(context, "app1"));
            assertTrue(repository.insertOrUpdateReportInfoEntity(context, "app1", "[1]"));
            assertTrue(repository.insertOrUpdateReportInfoEntity(context, "app1", "[2]"));
            assertEquals("[2]", repository.queryReportInfoEntity(context, "app1"));
            repository.deleteReportInfo(context, "app1");
            assertEquals("", repository.queryReportInfoEntity(context, "app1"));
        });
    }

    @Test
    public void whiteListBatchKeepsTheLastEntryOfARepeatedType() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        NetworkLessWhiteListRepository repository = new NetworkLessWhiteListRepository();
        offMain(() -> {
            repository.insertOrUpdateWhiteListEntities(context,
                Arrays.asList(new Pair<>(1, "a"), new Pair<>(2, "b"), new Pair<>(1, "c")));
            assertEquals("c", repository.queryWhiteListEntity(context, 1));
            assertEquals("b", repository.queryWhiteListEntity(context, 2));
            assertNull(repository.queryWhiteListEntity(context, 3));
        });
    }
}
