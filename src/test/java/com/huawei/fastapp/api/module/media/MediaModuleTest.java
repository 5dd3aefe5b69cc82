/*
 * Each test creates system.media through ScriptBridge for com.example.album and drives one call.
 * previewImage passes two https uris with the second as current, then checks the answer, the
 * started ImgViewerActivity and that the viewer stays open. pickImage and takePhoto first grant
 * the system permissions, record the app's own allow and install StartActivityManagerAdapter as
 * the hook, then poll for the intent started for result. pickImage returns a real PNG as the
 * gallery's pick, and takePhoto checks the capture intent's output uri.
 */
package com.huawei.fastapp.api.module.media;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * system.media as ApiRegistry registers it: previewImage answers success and opens the image viewer
 * (ImgViewerActivity) with the script's uris, which the viewer shows; pickImage, with storage allowed for the app and
 * by the system, opens the gallery and answers the picked picture as an internal:// uri.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class MediaModuleTest {
    /**
     * The hook is set through a static call, so resetting it after each test keeps one test's
     * interceptor from reaching the next.
     */
    @After
    public void tearDown() {
        InterceptorRegistry.setHook(null);
    }

    @Test
    public void previewImageOpensTheViewer() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.media", MediaModule.class, false);
        Activity activity = script.loader;

        script.call("previewImage", "[{\"uris\":[\"https://img.example.com/a.png\",\"https://img.example.com/b.png\"],"
            + "\"current\":\"https://img.example.com/b.png\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"success\""));
        // The viewer is read from the application's shadow, not from the activity's
        // started-for-result intents.
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ImgViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImgViewerActivity screen = Robolectric.buildActivity(ImgViewerActivity.class, viewer).setup().get();
        // This checks only that the viewer did not finish itself during setup with the intent's
        // uris.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void pickImageOpensTheGalleryAndAnswersThePickedPicture() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.media", MediaModule.class, false);
        Activity activity = script.loader;
        // Granting both the older READ_EXTERNAL_STORAGE and the per-media READ_MEDIA_* permissions
        // covers whichever set the running SDK level checks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // what the app's permission dialog stores on "allow"
        new DynamicPermission(activity).handlePermissionResult("com.example.album", "STORAGE_READ", 1);
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        // The picked file sits in the app's cache directory and holds a real 8 × 8 PNG, so the
        // module has an actual picture to read.
        File picked = new File(activity.getCacheDir(), "gallery/sunset.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        script.call("pickImage", "[\"cb1\"]");
        ShadowActivity.IntentForResult gallery = null;
        // The gallery starts later than the call returns. Each round sleeps 20 ms and drains the
        // main looper, for at most 1500 rounds (about 30 seconds), until an intent for result
        // appears.
        for (int i = 0; i < 1500 && gallery == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            gallery = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        script.page.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"success\"") && answer.contains("internal://"));
    }

    /** takePhoto, with the camera allowed, opens the camera with a content uri of the app for the photo to come. */
    @Test
    public void takePhotoOpensTheCameraWithAUriForThePhoto() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.album", "system.media", MediaModule.class, false);
        Activity activity = script.loader;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new DynamicPermission(activity).handlePermissionResult("com.example.album", "CAMERA", 1);
        // The same hook as in pickImage, so the camera intent also goes through the interceptor.
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());

        script.call("takePhoto", "[\"cb1\"]");
        ShadowActivity.IntentForResult camera = null;
        for (int i = 0; i < 1500 && camera == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            camera = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is where the camera writes the photo. It must be a content uri whose
        // authority is the app's package name followed by .fileprovider.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
    }
}
