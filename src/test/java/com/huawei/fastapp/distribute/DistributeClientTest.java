/*
 * Drives DistributeClient against DistributeService inside Robolectric. The first test registers a
 * DownloadCallback2 listener under the same string it uses as request id and package name. It then
 * starts a remote download for a package that has no store route and polls until
 * onTransferShareData delivers a result, which must carry code 11 and a finished task. The second
 * test builds its own client on the Application, registers a listener and then schedules its
 * removal. It then advances the main looper past one minute and expects the service to have been
 * stopped.
 */
package com.huawei.fastapp.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.DownloadCallback2;
import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.distribute.service.DistributeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rpk download: a request through DistributeClient reaches DistributeService; when the store
 * can't tell the package (no store route here), the listener registered for the request gets a
 * finished failure.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons (this client, bound to the first Application) start fresh
@Config(instrumentedPackages = "sandbox.distributeclienttest")
public class DistributeClientTest {
    @Test
    public void unknownPackageEndsInFinishedFailure() throws Exception {
        ShellTests.initApp();
        // The callback can arrive on another thread while the test thread polls, so the result
        // goes through an AtomicReference.
        AtomicReference<RpkShareData> result = new AtomicReference<>();
        DownloadCallback2 listener = new DownloadCallback2.Stub() {
            @Override
            public void onTransferShareData(RpkShareData data) {
                result.set(data);
            }

            @Override
            public void onTransferPreviewInfo(QueryInfo queryInfo) {
            }
        };
        // getInstance returns the process-wide client, and the class's own sandbox means it starts
        // fresh here.
        DistributeClient client = DistributeClient.getInstance();
        client.registerListener("com.example.absent", listener);
        RpkDownloadRequest request = new RpkDownloadRequest();
        request.setRequestId("com.example.absent");
        request.setPackageName("com.example.absent");
        request.setRpkStatus(1);
        client.startRemoteDownload(request);

        // Polls at most 1500 times with 20 ms sleeps, about 30 s in all. Each round idles the main
        // looper so that work posted by the client and the service runs, and the loop stops as
        // soon as a result is set.
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result.get());
        assertEquals("com.example.absent", result.get().getPackageName());
        assertEquals(11, result.get().getCode());
        assertTrue(result.get().isTaskFinished());
    }

    /** A client left with no listeners for a minute unbinds and stops the service it started. */
    @Test
    public void idleClientStopsTheService() throws Exception {
        Application app = ShellTests.initApp();
        DownloadCallback2 listener = new DownloadCallback2.Stub() {
            @Override
            public void onTransferShareData(RpkShareData data) {
            }

            @Override
            public void onTransferPreviewInfo(QueryInfo queryInfo) {
            }
        };
        // The test builds a new client rather than using getInstance, so the idle timer depends
        // only on this test's registration and removal.
        DistributeClient client = new DistributeClient(app);
        client.registerListener("com.example.idle", listener);
        // Idling here lets the work posted by the registration finish before the listener is
        // removed.
        ShadowLooper.idleMainLooper();
        client.postUnregisterListener(listener);
        // Advancing the main looper by 61 seconds passes the one-minute idle delay in one step,
        // without real waiting.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(DistributeService.class.getName(), stopped.getComponent().getClassName());
    }
}
