package com.huawei.ascf.common.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabaseLockedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A database task with a result callback: its caller (e.g. the package cleanup, which waits for the callback) learns
 * that the task failed.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomHelperTest {
    @Test
    public void theCallerLearnsThatTheDatabaseStayedLocked() {
        String[] answer = new String[1];
        RoomHelper.safeRoomOperation(() -> {
            throw new SQLiteDatabaseLockedException("database is locked");
        }, result -> answer[0] = result);
        assertEquals("database is locked", answer[0]);
    }
}
