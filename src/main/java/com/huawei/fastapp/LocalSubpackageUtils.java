/*
 * File helpers for local game subpackages: they build a game's directory path, check that a
 * directory exists, and unpack an archive and then delete it.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

public class LocalSubpackageUtils {


    public static final String TAG = "LocalSubpackageTools";
    public static final String EMPTY = "";


    /**
     * Joins the parts with the platform separator, so ("/data/games", "g1") gives /data/games/g1;
     * the result is not checked for existence.
     */
    public static File buildPath(String gamePath, String gameId) {
        return new File(gamePath +
                File.separator +
                gameId + EMPTY);
    }


    public static boolean isExistingDirectory(String gamePath) {

        File game = new File(gamePath);
        if (!(game.exists() && game.isDirectory())) {
            FastLogUtils.eF(TAG, "cannot find game resource");
            return false;
        }
        return true;
    }

    /**
     * The archive at path is deleted after unzip returns, so the package must not need it
     * afterwards.
     */
    public static void extractAndClean(@NonNull File path, String packagePath) {
        ZipUtils2.unzip(path, packagePath);
        ZipUtils2.deleteRecursively(path);
    }
}
