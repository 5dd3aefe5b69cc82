/*
 * Exercises the task library's completion rules. A failed first step passes its exception through
 * a continuation that rethrows it, so the chained task fails with that very exception object. A
 * completion source accepts only its first outcome and replays it to listeners added afterwards. A
 * blocking await gives up with a timeout on a worker thread but is refused outright on the main
 * thread.
 */
package com.huawei.hmf.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Test
    public void failureOfTheFirstStepSkipsTheContinuationResultAndReachesFailureListener() {
        Exception cause = new IllegalStateException("boom");
        Exception[] seen = new Exception[1];
        // The continuation rethrows the first task's exception rather than wrapping it, which is
        // why assertSame below can hold.
        Task<String> chained = Tasks.<Integer>fromException(cause).continueWithTask(task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
            return Tasks.fromResult("never");
        });
        // The assertions right after rely on this listener having already run on the calling
        // thread through the immediate executor.
        chained.addOnFailureListener(TaskExecutors.immediate(), e -> seen[0] = e);
        assertFalse(chained.isSuccessful());
        assertSame(cause, seen[0]);
    }

    @Test
    public void completionSourceSetsOnceAndLateListenersStillRun() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        int[] got = new int[1];
        source.getTask().addOnSuccessListener(TaskExecutors.immediate(), v -> got[0] = v);
        source.setResult(7);
        // Comes after setResult, so it is ignored: the task keeps the result 7 and stays
        // successful.
        source.setException(new Exception("ignored"));
        assertEquals(7, got[0]);
        assertTrue(source.getTask().isSuccessful());
        int[] late = new int[1];
        // Added after completion, this listener still runs at once with the stored value.
        source.getTask().addOnSuccessListener(TaskExecutors.immediate(), v -> late[0] = v);
        assertEquals(7, late[0]);
    }

    @Test
    public void awaitTimesOutOffTheMainThreadAndIsRefusedOnIt() throws Exception {
        TaskCompletionSource<String> never = new TaskCompletionSource<>();
        // await blocks, so it runs on a separate thread; a 50 ms limit on a task nobody completes
        // must end in TimeoutException.
        Future<?> waiting = Executors.newSingleThreadExecutor().submit(() -> {
            try {
                Tasks.await(never.getTask(), 50, TimeUnit.MILLISECONDS);
                fail("await returned");
            } catch (TimeoutException expected) {
                return null;
            }
            return null;
        });
        // Bounds the wait for the worker at 30 seconds, so a hang fails the test instead of
        // stalling it; a fail inside the worker surfaces here as an ExecutionException.
        waiting.get(30, TimeUnit.SECONDS);
        try {
            // Even a task that already holds a result is refused here, because under Robolectric
            // the test thread is the main looper thread.
            Tasks.await(Tasks.fromResult("x"));
            fail("await on the main thread");
        } catch (IllegalStateException expected) {
            // the main looper must not block
        } catch (ExecutionException e) {
            fail(e.toString());
        }
    }
}
