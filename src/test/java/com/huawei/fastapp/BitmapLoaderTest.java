/*
 * Checks BitmapLoader's handling of URIs. A data URI with no comma yields no bitmap. A file URI
 * resolves against the current app's path, as a canonical path, and only while it stays inside
 * that folder.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    @Test
    public void dataUriWithoutCommaGivesNoBitmap() {
        // Without a comma there is no payload after the header, so decoding gives null rather than
        // an empty bitmap.
        assertNull(BitmapLoader.decodeBitmap("data:image/png;base64"));
    }

    @Test
    public void fileUriResolvesOnlyInsideTheAppsFolder() throws Exception {
        File appDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app");
        // The holder is process-wide, so the current app info is saved here and put back in the
        // finally block.
        FastAppInfo3 previous = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        FastAppInfo3 app = new FastAppInfo3();
        app.setAppPath(appDir.getPath());
        AppContextHolder2.INSTANCE.setPackageInfo(app);
        try {
            // A relative name is resolved under the app path and compared in canonical form.
            assertEquals(new File(appDir, "logo.png").getCanonicalPath(), BitmapLoader.resolveFileUri("file://logo.png"));
            // A path that climbs out of the app folder through ".." resolves to an empty string.
            assertEquals("", BitmapLoader.resolveFileUri("file://../secret.txt"));
        } finally {
            AppContextHolder2.INSTANCE.setPackageInfo(previous);
        }
    }
}
