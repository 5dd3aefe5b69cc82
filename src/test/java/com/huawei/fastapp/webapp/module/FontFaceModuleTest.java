package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's system.fontFace: loadFontFace registers the app's family over a font of the system (local name)
 * and loads it; a source inside the app's packages (internal://, webapp:// ...) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FontFaceModuleTest {
    @Test
    public void aFamilyOverASystemFontLoads() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.call("system.fontFace", "loadFontFace", "[{\"family\":\"Heading\",\"source\":\"url('serif')\"},"
                + "\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("font load success"));
            assertNotNull(FontManager.getFontFamilyInfo("Heading").findAvailableFont().getTypeface());

            script.call("system.fontFace", "loadFontFace", "[{\"family\":\"Body\","
                + "\"source\":\"internal://files/a.ttf\"},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("Invalid Param"));
        } finally {
            FontManager.FONT_FAMILY_INFO_MAP.clear();
            FontManager.FONT_FACE_MAP.clear();
        }
    }
}
