package com.huawei.fastapp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.GamePlugin;
import com.huawei.fastapp.album.app.multifile.MultiFilePickerBuilder;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host side of two game-engine requests: chooseImage (the engine asks for up to a number of pictures, version 1
 * with the count, version 2 with an options bundle) and the request of a list of runtime permissions.
 * Pictures are picked with the app's multi-file picker; each answer entry holds the picked file's "path" and "size".
 */
public final class GameCallbackHelper {
    private static final String TAG = "GameCallbackHelper";

    /**
     * chooseImage's default count when the options give none.
     */
    private static final int DEFAULT_COUNT = 9;

    private GameCallbackHelper() {
    }

    /**
     * chooseImage, version 1: the engine asks for up to count pictures.
     */
    public static void onResultCode(Activity activity, GamePlugin.QueryCallback callback, int count) {
        choose(activity, callback, count);
    }

    /**
     * chooseImage, version 2: the options bundle carries the count.
     */
    public static void onResultBundle(Activity activity, GamePlugin.QueryCallback callback, @NonNull Bundle options) {
        choose(activity, callback, options.getInt("count", DEFAULT_COUNT));
    }

    /**
     * The engine's permission list: granted at once when the game already holds them all; else the system asks,
     * and its answer reaches the game through the launcher's onRequestPermissionsResult.
     */
    public static void onChoiceResult(Activity activity, GamePlugin.RequestCallback callback, int requestCode,
        ArrayList<String> permissions) {
        if (activity == null || activity.isFinishing()) {
            callback.cancel();
            return;
        }
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.success();
            return;
        }
        callback.onRequest();
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    private static void choose(Activity activity, GamePlugin.QueryCallback callback, int count) {
        if (activity == null || activity.isFinishing()) {
            callback.cancel();
            return;
        }
        final int limit = count > 0 ? count : DEFAULT_COUNT;
        callback.onStart2();
        new MultiFilePickerBuilder(activity)
            .setFileCallback(paths -> {
                ArrayList<HashMap<String, String>> result = new ArrayList<>();
                for (String path : paths) {
                    if (result.size() >= limit) {
                        break;
                    }
                    HashMap<String, String> item = new HashMap<>();
                    item.put("path", path);
                    item.put("size", String.valueOf(new File(path).length()));
                    result.add(item);
                }
                FastLogUtils.iF(TAG, "chooseImage picked " + result.size());
                callback.onQueryResult(result);
            })
            .setErrorCallback(message -> callback.cancel())
            .start();
    }
}
