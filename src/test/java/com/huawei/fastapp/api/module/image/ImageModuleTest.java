package com.huawei.fastapp.api.module.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * system.image as ApiRegistry registers it: getImageInfo of a picture in the app's files answers its width and
 * height; a picture that isn't there fails with 301.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ImageModuleTest {
    @Test
    public void getImageInfoAnswersThePicturesSize() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.image", ImageModule.class, false);
        String path = FileUtils2.resolveUri(script.page, "internal://files/cat.png");
        // A null path would mean the uri did not map to a file of this app, and the writes below
        // would then fail with a less telling error.
        assertNotNull(path);
        File picture = new File(path);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        script.call("getImageInfo", "[\"{\\\"uri\\\":\\\"internal://files/cat.png\\\"}\", \"cb1\"]");
        String info = script.answer("cb1");
        // Each assertTrue passes the whole answer as its message, so a failure prints exactly what
        // the script received.
        assertTrue(info, info != null && info.contains("\"width\":64") && info.contains("\"height\":48"));

        // dog.png was never written, so the same call must fail with 301 instead of answering a
        // size.
        script.call("getImageInfo", "[\"{\\\"uri\\\":\\\"internal://files/dog.png\\\"}\", \"cb2\"]");
        String missing = script.answer("cb2");
        assertTrue(missing, missing != null && missing.contains("file not found") && missing.contains("301"));
    }

    /** applyOperations on a file that is no picture answers that decoding failed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyOperationsOnAFileThatIsNoPictureAnswersAFailure() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.image", ImageModule.class, false);
        File notAPicture = new File(FileUtils2.resolveUri(script.page, "internal://files/notes.png"));
        notAPicture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("just some words".getBytes("UTF-8"));
        }

        // Under this method's NATIVE graphics mode the decoder really reads these text bytes and
        // fails. The module must answer that failure as decode failed with 300.
        script.call("applyOperations", "[\"{\\\"uri\\\":\\\"internal://files/notes.png\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("decode failed") && answer.contains("300"));
    }
}
