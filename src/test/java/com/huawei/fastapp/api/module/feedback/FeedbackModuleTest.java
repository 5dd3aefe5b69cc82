package com.huawei.fastapp.api.module.feedback;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.huawei.fastapp.FileUtils2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * system.feedback as ApiRegistry registers it: getLogFiles lists the app's console logs ("log-" files of its
 * quick_app_console_logs folder) as internal:// uris; with none there, the caller gets 301.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class FeedbackModuleTest {
    @Test
    public void getLogFilesListsTheConsoleLogs() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.notes", "system.feedback", FeedbackModule.class, false);

        // The log folder does not exist yet, so this call must take the 301 path.
        script.call("getLogFiles", "[\"cb1\"]");
        String none = script.answer("cb1");
        assertTrue(none, none != null && none.contains("301"));

        File logs = new File(FileUtils2.resolveUri(script.page, "internal://files/quick_app_console_logs"));
        logs.mkdirs();
        Files.write(new File(logs, "log-20261215.txt").toPath(), "console".getBytes(StandardCharsets.UTF_8));
        // This file lacks the "log-" prefix, so it must be left out of the listing.
        Files.write(new File(logs, "other.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        script.call("getLogFiles", "[\"cb2\"]");
        String listed = script.answer("cb2");
        assertTrue(listed, listed != null && listed.contains("\"success\"")
            && listed.contains("internal://files/quick_app_console_logs/log-20261215.txt") && !listed.contains("other.txt"));
    }
}
