/*
 * Drives system.screenshot through a ScriptBridge page of com.example.game and checks what the
 * script's callback cb1 receives after a media store change. Both tests record the same
 * STORAGE_READ result and subscribe with onUserCaptureScreen before the change is sent, because a
 * change only reaches an observer that already exists. The tests differ in whether the platform
 * grants READ_MEDIA_IMAGES. The granted test also registers MediaRows behind the changed uri, so
 * the module's lookup finds a fresh file.
 */
package com.huawei.fastapp.api.module.screenshot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

/**
 * system.screenshot as ApiRegistry registers it: once the app may read images, a new screenshot in the media store
 * reaches the script's onUserCaptureScreen callback; without that permission a media change answers the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ScreenshotModuleTest {
    @Test
    public void aNewScreenshotReachesTheScript() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.game", "system.screenshot", ScreenshotModule.class, true);
        Activity activity = script.loader;
        // This platform grant is the only setup that the refusal test below leaves out.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        new DynamicPermission(activity).handlePermissionResult("com.example.game", "STORAGE_READ", 1);
        // Subscribing must come before notifyChange below, because a change sent earlier has
        // nobody listening for it.
        script.call("onUserCaptureScreen", "[\"cb1\"]");

        // The file only needs to exist with a name and a path for MediaRows to report; its
        // contents stay empty.
        File shot = new File(activity.getCacheDir(), "Screenshot_20261215_101500.png");
        assertTrue(shot.createNewFile());
        // taken just now: the observer takes a file of the last 2 s, which a pause of a loaded machine can outlast
        assertTrue(shot.setLastModified(System.currentTimeMillis() + 60000));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Registers MediaRows under the media store's authority, so a query of the changed uri
        // returns the shot's single row.
        ShadowContentResolver.registerProviderInternal(uri.getAuthority(), new MediaRows(shot));
        // Announces the new image to the observers of that uri, which is the event the
        // subscription waits for.
        activity.getContentResolver().notifyChange(uri, null);

        String answer = script.answer("cb1");
        // Only the callback form of the answer is checked, not the file's name or path in the
        // payload.
        assertTrue(answer, answer != null && answer.contains("\"method\":\"callback\""));
        script.call("offUserCaptureScreen", "[]");
    }

    @Test
    public void withoutTheImagesPermissionAMediaChangeAnswersTheRefusal() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.game", "system.screenshot", ScreenshotModule.class, true);
        Activity activity = script.loader;
        new DynamicPermission(activity).handlePermissionResult("com.example.game", "STORAGE_READ", 1);
        script.call("onUserCaptureScreen", "[\"cb1\"]");

        // No provider is registered here, so the answer the test expects is the refusal and not
        // anything read from the store.
        activity.getContentResolver().notifyChange(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"), null);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("user denied and no permission") && answer.contains("200"));
        script.call("offUserCaptureScreen", "[]");
    }

    /** The media store's answer for the new image: its name and path. */
    private static final class MediaRows extends ContentProvider {
        private final File image;

        MediaRows(File image) {
            this.image = image;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order: every query answers one row with
            // the display name and file path columns.
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA});
            rows.addRow(new Object[] {image.getName(), image.getPath()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
