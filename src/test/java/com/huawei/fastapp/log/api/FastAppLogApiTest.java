/*
 * Verifies FastAppLogApi.init with LogConfigs built for the tag "FastAPP". While the print flag is
 * on, FastLogUtils calls reach logcat under that tag as "tag: message"; once a second init turns
 * printing off, they no longer do. With the print flag left unset, LogFileWriter writes its files
 * under the external files directory and not the internal one. The printed helper scans ShadowLog
 * entries for a given priority and substring.
 */
package com.huawei.fastapp.log.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.huawei.fastapp.LogCore;
import com.huawei.fastapp.LogFileWriter;
import com.huawei.fastapp.utils.FastLogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastapplogapitest")
public class FastAppLogApiTest {
    @After
    public void tearDown() {
        // Resets the adapter held by FastLogUtils so that later tests don't log through this
        // one's.
        FastLogUtils.setLogAdapter(null);
    }

    private static boolean printed(int type, String text) {
        // Only entries under the "FastAPP" tag are checked, and contains lets the message carry
        // the "Loader: " prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FastAPP")) {
            if (item.type == type && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theEngineLogReachesTheConfiguredTagOnlyWhilePrintingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        FastAppLogApi.init(app, new LogConfigs.Builder().setLogTag("FastAPP").setLogPrintFlag(true).build());
        assertTrue(FastAppLogApi.isInitialized());

        FastLogUtils.iF("Loader", "rpk loaded");
        assertTrue(printed(Log.INFO, "Loader: rpk loaded"));

        // The tag stays the same, so a missing entry can only come from the print flag being off.
        FastAppLogApi.init(app, new LogConfigs.Builder().setLogTag("FastAPP").setLogPrintFlag(false).build());
        FastLogUtils.eF("Loader", "not for logcat");
        assertTrue(!printed(Log.ERROR, "not for logcat"));
    }

    @Test
    public void aReleaseBuildWritesItsLogFilesOnExternalStorageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        FastAppLogApi.init(app, new LogConfigs.Builder().setLogTag("FastAPP").build());

        // The check runs right after writeLogs returns, so the file is expected to exist at that
        // point.
        LogFileWriter.getInstance().writeLogs(Collections.singletonList("rpk loaded\n"));

        // The same log sub-directory is looked up under both roots; a null internal listing means
        // the directory was never created and counts as zero files.
        String[] external = new File(app.getExternalFilesDir(null), LogCore.getLogSubDir()).list();
        String[] internal = new File(app.getFilesDir(), LogCore.getLogSubDir()).list();
        assertTrue(external != null && external.length == 1);
        assertEquals(0, internal == null ? 0 : internal.length);
    }
}
