package com.huawei.ascf.api.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.ascf.common.widget.previewmeida.PreviewMediaActivity;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The image group (system.image): compressing a picture of the service's sandbox into its temporary area, the image
 * info of a missing file, the album picker's cancel, and previewImage's arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class ImageApiTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void pictureIsCompressedIntoTheTemporaryArea() throws Exception {
        SandboxFileHelper.initialize(service.pkgInfo);
        File png = new File(SandboxFileHelper.getFilesDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String compressed = service.call("system.image", "compressImage",
                "[{\"src\":\"internal://files/dot.png\",\"quality\":50}]");
        String path = new JSONObject(compressed.substring("success ".length())).getString("tempFilePath");
        assertTrue(path, path.matches("internal://tmp/\\w+\\.png"));
        assertTrue(new File(SandboxFileHelper.toLocalPath(path)).isFile());
        assertEquals("fail 70001301 file is not exist",
                service.call("system.image", "getImageInfo", "[{\"src\":\"internal://files/none.png\"}]"));
    }

    @Test
    public void albumPickerAndPreviewArguments() throws Exception {
        // chooseImage has no answer until the picker returns; the cancelled result is what answers
        // it, with fail 102.
        service.callUnanswered("system.image", "chooseImage", "[{\"sourceType\":[\"album\"]}]");
        assertEquals(Intent.ACTION_PICK, service.started.getAction());
        assertEquals("fail 102 invalid input params.", service.result(Activity.RESULT_CANCELED, null));

        // The lone "dot.png" given as current is refused with code 102, while the same call
        // without current below succeeds.
        assertEquals("fail 102 current format is invalid'", service.call("system.image", "previewImage",
                "[{\"urls\":[\"internal://files/dot.png\"],\"current\":\"dot.png\"}]"));
        // on a screen that can't show the preview itself, the preview screen comes up; "current" may be left out
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        service.appInstance.setActivity(screen);
        assertEquals("success null", service.call("system.image", "previewImage",
                "[{\"urls\":[\"internal://files/dot.png\"]}]"));
        // The preview screen is named in the started intent's ASCF_PROXY_ACTIVITY_NAME extra,
        // which is the value the assertion reads.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewMediaActivity.class.getName(), preview.getStringExtra("ASCF_PROXY_ACTIVITY_NAME"));
    }
}
