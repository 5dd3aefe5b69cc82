/*
 * Calls the agreement client's sign, check and version-query requests with arguments they reject
 * (an empty token, an empty agreement list) and checks the result each one reports. Each call gets
 * an Outcome, which turns whichever callback fires into one string and releases a latch so the
 * test can wait for it.
 */
package com.huawei.fastapp.app.http.agreement;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.AgreementCheckResponse;
import com.huawei.fastapp.AgreementInfo;
import com.huawei.fastapp.ConsentInfo;
import com.huawei.fastapp.VersionQueryResponse;
import com.huawei.fastapp.utils.BaseHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The agreement server's requests answer a call whose parameters they refuse through the callback
 * that the call passed.
 */
@RunWith(RobolectricTestRunner.class)
public class ASRequestsTest {
    /**
     * Records one callback as text: success with the value, fail with code and message, or http
     * error with the code; the latch opens on the first callback.
     */
    private static final class Outcome<T> implements BaseHttpRequest.ResultCallback2<T> {
        private final CountDownLatch latch = new CountDownLatch(1);

        /**
         * Volatile so a value written by a callback on another thread is seen by the thread
         * reading it in await.
         */
        private volatile String result;

        @Override
        public void onSuccess(T value) {
            result = "success " + value;
            latch.countDown();
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            result = "fail " + errCode + " " + errMsg;
            latch.countDown();
        }

        @Override
        public void onHttpError(int errCode, Throwable e) {
            result = "http error " + errCode;
            latch.countDown();
        }

        String await() throws InterruptedException {
            // Waits at most 5 seconds; if no callback came, result is still null and the assertion
            // fails instead of hanging.
            latch.await(5, TimeUnit.SECONDS);
            return result;
        }
    }

    @Test
    public void signWithoutTokenFailsToItsCallback() throws Exception {
        Outcome<Boolean> outcome = new Outcome<>();
        new ASSignRequest(RuntimeEnvironment.getApplication()).sign("",
            Collections.singletonList(new ConsentInfo()), "1.0", outcome);
        assertEquals("fail -1 param error.", outcome.await());
    }

    @Test
    public void checkWithoutAgreementsFailsToItsCallback() throws Exception {
        Outcome<AgreementCheckResponse> outcome = new Outcome<>();
        new ASCheckRequest(RuntimeEnvironment.getApplication()).queryAgreements("token",
            Collections.<AgreementInfo>emptyList(), "1.0", outcome);
        assertEquals("fail -1 param error.", outcome.await());
    }

    @Test
    public void versionQueryWithoutAgreementsFailsToItsCallback() throws Exception {
        Outcome<VersionQueryResponse> outcome = new Outcome<>();
        new ASGetVersionRequest(RuntimeEnvironment.getApplication()).getVersion(
            Collections.<AgreementInfo>emptyList(), "1.0", outcome, 0, true);
        // The version query's message has no final period, unlike the other two.
        assertEquals("fail -1 param error", outcome.await());
    }
}
