package com.huawei.fastapp.api.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.share as ApiRegistry registers it: a text share opens the system chooser (titled "Share") over the
 * script's text, and a chooser the user backs out of answers the script with cancel. A file share hands the file out
 * as a content uri of &lt;package&gt;.fastappfileprovider (ShareFileProvider's roots), which the receiving app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ShareModuleTest {
    @After
    public void tearDown() {
        InterceptorRegistry.setHook(null);
    }

    @Test
    public void shareTextOpensTheChooserAndCancelReachesTheScript() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.quotes", "system.share", ShareModule.class, false);
        Activity activity = script.loader;
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());

        script.call("share", "[\"{\\\"type\\\":\\\"text/plain\\\",\\\"data\\\":\\\"Carpe diem\\\"}\", \"cb1\"]");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Carpe diem", send.getStringExtra(Intent.EXTRA_TEXT));

        QAModuleManager.onActivityResult(script.page.getInstanceId(), 3, Activity.RESULT_CANCELED, null);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("cancel"));
    }

    /** A file of the app's package is copied to the app's cache and handed out from there. */
    @Test
    public void shareFileOfTheAppHandsOutAContentUriTheReceiverCanRead() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.quotes", "system.share", ShareModule.class, false);
        Activity activity = script.loader;
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        // a file of the installed package
        Files.write(new File(script.page.getPackageInfo().getAppPath(), "poem.pdf").toPath(),
            "Carpe diem".getBytes(StandardCharsets.UTF_8));

        script.call("share", "[\"{\\\"type\\\":\\\"application/pdf\\\",\\\"data\\\":\\\"/poem.pdf\\\"}\", \"cb1\"]");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".fastappfileprovider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals("Carpe diem", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A network file, or a file that isn't there, is refused as an invalid parameter (202), with nothing opened. */
    @Test
    public void shareOfANetworkOrMissingFileIsRefused() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.quotes", "system.share", ShareModule.class, false);
        Activity activity = script.loader;

        script.call("share", "[\"{\\\"type\\\":\\\"image/png\\\",\\\"data\\\":\\\"https://example.com/a.png\\\"}\", \"cb1\"]");
        String network = script.answer("cb1");
        assertTrue(network, network != null && network.contains("network file") && network.contains("202"));
        script.call("share", "[\"{\\\"type\\\":\\\"image/png\\\",\\\"data\\\":\\\"/missing.png\\\"}\", \"cb2\"]");
        String missing = script.answer("cb2");
        assertTrue(missing, missing != null && missing.contains("202"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
