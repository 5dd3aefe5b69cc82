package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game launchers' side of the games' save data (GameArchiveManager's records of each game's data folders).
 */
public final class GameFileHelper {
    private static final String TAG = "GameFileHelper";

    private GameFileHelper() {
    }

    /**
     * In the APK loader no sync service runs to scan the saved game data, so the records are scanned in the game's
     * own process before the game loads (a finished scan is not repeated).
     */
    public static void prepareLocalGame(Activity activity, String packageName) {
        FastLogUtils.iF(TAG, "prepare local game data: " + packageName);
        GameArchiveManager.getInstance().scanGameDataPath(activity.getApplication());
    }

    /**
     * The player's data folder "playerId.packageName" was moved to "userId.packageName": the game's record names
     * the new folder in place of the old one. A game without a record (not scanned in this process) is left alone.
     */
    public static void renameArchiveRecord(Context context, String packageName, String playerId, String userId) {
        GameArchive archive = GameArchiveManager.archives.get(packageName);
        if (archive == null || archive.getDataDirNames() == null) {
            return;
        }
        String oldName = playerId + "." + packageName;
        String newName = userId + "." + packageName;
        List<String> names = new ArrayList<>(archive.getDataDirNames());
        names.remove(oldName);
        if (!names.contains(newName)) {
            names.add(newName);
        }
        archive.setDataDirNames(names);
    }
}
