/*
 * Runs the audio recorder chooser against a faked recorder answer: a bare activity starts it with
 * a target path in the cache dir, the test builds AudioActivity from the recorded intent and
 * answers its RECORD_SOUND_ACTION request with a file uri for a three-byte file in the files dir.
 * It then polls the main looper until the callback fires, and checks that the bytes now sit at the
 * target and the source is gone.
 */
package com.huawei.fastapp.album.api.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.huawei.fastapp.AlbumCallback;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.app.ShellTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The album's audio screen as the web views start it (Album.audioRecorder): it hands the user to the sound
 * recorder, keeps the recording at the caller's path and answers the caller with that file's uri.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    /**
     * FileProvider keeps each authority's roots, which are this test's folders, in a static cache: drop them.
     */
    @After
    public void tearDown() throws Exception {
        ShellTests.dropFileProviderRoots();
    }

    @Test
    public void theRecordingIsKeptAtTheCallersPathAndItsUriHandedBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(page.getCacheDir(), "voice.amr");
        File recording = new File(page.getFilesDir(), "recorder.amr");
        // The distinct content {4, 5, 6} lets the last checks tell that the target holds the
        // recording's bytes.
        Files.write(recording.toPath(), new byte[] {4, 5, 6});
        List<Uri> uris = new ArrayList<>();
        AlbumCallback<Uri> onResult = uris::add;

        Album.audioRecorder(page).filePath(target.getPath()).onResult(onResult).start();
        ActivityController<AudioActivity> controller =
            Robolectric.buildActivity(AudioActivity.class, shadowOf(page).getNextStartedActivity());
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The theme is set before setup so that it applies when onCreate builds the screen; the
        // recorder request is pending right after setup.
        AudioActivity screen = controller.setup().get();
        ShadowActivity.IntentForResult toRecorder = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, toRecorder.intent.getAction());
        // The recorder's answer carries the recording as a file uri in its data.
        shadowOf(screen).receiveResult(toRecorder.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.fromFile(recording)));
        // The answer arrives asynchronously: each round sleeps 10 ms and runs queued main-looper
        // work, stopping once the callback has fired or after 3000 rounds, about 30 seconds.
        for (int i = 0; i < 3000 && uris.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, uris.size());
        // The uri names voice.amr, so it points at the caller's target, not at recorder.amr.
        assertEquals("voice.amr", uris.get(0).getLastPathSegment());
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(target.toPath()));
        // The source file is gone, so the recording was moved to the target rather than copied.
        assertFalse(recording.exists());
    }
}
