package com.huawei.fastapp.album.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.huawei.fastapp.AlbumCallback;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.app.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's file provider, as the album's camera hands the capture target to the system camera: the
 * provider's content URI names the caller's file, and the caller gets the file once the camera has saved it; a target
 * outside the provider's folders can't be handed on, and the caller hears that the camera is unavailable.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFileProviderTest {
    @Test
    public void theCameraSavesToTheFileThatTheProviderNames() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        List<String> cancels = new ArrayList<>();
        File photo = new File(page.getCacheDir(), "shot.jpg");
        CameraActivity camera = capture(page, photo, results, cancels);
        ShadowActivity.IntentForResult toCamera = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.huawei.fastapp.app.file.provider", output.getAuthority());

        // the provider as the manifest declares it
        Robolectric.buildContentProvider(CameraFileProvider.class)
            .create(page.getPackageManager().resolveContentProvider(output.getAuthority(), PackageManager.GET_META_DATA));
        // the camera's photo lands in the caller's file, which the content URI names
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        try (Cursor named = page.getContentResolver().query(output, null, null, null, null)) {
            assertTrue(named.moveToFirst());
            assertEquals("shot.jpg", named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, named.getLong(named.getColumnIndex(OpenableColumns.SIZE)));
        }
        shadowOf(camera).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(photo.getPath()), results);

        File outside = new File(page.getFilesDir(), "shot.jpg");
        CameraActivity refused = capture(page, outside, results, cancels);
        assertTrue(refused.isFinishing());
        assertEquals(List.of("Camera unavailable."), cancels);
    }

    private static CameraActivity capture(Activity page, File target, List<String> results, List<String> cancels) {
        AlbumCallback<String> onResult = results::add;
        AlbumCallback<String> onCancel = cancels::add;
        Album.camera(page).image().filePath(target.getPath()).onResult(onResult).onCancel(onCancel).start();
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }
}
