/*
 * Runs Room database work and retries it when SQLite reports the database as locked. It waits 100
 * ms times the attempt count between tries and stops after three attempts. Any other exception
 * ends the work at once. The execute methods pass the Runnable retry loop to ThreadUtil.execute.
 * The Supplier version returns the value, or null on failure. The Runnable version reports
 * failures through an optional callback.
 */
package com.huawei.ascf.common.db;

import android.database.sqlite.SQLiteDatabaseLockedException;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;

import java.util.function.Supplier;

public class RoomHelper {
    public static final String TAG = "RoomHelper";

    /**
     * With no callback, failures here are only logged.
     */
    public static void execute(@NonNull Runnable task) {
        ThreadUtil.execute(() -> {
            safeRoomOperation(task, null);
        });
    }

    public static void execute(@NonNull Runnable task, IResult<String> cb) {
        ThreadUtil.execute(() -> {
            safeRoomOperation(task, cb);
        });
    }

    /**
     * Trace when every attempt hits the lock: the first fails, retryCount becomes 1 and the thread
     * sleeps 100 ms. Then it sleeps 200 ms, then 300 ms, after which the loop ends and null is
     * returned, so the last failure also costs a wait. A supplier that itself returns null gives
     * the caller the same null.
     */
    public static <T> T safeRoomOperation(@NonNull Supplier<T> supplier) {
        int maxRetries = 3;
        int retryCount = 0;
        while (retryCount < maxRetries) {
            try {
                return supplier.get(); // Execute the database operation
            } catch (SQLiteDatabaseLockedException e) {
                AscfTrace.w(TAG, "Database is locked, retrying... attempt=" + retryCount);
                retryCount++;
                long waitTime = 100 * retryCount;
                try {
                    Thread.sleep(waitTime); // Wait before retrying
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag, which sleep cleared, so code up the stack can
                    // still see it; no further attempt is made.
                    Thread.currentThread().interrupt();
                    break;
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "Unexpected error: " + e.getMessage());
                break;
            }
        }
        AscfTrace.e(TAG, "Failed after retries due to database lock");
        return null;
    }

    /**
     * cb may be null. It receives a message on interruption, on a non-lock exception, or when
     * all three attempts hit the lock.
     */
    public static void safeRoomOperation(@NonNull Runnable task, IResult<String> cb) {
        int maxRetries = 3;
        int retryCount = 0;

        // Unlike the Supplier version, a third lock failure reports to cb and stops without
        // sleeping, so the total wait is 100 ms plus 200 ms. A task that did part of its work
        // before throwing is run again from the start.
        while (retryCount < maxRetries) {
            try {
                task.run(); // Execute the database operation
                return; // Exit if successful
            } catch (SQLiteDatabaseLockedException e) {
                AscfTrace.w(TAG, "Database is locked, retrying... attempt=" + retryCount);
                retryCount++;
                if (retryCount >= maxRetries) {
                    if (cb != null) {
                        cb.onResult(e.getMessage());
                    }
                    break;
                }

                try {
                    long waitTime = 100 * retryCount; // Increase wait time for each retry
                    Thread.sleep(waitTime);
                } catch (InterruptedException e1) {
                    if (cb != null) {
                        cb.onResult(e1.getMessage());
                    }
                    Thread.currentThread().interrupt();
                    break;
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "Unexpected error: " + e.getMessage());
                if (cb != null) {
                    cb.onResult(e.getMessage());
                }
                break;
            }
        }

        // Reached when retries are exceeded or the operation failed
        AscfTrace.e(TAG, "Failed after retries due to database lock");
    }
}
