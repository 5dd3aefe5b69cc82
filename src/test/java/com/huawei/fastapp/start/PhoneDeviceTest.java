package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start's device as a phone (PhoneDevice): a hosted app of the test's own, served by the store stand-in in place
 * of Notes Lite's package (src/test/resources/com/huawei/fastapp/start/phone/rpk/, JAR-signed with a key made for it
 * and not kept, its source beside it), opened with its home card's Open. Its page asks the telecom info as it loads;
 * its texts Scan, Pay and Wifi call barcode.scan, petalpay's startQuickAppPay and wifi.getConnectedWifi, each answer in
 * a toast. After Allow, the system's permission dialog allows the camera and the scan opens its capture screen (the
 * scan kit's stand-in, which cancels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.phonedevicetest", shadows = ShadowDefaultNetworkReport.class)
public class PhoneDeviceTest {
    private static final String PACKAGE = "src/test/resources/com/huawei/fastapp/start/phone/rpk/"
            + "com.example.quick.notes.rpk";

    private final StartCommand start = new StartCommand();

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        start.stopStore();
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void afterAllowTheScanOpensItsCaptureScreen() throws Exception {
        PhoneDeviceTest.open(start, store.getRoot(), "--click", "Scan", "--click", "button1");
        // the system's dialog allowed the camera; the capture screen (the scan kit's stand-in cancels) answered
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));
        assertTrue(StartCommand.await(() -> ShadowToast.showedToast("barcode.scan: cancel")));
    }

    /**
     * The start past the agreement with the store stand-in, serving the test's app in place of Notes Lite's package
     * (the stand-in's catalogue and this package in a folder of the test's, as -Dstart.store gives it); the app opened
     * from its home card, then the taps.
     */
    static Activity open(StartCommand start, File folder, String... taps) throws Exception {
        YogaLibrary.loadInThisSandbox();
        new File(folder, "rpk").mkdirs();
        Files.copy(new File("stubs/storeserver/catalogue.json").toPath(), new File(folder, "catalogue.json").toPath());
        Files.copy(new File(PACKAGE).toPath(), new File(folder, "rpk/com.example.quick.notes.rpk").toPath());
        System.setProperty("start.store", folder.getPath());
        List<String> args = new ArrayList<>(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Notes Lite", "--click", "oppo_open_btn"));
        args.addAll(Arrays.asList(taps));
        return start.run(args);
    }
}
