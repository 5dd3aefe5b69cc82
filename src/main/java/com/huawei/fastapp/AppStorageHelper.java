package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.FileStorageHelper;

import java.io.File;

/**
 * The parts of an app's storage that the cache cleaners and the game launcher reach beyond its own
 * engine directories: the user directories that games keep per player ("<userId>.<package>", as
 * GameLauncher's renameUserPath names them) in the shared "games" directories, the app's
 * no-backup directory and the extra database files named for the package.
 */
public final class AppStorageHelper {
    private static final String TAG = "AppStorageHelper";

    private static final String GAMES_DIR = "games";

    private AppStorageHelper() {
    }

    /**
     * Deletes the package's user directories in both shared games directories.
     */
    public static void cleanMassFiles(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        deleteUserDirs(FastappDirUtils.getExternalFilesEngineDir(context, GAMES_DIR, false), packageName);
        deleteUserDirs(FastappDirUtils.getExternalFilesPackageDir(context, GAMES_DIR, false), packageName);
    }

    /**
     * Deletes the package's other database files ("app.<package>.*"); the app database and the web
     * database are left to the caller, which deletes them itself.
     */
    public static void cleanDatabaseData(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        String[] databases = context.databaseList();
        if (databases == null) {
            return;
        }
        String prefix = "app." + packageName + ".";
        String appDb = prefix + "db";
        String webDb = prefix + "web.db";
        for (String name : databases) {
            if (name.startsWith(prefix) && !name.equals(appDb) && !name.equals(webDb)
                    && !name.startsWith(appDb + "-") && !name.startsWith(webDb + "-")
                    && !belongsToLongerPackage(name, prefix, webDb, databases)) {
                context.deleteDatabase(name);
            }
        }
    }

    private static boolean belongsToLongerPackage(String name, String prefix, String webDb, String[] databases) {
        for (int i = name.indexOf('.', prefix.length()); i > 0; i = name.indexOf('.', i + 1)) {
            String other = name.substring(0, i + 1);
            for (String db : databases) {
                if ((db.equals(other + "db") || db.equals(other + "web.db")) && !db.equals(webDb)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Size of the package's user directories inside the given shared games directory.
     */
    public static long getUserFileSize(String packageName, File gamesDir) {
        long size = 0;
        for (File userDir : listUserDirs(gamesDir, packageName)) {
            size += FileStorageHelper.getFileSize(userDir);
        }
        return size;
    }

    /**
     * Size of the package's no-backup directory (account data kept off backups).
     */
    public static long getNoBackupSize(Context context, String packageName) {
        File dir = getNoBackupDir(context, packageName);
        return dir != null && dir.exists() ? FileStorageHelper.getFileSize(dir) : 0;
    }

    /**
     * Size of the game caches ("gamecaches") in the package's user directories.
     */
    public static long getCacheSize(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        long size = 0;
        for (File userDir : listUserDirs(FileUtils2.getUserDataDir(context), packageName)) {
            File cacheDir = new File(userDir, "gamecaches");
            if (cacheDir.exists()) {
                size += FileStorageHelper.getFileSize(cacheDir);
            }
        }
        return size;
    }

    /**
     * Deletes the package's no-backup directory.
     */
    public static void clearStorage(Context context, String packageName) {
        File dir = getNoBackupDir(context, packageName);
        if (dir != null && dir.exists()) {
            FastLogUtils.iF(TAG, "clearStorage:" + FileUtils6.deleteRecursively(dir));
        }
    }

    /**
     * Deletes the per-player records of the package in the games' user data directory.
     */
    public static void clearStorageRecords(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        deleteUserDirs(FileUtils2.getUserDataDir(context), packageName);
    }

    /**
     * Moves the package's user directories of one player to another in the shared games
     * directories (the user data directory itself is copied by the caller).
     */
    public static void migrateUserData(Context context, String packageName, String fromId, String toId) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(fromId) || TextUtils.isEmpty(toId)) {
            return;
        }
        moveUserDir(FastappDirUtils.getExternalFilesEngineDir(context, GAMES_DIR, false), packageName, fromId, toId);
        moveUserDir(FastappDirUtils.getExternalFilesPackageDir(context, GAMES_DIR, false), packageName, fromId, toId);
    }

    /**
     * Makes sure the directory that the game of an apk loader runs from exists.
     */
    public static void prepareApkGame(Activity activity, String gamePath) {
        if (activity == null || TextUtils.isEmpty(gamePath)) {
            return;
        }
        File dir = new File(gamePath);
        if (!dir.exists() && !dir.mkdirs()) {
            FastLogUtils.eF(TAG, "prepareApkGame: mkdirs failed");
        }
    }

    private static File getNoBackupDir(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return new File(context.getNoBackupFilesDir(), packageName);
    }

    private static File[] listUserDirs(File gamesDir, String packageName) {
        if (gamesDir == null || TextUtils.isEmpty(packageName)) {
            return new File[0];
        }
        final String suffix = "." + packageName;
        File[] dirs = gamesDir.listFiles(file -> file.isDirectory() && file.getName().endsWith(suffix));
        return dirs == null ? new File[0] : dirs;
    }

    private static void deleteUserDirs(File gamesDir, String packageName) {
        for (File userDir : listUserDirs(gamesDir, packageName)) {
            FileUtils6.deleteRecursively(userDir);
        }
    }

    private static void moveUserDir(File gamesDir, String packageName, String fromId, String toId) {
        if (gamesDir == null) {
            return;
        }
        File from = new File(gamesDir, fromId + "." + packageName);
        File to = new File(gamesDir, toId + "." + packageName);
        if (from.isDirectory() && !to.exists() && !from.renameTo(to)) {
            FastLogUtils.eF(TAG, "migrateUserData: rename failed");
        }
    }
}
