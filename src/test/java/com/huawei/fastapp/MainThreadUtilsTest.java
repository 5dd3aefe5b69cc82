/*
 * assertMainThread runs on the test thread, which Robolectric treats as the main thread.
 * assertNotMainThread runs on a new thread, whose uncaught error goes into a one-slot array that
 * the lambda can write and the test reads after join.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadUtilsTest {
    @Test
    public void eachAssertionPassesOnTheThreadItsNameSays() throws Exception {
        MainThreadUtils.assertMainThread();
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(MainThreadUtils::assertNotMainThread);
        worker.setUncaughtExceptionHandler((thread, error) -> failure[0] = error);
        worker.start();
        worker.join();
        assertNull(failure[0]);
    }
}
