/*
 * Checks EmuiVersionUtil's parsing of its version system property. A version string with no API
 * level maps to EMUI_LEVEL_18, and the version is the number after the prefix.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class EmuiVersionUtilTest {
    @After
    public void tearDown() {
        // The singleton caches what it read, so it is cleared to keep this test's property from
        // reaching other tests.
        EmuiVersionUtil.instance = null;
    }

    @Test
    public void versionStringWithoutApiLevelMapsToItsOwnLevel() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.0.1");
        // Clearing the cache here makes getInstance read the property overridden just above.
        EmuiVersionUtil.instance = null;

        EmuiVersionUtil util = EmuiVersionUtil.getInstance();

        assertEquals(EmuiVersionUtil.EMUI_LEVEL_18, util.getEmuiLevel());
        // The "EmotionUI_" prefix is stripped, leaving "9.0.1".
        assertEquals("9.0.1", util.getEmuiVersion());
    }
}
