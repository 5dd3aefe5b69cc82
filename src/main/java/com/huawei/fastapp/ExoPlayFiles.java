package com.huawei.fastapp;

import android.content.Context;

import java.io.File;

/**
 * A utility class to resolve files for exo playback.
 */
public class ExoPlayFiles {

    /**
     * The name of the directory related to ExoPlayer.
     */
    public static final String EXOPLAY_DIR = "exoplay";

    /**
     * Resolve the provided {@code fileName} to a {@link File} within the app's files directory.
     * @param context An any context, used to get the files directory.
     * @param fileName The name to be resolved.
     * @return a file.
     */
    public static File resolveFile(Context context, String fileName) {
        // The name is joined under getFilesDir() exactly as given, not under EXOPLAY_DIR. A name
        // containing separators points into subdirectories, and nothing is created on disk.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        return new File(path);
    }
}
