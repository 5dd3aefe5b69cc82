/*
 * Opens media selection screens and returns the chosen files to a MediaPickerHandler.PickCallback
 * as ImageItem lists, each holding a path and size. pickMedia takes one of two builder chains
 * depending on whether sourceType contains "album"; captureMedia always takes the album chain with
 * camera enabled. Cancellation is reported through callback.onCancel. Each entry point first logs
 * the current process name, which getProcessName finds by matching this process's pid.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.api.GalleryWrapper;
import com.huawei.fastapp.album.api.ImageCameraWrapper;
import com.huawei.fastapp.album.api.ImageMultipleWrapper;
import com.huawei.fastapp.album.mediascanner.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件选取处理类
 */
public class ImageOperationImpl implements MediaPickerHandler {

    public static final String TAG = "ImageOperationImpl";

    @Override
    public void pickMedia(Activity activity, int selectedMax, ArrayList<String> sourceType,
        final MediaPickerHandler.PickCallback callback) {
        ClassResolver.log(getProcessName(activity));
        // sourceType must be non-null. Example: ["camera"] gives album false and takes the camera
        // branch; ["album","camera"] takes the album branch with showCamera true; ["album"] has
        // showCamera false.
        boolean showCamera = sourceType.contains("camera");
        boolean album = sourceType.contains("album");

        // Shared by both branches; the string it receives is ignored and only onCancel is
        // signalled.
        final ResultCallback2<String> cancelListener = new ResultCallback2<String>() {
            @Override
            public void onResult(@NonNull String result) {
                callback.onCancel();
            }
        };

        if (!album) {
            ImageCameraWrapper icw = Album.g(activity).b();
            ImageCameraWrapper consumer = icw.h(new ResultCallback2<String>() {
                @Override
                public void onResult(@NonNull String result) {
                    // 添加到图库中
                    new MediaScanner(activity).c(result);
                    // The camera path always yields a single-item list built from the returned
                    // file path.
                    ArrayList<ImageItem> result2 = new ArrayList<>();
                    File file = new File(result);
                    ImageItem imageItem = new ImageItem();
                    imageItem.setPath(file.getPath());
                    // File.length returns 0 when the file does not exist, so the size can be 0.
                    imageItem.setSize(file.length());
                    result2.add(imageItem);
                    callback.onResult(result2);
                }
            });
            consumer.g(cancelListener).o();
        } else {
            ImageMultipleWrapper consumer = Album.u(activity).a()
                .o(showCamera)
                .p(3)
                .J(selectedMax)
                .g(new ResultCallback2<ArrayList<AlbumFile>>() {
                    @Override
                    public void onResult(@NonNull ArrayList<AlbumFile> result) {
                        // Album results go through toImageItems, so this branch can return several
                        // items.
                        ArrayList<ImageItem> result2 = toImageItems(result);
                        callback.onResult(result2);
                    }
                });
            consumer.f(cancelListener).l();
        }
    }

    @Override
    public void captureMedia(Activity activity, int selectedMax, final MediaPickerHandler.PickCallback callback) {
        ClassResolver.log(getProcessName(activity));
        // Same chain as pickMedia's album branch, except that true is passed in place of
        // showCamera.
        ImageMultipleWrapper consumer = Album.u(activity).a()
            .o(true)
            .p(3)
            .J(selectedMax)
            .g(new ResultCallback2<ArrayList<AlbumFile>>() {
                @Override
                public void onResult(@NonNull ArrayList<AlbumFile> result) {
                    ArrayList<ImageItem> result2 = toImageItems(result);
                    callback.onResult(result2);
                }
            });
        consumer.f(new ResultCallback2<String>() {
            @Override
            public void onResult(@NonNull String result) {
                callback.onCancel();
            }
        }).l();
    }

    @Override
    public void handlePermissionResult(Activity activity, int current, ArrayList<String> permissionList) {
        ClassResolver.log(getProcessName(activity));
        GalleryWrapper consumer = Album.k(activity);
        consumer.p(current).o(permissionList).l();
    }

    /**
     * Produces one ImageItem per AlbumFile in the same order; an empty input gives an empty list.
     */
    public final ArrayList<ImageItem> toImageItems(ArrayList<AlbumFile> result) {
        ArrayList<ImageItem> result2 = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            AlbumFile albumFile = result.get(i);
            ImageItem imageItem = new ImageItem();
            imageItem.setPath(albumFile.i());
            imageItem.setSize(albumFile.k());
            result2.add(imageItem);
        }
        return result2;
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(Activity context) {
        // Returns "" when the service is not an ActivityManager, when the process list is null, or
        // when no entry has this pid; null entries are skipped.
        int myPid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        Object am = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) am;
            processes = activityManager.getRunningAppProcesses();
        }
        if (null == processes) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (null != process) {
                if (process.pid == myPid) {
                    return process.processName;
                }
            }
        }
        return "";
    }
}
