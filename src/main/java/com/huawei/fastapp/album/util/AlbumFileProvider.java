package com.huawei.fastapp.album.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.fastapp.MediaFileUtils;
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

    /**
     * Tints the icon in place.
     */
    public static void setDrawableTint(Drawable drawable, @ColorInt int color) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
    }

    /**
     * The media type (MIME) of the file, by its name's extension; null when it is no image, video
     * or audio file.
     */
    public static String getFileType(String path) {
        MediaFileUtils.MediaFileType type = MediaFileUtils.getFileType(path);
        return type == null ? null : type.mimeType;
    }
}
