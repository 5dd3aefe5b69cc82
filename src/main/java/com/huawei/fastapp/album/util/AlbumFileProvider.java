package com.huawei.fastapp.album.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Starts the system screens that the album's pickers hand over to.
 */
public final class AlbumFileProvider {
    private static final String TAG = "AlbumFileProvider";

    private AlbumFileProvider() {
    }

    /**
     * Opens the sound recorder; its recording comes back to onActivityResult with the given request code.
     */
    public static void pickAudio(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "no sound recorder: " + e.getMessage());
        }
    }
}
