/*
 * Declares how media is captured from the camera or picked from the album for an activity, how
 * permission results are passed on, and how picked items or a cancel reach a callback.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface MediaPickerHandler {

    /**
     * Names of the two sources; nothing in this interface reads them.
     */
    String ALBUM = "album";

    String CAMERA = "camera";

    void captureMedia(Activity activity, int requestCode, ResultCallback2 callback);

    void handlePermissionResult(Activity activity, int requestCode,  ArrayList<String> value);

    void pickMedia(Activity activity, int requestCode, ArrayList<String> permissionCameraResult, ResultCallback2 callback);

    interface ResultCallback2 {

        void onResult(@NonNull List<ImageItem> list);

        void onCancel();
    }
}
