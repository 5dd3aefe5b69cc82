package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start's device as a phone (PhoneDevice): a hosted app of the test's own, served by the store stand-in in place
 * of Notes Lite's package (src/test/resources/com/huawei/fastapp/start/device: its source in src/, the package in
 * rpk/, JAR-signed with a key made for it and not kept), opened with its home card's Open. Its page asks the telecom
 * info as it loads; its texts Scan, Pay and Wifi call barcode.scan, petalpay's startQuickAppPay and
 * wifi.getConnectedWifi, each answer in a toast. After Allow, the system's permission dialog allows the camera and the
 * scan opens its capture screen (the scan kit's stand-in, which cancels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.phonedevicetest", shadows = ShadowDefaultNetworkReport.class)
public class PhoneDeviceTest {
    private final StartCommand start = new StartCommand();

    @After
    public void stop() throws Exception {
        start.stopStore();
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void afterAllowTheScanOpensItsCaptureScreen() throws Exception {
        PhoneDeviceTest.open(start, "--click", "Scan", "--click", "button1");
        // the system's dialog allowed the camera; the capture screen (the scan kit's stand-in cancels) answered
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));
        assertTrue(StartCommand.await(() -> ShadowToast.showedToast("barcode.scan: cancel")));
    }

    /**
     * The start past the agreement with the store stand-in, which serves the test's app in place of Notes Lite's
     * package from the moment it answers; the app opened from its home card, then the taps.
     */
    static Activity open(StartCommand start, String... taps) throws Exception {
        YogaLibrary.loadInThisSandbox();
        Field store = StartCommand.class.getDeclaredField("store");
        store.setAccessible(true);
        Field rpkDir = StoreServer.class.getDeclaredField("rpkDir");
        rpkDir.setAccessible(true);
        Thread serve = new Thread(() -> {
            try {
                while (store.get(start) == null) {
                    Thread.sleep(10);
                }
                rpkDir.set(store.get(start), new File("src/test/resources/com/huawei/fastapp/start/device/rpk"));
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        serve.setDaemon(true);
        serve.start();
        List<String> args = new ArrayList<>(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Notes Lite", "--click", "oppo_open_btn"));
        args.addAll(Arrays.asList(taps));
        return start.run(args);
    }
}
