package com.huawei.fastapp;

import java.io.File;

/**
 * The album's working directory, set by each caller before it opens a picker or the camera: a
 * capture with no output path of its own is written there.
 */
public final class AlbumStorage {
    private static volatile File cacheDir;

    private AlbumStorage() {
    }

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
