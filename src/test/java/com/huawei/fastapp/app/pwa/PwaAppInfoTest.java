/*
 * Builds a PwaAppInfo from a filled PwaManifestBean and checks what the record keeps: the short
 * name as app name, the Base64 icon string, a package name under the pwa prefix, and the content
 * values written for manifest URL, page URL and version.
 */
package com.huawei.fastapp.app.pwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwaAppInfoTest {
    @Test
    public void recordTakesTheManifestAndFallsBackToTheShortName() {
        PwaManifestBean bean = new PwaManifestBean();
        bean.setManifestUrl("https://example.com/manifest.json");
        bean.setPath("https://example.com/start");
        bean.setManifestJson("{\"short_name\":\"Ex\"}");
        bean.setShortName("Ex");
        bean.setIconBase64("aWNvbg==");

        // The bean gets only a short name and no name, so the app name below can only come from
        // the short name.
        PwaAppInfo info = new PwaAppInfo(bean);

        assertEquals("Ex", info.getAppName());
        assertEquals("aWNvbg==", info.getIconString());
        // The icon set through setIconBase64 comes back through getIconString, while the bean's
        // own icon field stays empty.
        assertEquals("", bean.getIcon());
        assertTrue(info.getPackageName().startsWith("com.huawei.fastapp.app.pwa."));
        ContentValues values = info.toContentValues();
        assertEquals("https://example.com/manifest.json", values.getAsString("manifest_url"));
        assertEquals("https://example.com/start", values.getAsString("web_page_url"));
        // The version is written as 1 although the bean sets none.
        assertEquals(Integer.valueOf(1), values.getAsInteger("app_version"));
    }
}
