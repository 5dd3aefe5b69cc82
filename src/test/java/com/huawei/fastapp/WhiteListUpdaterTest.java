/*
 * Calls WhiteListCallback directly with three final outcomes: a failure, an HTTP error and a
 * success whose JSON holds no fields. Each case gets its own latch with count 1. A count of 0
 * afterwards shows the callback counted that latch down.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WhiteListUpdaterTest {
    /**
     * The launch waits on the latch (LaunchActivityTask.awaitWhitelistUpdate): the retry's failure, its HTTP error
     * and an answer that carries no new whitelist each release it.
     */
    @Test
    public void everyLastAnswerReleasesTheLatch() {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch failed = new CountDownLatch(1);
        // The last constructor argument is true here and in the HTTP error case, and false in the
        // success case.
        new WhiteListCallback(new WhiteListRequestTask(context, false, failed, null, true), "1").onFail(500, "fail");
        assertEquals(0, failed.getCount());

        CountDownLatch httpError = new CountDownLatch(1);
        new WhiteListCallback(new WhiteListRequestTask(context, false, httpError, null, true), "1")
            .onHttpError(503, null);
        assertEquals(0, httpError.getCount());

        CountDownLatch latest = new CountDownLatch(1);
        // An empty JSONObject carries no new whitelist, yet the success path still has to release
        // the latch.
        new WhiteListCallback(new WhiteListRequestTask(context, false, latest, null, false), "1")
            .onSuccess(new JSONObject());
        assertEquals(0, latest.getCount());
    }
}
