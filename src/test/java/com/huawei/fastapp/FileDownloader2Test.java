package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FileDownloader2Test {
    @Test
    public void asyncDownloadOfANonHttpUrlReportsAnError() throws Exception {
        // The count is 1 and either callback releases it, so a completion would also end the wait,
        // but error would then stay 0 and the last assertion fails.
        CountDownLatch done = new CountDownLatch(1);
        // Atomic because the listener is called from the download's own flow, not necessarily the
        // test thread.
        AtomicInteger error = new AtomicInteger();
        FileDownloader2.getInstance().downloadAsync2(new ResourceInfo("file:///data/feature.json"),
            RuntimeEnvironment.getApplication(), new DownloadListener3() {
                @Override
                public void onProgress(int doneBytes, int total) {
                }

                @Override
                public void onError(int errorCode) {
                    error.set(errorCode);
                    done.countDown();
                }

                @Override
                public void onComplete(File rpk) {
                    done.countDown();
                }
            });

        // await returns false when neither callback arrives within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, error.get());
    }
}
