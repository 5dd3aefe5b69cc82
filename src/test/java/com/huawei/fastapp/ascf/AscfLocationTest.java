package com.huawei.fastapp.ascf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.start.StartCommand;

import org.json.JSONObject;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * An atomic service's system.location getLocation: the store stand-in serves this test's Harbour Tides package (its
 * source beside it, in src/test/resources/com/huawei/fastapp/ascf/location/hap/), whose first page's onLoad asks for
 * a wgs84 fix with altitude and for a fix of an unknown type, and shows each answer in its title. The scope waits for
 * the service's privacy statement (its dialog comes 500 ms after the login), then Android's permission and the
 * scope's own dialog; then the device's fix comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.ascflocationtest")
public class AscfLocationTest {
    private static final String PACKAGE = "src/test/resources/com/huawei/fastapp/ascf/location/hap/"
            + "com.atomicservice.harbour.hap";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void getLocationAnswersTheDevicesFixAfterThePrivacyStatementAndTheScopeAreAllowed() throws Exception {
        // the store stand-in's catalogue, with this test's package in place of Harbour Tides'
        File store = folder.newFolder("hap").getParentFile();
        Files.copy(new File("stubs/storeserver/catalogue.json").toPath(), new File(store, "catalogue.json").toPath());
        Files.copy(new File(PACKAGE).toPath(), new File(store, "hap/com.atomicservice.harbour.hap").toPath());
        System.setProperty("start.store", store.getPath());
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                    "agreement_cn_primary_button", "--click", "Harbour Tides", "--click", "oppo_open_btn", "--click",
                    "Sign in", "--click", "Yes", "--click", "Allow while using"));
            View decor = front.getWindow().getDecorView();
            assertTrue(StartCommand.await(() -> String.valueOf(title(decor)).split(" \\| ").length == 2));
            String[] answers = title(decor).split(" \\| ");
            assertEquals("location-badtype fail {\"errMsg\":\"Param error, message: the value of type is invalid.\","
                    + "\"errCode\":102}", answers[0]);
            assertTrue(answers[1], answers[1].startsWith("location success "));
            JSONObject fix = new JSONObject(answers[1].substring("location success ".length()));
            assertEquals(54.3233, fix.getDouble("latitude"), 1e-9);
            assertEquals(10.1228, fix.getDouble("longitude"), 1e-9);
            assertTrue(fix.has("altitude"));
        } finally {
            start.stopStore();
        }
    }

    /** The page's navigation bar title. */
    private static String title(View view) {
        if (view.getId() == com.huawei.fastapp.R.id.top_bar_title) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = title(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }
}
