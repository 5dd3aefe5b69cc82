package com.huawei.fastapp.api.module.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * system.image's editImage: the crop screen (CropImageActivity) opens on the app's picture, its confirm button saves
 * the cropped picture, and the caller gets it as an internal:// uri.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class CropImageActivityTest {
    @Test
    public void editImageCropsAndAnswersTheNewPicture() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.image", ImageModule.class, false);
        Activity activity = script.loader;
        File picture = new File(FileUtils2.resolveUri(script.page, "internal://files/cat.png"));
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        script.call("editImage", "[\"{\\\"uri\\\":\\\"internal://files/cat.png\\\"}\", \"cb1\"]");
        // The crop screen is started for result from the loader activity, so that activity's
        // shadow records the intent together with the request code the module chose.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        screen.findViewById(R.id.nav_ensure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The two activities are built separately, so the test delivers the result itself; passing
        // crop.requestCode back ties it to the pending editImage call.
        script.page.onActivityResult(crop.requestCode, shadowOf(screen).getResultCode(),
            shadowOf(screen).getResultIntent());
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"uri\":\"internal://"));
    }
}
