package com.huawei.fastapp.webapp.module.image;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The web app's system.imageContext: getImageInfo answers the size and type of an image in the app's own files,
 * and fails for an image that isn't there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageModuleTest {
    @Test
    public void imageInfoIsTheSizeAndTypeOfTheAppsImage() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // Resolves the uri with the same mapping the module uses, so the file lands where
            // getImageInfo will look.
            File picture = new File(FileUtils2.resolveInstanceUri(script.app, "internal://files/photo.png"));
            // The files directory may not exist yet in a fresh test app, so its parents are
            // created first.
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Width 30 and height 20 differ, so swapped dimensions in the answer would fail
                // the asserts.
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            script.call("system.imageContext", "getImageInfo", "[{\"src\":\"internal://files/photo.png\"},\"cb1\"]");
            String answer = script.answer("cb1");
            assertTrue(String.valueOf(answer), answer != null && answer.contains("\"width\":30")
                && answer.contains("\"height\":20") && answer.contains("\"type\":\"png\""));

            // none.png is never written, so this lookup must answer file not found.
            script.call("system.imageContext", "getImageInfo", "[{\"src\":\"internal://files/none.png\"},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("file not found"));
        }
    }
}
