/*
 * Checks that parseAppInfo still builds app info from a manifest JSON string that has no
 * versionCode key, keeping the package name and reading the version code as 0.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An rpk's manifest as the loader hands it to parseAppInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigParserTest {
    @Test
    public void aManifestWithoutVersionCodeParsesWithVersionZero() {
        AppInfo2 appInfo = AppConfigParser.parseAppInfo(RuntimeEnvironment.getApplication(),
            "{\"package\":\"com.example.weather\",\"name\":\"Weather\",\"versionName\":\"1.0\","
                + "\"minPlatformVersion\":1070,\"router\":{\"entry\":\"Main\",\"pages\":{\"Main\":"
                + "{\"component\":\"index\"}}}}");
        // Checked first, so a null result fails here and not as a NullPointerException in the
        // getters below.
        assertNotNull(appInfo);
        assertEquals("com.example.weather", appInfo.getPackageName());
        assertEquals(0, appInfo.getVersionCodeInt());
    }
}
