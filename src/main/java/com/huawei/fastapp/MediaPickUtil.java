/*
 * Starts media picking or capture through the app-wide MediaPickerHandler and reports results to a
 * caller-supplied callback. Selected items are turned into maps of path and size before being
 * passed on. When no handler is registered, the request is dropped and the callback receives
 * nothing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPickUtil {
    public static final String TAG = "fb";

    public static void pickMedia(final Activity activity, final com.cocos.game.a_2.d queryCallback, int count) {
        // With no callback there is no one to report to, so the call is silently ignored.
        if (queryCallback == null) {
            return;
        }
        if (activity == null) {
            // A missing activity is reported through the callback's a() instead of starting
            // capture.
            queryCallback.a();
            return;
        }

        MediaPickerHandler mediaPickerHandler = AppContextHolder2.getInstance().getMediaPickerHandler();
        if (mediaPickerHandler != null) {
            mediaPickerHandler.captureMedia(activity, count, new MediaPickerHandler.ResultCallback2() {
                @Override
                public void onResult(@NonNull List<ImageItem> imageList) {
                    // Each item becomes a two-entry map, with size written as a decimal string; an
                    // item of 2048 bytes gives "2048". List order is kept.
                    ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    for (ImageItem imageItem : imageList) {
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("path", imageItem.getPath());
                        map.put("size", Long.toString(imageItem.getSize()));
                        data.add(map);
                    }
                    queryCallback.b(data);
                }

                @Override
                public void onCancel() {
                    queryCallback.cancel();
                }
            });
        }
    }

    public static void pickMediaWithBundle(final Activity activity, final com.cocos.game.a_2.d queryCallback, @NonNull Bundle bundle) {
        if (queryCallback == null) {
            return;
        }
        // The bundle is annotated non-null but still checked, so a null bundle is handled the same
        // way as a missing activity.
        if (activity == null || bundle == null) {
            queryCallback.a();
            return;
        }

        // A missing "count" key reads as 0.
        int count = bundle.getInt("count");
        ArrayList<String> sourceTypes = bundle.getStringArrayList("sourceType");
        // A missing or empty source list defaults to both "camera" and "album", in that order.
        if (sourceTypes == null || sourceTypes.isEmpty()) {
            sourceTypes = new ArrayList<>();
            sourceTypes.add("camera");
            sourceTypes.add("album");
        }
        MediaPickerHandler mediaPickerHandler = AppContextHolder2.getInstance().getMediaPickerHandler();
        if (mediaPickerHandler != null) {
            mediaPickerHandler.pickMedia(activity, count, sourceTypes, new MediaPickerHandler.ResultCallback2() {
                @Override
                public void onResult(@NonNull List<ImageItem> imageList) {
                    ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    for (ImageItem imageItem : imageList) {
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("path", imageItem.getPath());
                        map.put("size", Long.toString(imageItem.getSize()));
                        data.add(map);
                    }
                    queryCallback.b(data);
                }

                @Override
                public void onCancel() {
                    queryCallback.cancel();
                }
            });
        }
    }

    public static void pickMediaWithSourceTypes(Activity activity, com.cocos.game.a_2.p requestCallback, int count, ArrayList<String> sourceTypes) {
        if (requestCallback == null) {
            return;
        }
        if (activity == null) {
            requestCallback.a();
            return;
        }

        MediaPickerHandler mediaPickerHandler = AppContextHolder2.getInstance().getMediaPickerHandler();
        if (mediaPickerHandler != null) {
            // The handler only receives the request here; no result callback is passed to it.
            mediaPickerHandler.handlePermissionResult(activity, count, sourceTypes);
        }
        // success() is called right away, even when no handler is registered and nothing was
        // forwarded.
        requestCallback.success();
    }
}
