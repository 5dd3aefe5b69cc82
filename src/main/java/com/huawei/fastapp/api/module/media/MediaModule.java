/*
 * Implements the system.media module for quick-app scripts: taking photos and videos, picking one
 * or several images, videos or files, saving an image or video into the public Pictures or Movies
 * folders, previewing images, and reading or setting the default ringtone, notification or alarm
 * sound. Most capture and pick calls pass a foreground check, then store the script callback in
 * mCallback and the operation code in mCurrHandle. They then check the host's dynamic permission
 * and the Android runtime permission, and finally launch a system activity whose request code
 * routes the result back through onActivityResult. mCallback, mCurrHandle and the pending capture
 * paths are single fields, so only one such operation is tracked at a time and a new call replaces
 * the earlier callback. The ringtone flow keeps its own callback, argument and cached confirmation
 * dialog, and finishes on an executor thread and in the media scanner's completion callback.
 */
package com.huawei.fastapp.api.module.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileNameUtils;
import com.huawei.fastapp.FileTypeUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FileUtils6;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.MediaPicker;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Registered with batch registration; as a DynamicPermissionListener it gets host permission
 * answers in onRequestDynamicPermissionResult, and as a QAModule it receives onActivityResult and
 * onActivityDestroy from the hosting activity.
 */
@Module(name = "system.media", registerType = BatchMode.BATCH)
public class MediaModule extends QAModule implements MediaPicker, DynamicPermissionListener {
    private static final String TAG = "MediaModule";
    private static final String URI = "uri";
    private static final String NAME = "name";
    private static final String SIZE = "size";
    private static final String URIS = "uris";
    private static final String FILES = "files";
    /**
     * Callback of the capture, pick or save request in progress. Each proc* method and
     * saveToPhotosAlbum overwrites it, and onActivityResult, noPermission and serviceUnable answer
     * through it, so a second request made before the first returns takes over the first one's
     * result.
     */
    private JSCallback mCallback;

    /**
     * Max value for file folder level
     */
    private static final int MAX_ALLOWED_DIRECTORY_LEVEL = 10;

    /**
     * Max value for file folder quantity per level
     */
    private static final int MAX_ALLOWED_DIRECTORIES_PER_LEVEL = 50;

    /**
     * Set to true whenever a permission prompt is granted, runtime or dynamic, and read by the
     * save-to-album methods. While it is false, those methods may show a saved tip; while true
     * they skip the tip and reset it to false. saveToPhotosAlbum also clears it when no prompt is
     * needed. saveToPhotosAlbum is declared with uiThread false, so the flag can be touched from
     * more than one thread.
     */
    private final AtomicBoolean isFirstRequestPermission = new AtomicBoolean(false);
    /**
     * Created lazily by checkDynamicPermission on first use and released in onActivityDestroy;
     * requestDynamicPermission does nothing while it is still null.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Event key under which onRequestPermissionsResult posts the grant outcome of request code 18
     * to EventCenter.
     */
    private static final String ASYNC_EVENT_ID_STORAGE_PERMISSION =
            "com.huawei.fastapp.api.module.MediaModule.saveToPhotosAlbum.RequestPermission";
    /**
     * These codes serve twice: as mCurrHandle values that pick the branch in handleRequest and the
     * permission group in checkDynamicPermission, and, except SAVE_TO_PHOTO_ALBUM, as activity
     * request codes matched in onActivityResult, so they must stay distinct from each other.
     */
    private static final int TAKE_IMAGE_CODE = 5;
    private static final int PICK_IMAGE_CODE = 4;
    private static final int TAKE_VIDEO_CODE = 7;
    private static final int PICK_VIDEO_CODE = 6;
    /**
     * Absolute path given to the camera as its output file; set by doOpenCameraForImage, then read
     * and cleared to empty by takeImage in every branch.
     */
    private String mCurrImgPath = "";
    /**
     * Output path for video capture, set by doOpenCameraForVideo and read then cleared by
     * takeVideo(int) in every branch.
     */
    private String mCurrVideoPath = "";
    /**
     * Operation selector for handleRequest; the initial 0 matches no case, so a permission answer
     * arriving before any request does nothing.
     */
    private int mCurrHandle = 0;
    /**
     * Recording limit passed as EXTRA_DURATION_LIMIT; takeVideo(params, callback) replaces it,
     * while takeVideo(callback) alone reuses whatever value is stored, initially 60.
     */
    private int maxVideoDuration = 60;
    private static final int PICK_FILE_CODE = 11;
    private static final int PICK_IMAGES_CODE = 24;
    private static final int PICK_VIDEOS_CODE = 25;
    private static final int PICK_FILES_CODE = 26;
    private static final int SAVE_TO_PHOTO_ALBUM = 30;
    /**
     * Resolved once at class load through getType. DEFAULT_TYPE_RINGTONE2 is declared after this
     * line but is a compile-time constant, so getType already sees 8 rather than 0.
     */
    private static final int TYPE_RINGTONE2 = getType();
    private static final int DEFAULT_TYPE_RINGTONE2 = 8;
    private static final String FILE_NAME_ALARM = "Alarm";
    private static final String FILE_NAME_NOTIFICATION = "Notification";
    private static final String FILE_NAME_RINGTONE = "Ringtone";
    private static final String FILE_NAME_MUSIC = "Music";
    private static final String FILE_NAME_IMG = "Img";
    private static final String FILE_NAME_VIDEO = "Video";
    /**
     * Built once by setRingDialog and reused by later ringtone calls; onActivityDestroy dismisses
     * it and drops the reference only when it is showing.
     */
    private AlertDialog mRingtoneDialog;
    /**
     * Pending ringtone request, stored by procSetRingtone and read when a dialog button is clicked
     * or the code 31 permission answer arrives.
     */
    private JSCallback mRingtoneJsCallBack;
    private Object mRingtoneObject;
    private static final int DEFAULT_MAX_DURATION = 60;
    private static final String PROPERTY_MAX_DURATION = "maxDuration";
    /**
     * Source path and optional sub-folder for saveToPhotosAlbum, filled by checkParam and
     * getImgOrVideoFilePath and consumed when handleRequest reaches SAVE_TO_PHOTO_ALBUM, possibly
     * after a permission round trip.
     */
    private String mImgOrVideoFilePath = "";
    private String mImgOrVideoFolderName = "";
    /**
     * Result of the latest folder-name check in the save methods; it is read only right after
     * being set.
     */
    boolean isMatchRegex = false;

    /**
     * Reads the public static field TYPE_RINGTONE2 from RingtoneManager by reflection. When the
     * platform has no such field, or the field holds something other than an Integer, the fallback
     * 8 is used; an Integer is unboxed unchanged.
     */
    private static int getType() {
        Object ringtoneType = getFieldValue(RingtoneManager.class, "TYPE_RINGTONE2", RingtoneManager.class);
        if (ringtoneType == null) {
            return DEFAULT_TYPE_RINGTONE2;
        } else if (ringtoneType instanceof Integer) {
            return (int) ringtoneType;
        } else {
            return DEFAULT_TYPE_RINGTONE2;
        }
    }

    /**
     * Returns the value of the public field fieldName of clazz, read from object (which is ignored
     * for static fields), or null when the field is absent or inaccessible or the argument does
     * not fit. The cast to T is unchecked and erased, so a wrong target type fails at the caller's
     * use of the value, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Class<?> clazz, String fieldName, Object object) {
        T res = null;
        try {
            res = (T) clazz.getField(fieldName).get(object);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException | ClassCastException exception) {
            res = null;
        }
        return res;
    }

    /**
     * Dismissing the ringtone dialog keeps it from outliving its window; releasing
     * mDynamicPermission frees the host permission helper, which is not reset to null afterwards.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mRingtoneDialog != null && mRingtoneDialog.isShowing()) {
            mRingtoneDialog.dismiss();
            mRingtoneDialog = null;
        }
        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }

    /**
     * system.media.pickFile
     *
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickFile(JSCallback callback) {
        // Runs procPickFile only after ForegroundStartChecker allows the instance to act in the
        // foreground. A null answer is only logged and leaves the script callback unanswered;
        // false answers USER_REJECT with code 201.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickFile", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickFile para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickFile background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickFile(callback);
            });
    }

    /**
     * Stores the callback and operation before any permission check, because the dynamic
     * permission answer arrives later in onRequestDynamicPermissionResult, which calls
     * handleRequest with no arguments and relies on these two fields.
     */
    private void procPickFile(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_FILE_CODE;
        // The host's dynamic permission is checked first; only once it is granted does
        // handleRequest check the Android runtime permission.
        if (!checkDynamicPermission(PICK_FILE_CODE)) {
            requestDynamicPermission(PICK_FILE_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.pickFiles
     *
     * @param callback callback from js
     */
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickFiles(JSCallback callback) {
        // Same foreground gate as pickFile; this multi-select variant ends in doPickFiles and
        // answers with an object holding uris and files arrays.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickFiles", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickFiles para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickFiles background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickFiles(callback);
            });
    }

    /**
     * Uses the STORAGE_READ dynamic permission shared by every pick operation, so one grant covers
     * all of them.
     */
    private void procPickFiles(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_FILES_CODE;
        if (!checkDynamicPermission(PICK_FILES_CODE)) {
            requestDynamicPermission(PICK_FILES_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.takePhoto
     *
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void takePhoto(JSCallback callback) {
        // After the foreground gate, the flow needs CAMERA as both the host dynamic permission and
        // the runtime permission before doOpenCameraForImage runs.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "takePhoto", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "takePhoto para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "takePhoto background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procTakePhoto(callback);
            });
    }

    /**
     * mCurrHandle set to TAKE_IMAGE_CODE selects the CAMERA checks in both permission stages and
     * later routes the activity result to takeImage.
     */
    private void procTakePhoto(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = TAKE_IMAGE_CODE;
        if (!checkDynamicPermission(TAKE_IMAGE_CODE)) {
            requestDynamicPermission(TAKE_IMAGE_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.pickImage
     *
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickImage(JSCallback callback) {
        // Single-image pick; the success answer is one object with size, name and a temporary uri
        // built by pickResult.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickImage", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickImage para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickImage background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickImage(callback);
            });
    }

    /**
     * With mCurrHandle at PICK_IMAGE_CODE, handleRequest checks the storage permission and then
     * starts doPickImage.
     */
    private void procPickImage(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_IMAGE_CODE;
        if (!checkDynamicPermission(PICK_IMAGE_CODE)) {
            requestDynamicPermission(PICK_IMAGE_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.pickImages
     *
     * @param callback callback from js
     */
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickImages(JSCallback callback) {
        // Multi-image pick; both ClipData and single getData results are turned into the uris and
        // files payload by pickImages.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickImages", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickImages para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickImages background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickImages(callback);
            });
    }

    private void procPickImages(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_IMAGES_CODE;
        if (!checkDynamicPermission(PICK_IMAGES_CODE)) {
            requestDynamicPermission(PICK_IMAGES_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.pickVideo
     *
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickVideo(JSCallback callback) {
        // Single-video pick; the answer has the same shape as pickImage's.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickVideo", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickVideo para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickVideo background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickVideo(callback);
            });
    }

    private void procPickVideo(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_VIDEO_CODE;
        if (!checkDynamicPermission(PICK_VIDEO_CODE)) {
            requestDynamicPermission(PICK_VIDEO_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.pickVideos
     *
     * @param callback callback from js
     */
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void pickVideos(JSCallback callback) {
        // Multi-video pick handled by pickVideos after the picker returns.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "pickVideos", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "pickVideos para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "pickVideos background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procPickVideos(callback);
            });
    }

    private void procPickVideos(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_VIDEOS_CODE;
        if (!checkDynamicPermission(PICK_VIDEOS_CODE)) {
            requestDynamicPermission(PICK_VIDEOS_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * system.media.takeVideo
     *
     * @param params   params of the invoked method
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void takeVideo(Object params, JSCallback callback) {
        // The parsed duration is written to the shared field before the check, so after a rejected
        // call (0 or negative, e.g. maxDuration -5) the field holds that value until the next
        // assignment.
        maxVideoDuration = getVideoDuration(params);
        if (maxVideoDuration <= 0) {
            if (callback != null) {
                callback.invoke(Result.builder().fail(202, "params error"));
            }
        } else {
            takeVideo(callback);
        }
    }

    /**
     * system.media.takeVideo
     *
     * @param callback callback from js
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void takeVideo(JSCallback callback) {
        // Gate for video capture; the stored maxVideoDuration is what doOpenCameraForVideo passes
        // to the camera.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "takeVideo", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "takeVideo para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "takeVideo background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procTakeVideo(callback);
            });
    }

    /**
     * Like procTakePhoto, this needs CAMERA at both permission stages before doOpenCameraForVideo
     * runs.
     */
    private void procTakeVideo(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = TAKE_VIDEO_CODE;
        if (!checkDynamicPermission(TAKE_VIDEO_CODE)) {
            requestDynamicPermission(TAKE_VIDEO_CODE);
        } else {
            handleRequest();
        }
    }

    /**
     * after decide right, will execute this method.
     */
    private void handleRequest() {
        // Second permission stage, reached directly when the dynamic permission is held, or again
        // from a grant callback. Each case checks the runtime permission for mCurrHandle and, when
        // it is absent, only requests it and breaks. The grant re-enters this method, so the same
        // case then launches its action. Camera cases use request code 16 and storage cases 17.
        switch (mCurrHandle) {
            case TAKE_IMAGE_CODE:
                if (!checkPermission()) {
                    requestPermission();
                    break;
                }
                doOpenCameraForImage();
                break;
            case PICK_IMAGE_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickImage();
                break;
            case TAKE_VIDEO_CODE:
                if (!checkPermission()) {
                    requestPermission();
                    break;
                }
                doOpenCameraForVideo();
                break;
            case PICK_VIDEO_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickVideo();
                break;
            case PICK_FILE_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickFile();
                break;
            case SAVE_TO_PHOTO_ALBUM:
                // On Android R and later checkWriteExternalStoragePermission is always true, so no
                // prompt appears; below R the prompt is also skipped when ToastUtils allows
                // reading storage without a dialog.
                if (!checkWriteExternalStoragePermission() && !ToastUtils.isReadStorageNoDialogAllowed()) {
                    requestWriteExternalStoragePermission();
                    break;
                }
                // Uses the path and folder stored by checkParam rather than arguments, since this
                // line may run from a later permission callback.
                doSaveToPhotosAlbum(mImgOrVideoFilePath, mCallback);
                break;
            case PICK_IMAGES_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickImages();
                break;
            case PICK_VIDEOS_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickVideos();
                break;
            case PICK_FILES_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    break;
                }
                doPickFiles();
                break;
            // Also covers 0, the value before any request, so a stray permission answer does
            // nothing.
            default:
                break;
        }
    }

    /**
     * Requests CAMERA under code 16; onRequestPermissionsResult maps 16, like 17 and 41, back to
     * handleRequest or a refusal.
     */
    private void requestPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionUtils2.requestPermissions(mQASDKInstance, permissions, 16,
            this::onRequestPermissionsResult);
    }

    /**
     * Asks the host permission helper for the group that matches source; the answer comes back
     * asynchronously through onRequestDynamicPermissionResult. Both camera operations ask for
     * CAMERA, every pick for STORAGE_READ and the save for WRITE_EXTERNAL_STORAGE; with a null
     * helper or an unknown source nothing is requested.
     */
    private void requestDynamicPermission(int source) {
        if (mDynamicPermission != null) {
            switch (source) {
                case TAKE_IMAGE_CODE:
                    mDynamicPermission.requestPermission(mQASDKInstance, this, "CAMERA");
                    break;
                case PICK_IMAGE_CODE:
                case PICK_VIDEO_CODE:
                case PICK_IMAGES_CODE:
                case PICK_VIDEOS_CODE:
                case PICK_FILE_CODE:
                case PICK_FILES_CODE:
                    mDynamicPermission.requestPermission(mQASDKInstance, this, "STORAGE_READ");
                    break;
                case TAKE_VIDEO_CODE:
                    mDynamicPermission.requestPermission(mQASDKInstance, this, "CAMERA");
                    break;
                case SAVE_TO_PHOTO_ALBUM:
                    mDynamicPermission.requestPermission(mQASDKInstance, this, "WRITE_EXTERNAL_STORAGE");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the permission set by API level: the three media-read permissions from Android 13
     * (TIRAMISU), read storage alone from R, read and write before that. The set must stay in line
     * with checkStoragePermission, which tests all three media permissions on 13 and later and
     * only READ_EXTERNAL_STORAGE before.
     */
    private void requestStoragePermission() {
        String[] storagePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storagePermission =
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            storagePermission =
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        PermissionUtils2.requestPermissions(mQASDKInstance, storagePermission, 17,
            this::onRequestPermissionsResult);
    }

    /**
     * Runtime CAMERA check shared by photo and video capture.
     */
    private boolean checkPermission() {
        boolean isAllowed = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.CAMERA);
        return isAllowed;
    }

    /**
     * True only if every listed permission is held: on Android 13, images and video granted with
     * audio denied gives false and leads to requestStoragePermission.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isAllowed =
                PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_VIDEO)
                && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_AUDIO);
            return isAllowed;
        } else {
            boolean isAllowed =
                PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return isAllowed;
        }
    }

    /**
     * Finds the quick app's package name, which stays null when the instance is not a
     * FastSDKInstance, creates the helper on first use and asks whether the host has already
     * granted the group for source. Unknown sources return false, which sends them to
     * requestDynamicPermission, where they are ignored.
     */
    private boolean checkDynamicPermission(int source) {
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        String pkgName = null;
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastAppInfo3 info = ((FastSDKInstance) qaSdkInstance).getPackageInfo();
            pkgName = info.getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(this.mQASDKInstance.getContext());
        }

        switch (source) {
            case TAKE_IMAGE_CODE:
                return this.mDynamicPermission.checkPermission(pkgName, "CAMERA");
            case PICK_IMAGE_CODE:
            case PICK_VIDEO_CODE:
            case PICK_IMAGES_CODE:
            case PICK_VIDEOS_CODE:
            case PICK_FILE_CODE:
            case PICK_FILES_CODE:
                return this.mDynamicPermission.checkPermission(pkgName, "STORAGE_READ");
            case TAKE_VIDEO_CODE:
                return this.mDynamicPermission.checkPermission(pkgName, "CAMERA");
            case SAVE_TO_PHOTO_ALBUM:
                return this.mDynamicPermission.checkPermission(pkgName, "WRITE_EXTERNAL_STORAGE");
            default:
                break;
        }
        return false;
    }

    /**
     * From Android R on, the write permission counts as held and is never requested; earlier
     * versions check WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * get permission callback
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isAgree needs a non-empty result with every entry granted; an empty array, which Android
        // returns when a request is interrupted, counts as a refusal.
        boolean isAgree = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAgree = false;
                break;
            }
        }
        // Codes 16 (camera), 17 (storage) and 41 (write for saving) resume the pending operation
        // through handleRequest. A refusal answers mCallback with StatusCodes4.DEFAULT_ERROR, not
        // the 201 used for a dynamic-permission refusal.
        if (16 == requestCode || 17 == requestCode || 41 == requestCode) {
            if (isAgree) {
                // Marks that a prompt was just granted, so the next save skips its saved tip once.
                isFirstRequestPermission.set(true);
                handleRequest();
            } else {
                noPermission(false);
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        } else if (18 == requestCode) {
            EventCenter.INSTANCE.post(ASYNC_EVENT_ID_STORAGE_PERMISSION, isAgree);
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        } else if (31 == requestCode) {
            boolean hasPermission = false;
            if (grantResults != null && grantResults.length > 0) {
                hasPermission = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
            }
            if (hasPermission) {
                setRingDialog();
            } else if (mRingtoneJsCallBack != null) {
                mRingtoneJsCallBack.invoke(Result.builder().fail("user denied and no permission!", StatusCodes4.DEFAULT_ERROR));
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        }
    }

    /**
     * Answer from the host permission helper. A grant continues in handleRequest, which may still
     * ask for the runtime permission; a refusal answers with code 201.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            isFirstRequestPermission.set(true);
            handleRequest();
        } else {
            noPermission(true);
        }
    }

    /**
     * Builds the output file as <external files dir>/fastappEngine/<quick app
     * package>/Img/Img_<date>_<time>.jpg, creating the folder if needed, and starts the camera
     * with that file as EXTRA_OUTPUT. If there is no external files dir, the instance is not a
     * FastSDKInstance or the folder cannot be created, it returns without answering the callback.
     */
    private void doOpenCameraForImage() {
        final Context context = mQASDKInstance.getContext();
        String parentPath = null;
        File currImgDir = null;
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null) {
            parentPath = externalDir.getPath() + File.separator + "fastappEngine";
        }

        if (parentPath == null) {
            return;
        }
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            FastAppInfo3 info = fastSDKInstance.getPackageInfo();
            currImgDir = new File(parentPath, info.getPackageName() + File.separator + FILE_NAME_IMG);

        }
        if (currImgDir == null) {
            return;
        }
        if (!currImgDir.exists() && !currImgDir.mkdirs()) {
            return;
        }
        // The full path is kept in mCurrImgPath because the camera result carries no file;
        // takeImage reads it back.
        mCurrImgPath = currImgDir.getPath() + "/" + getPhotoFileName(FILE_NAME_IMG) + ".jpg";
        File currImg = new File(mCurrImgPath);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Records in the shared QuickAppInfo2 state that the camera is being launched, before
            // the intent is sent.
            QuickAppInfo2.getInstance().setCameraLaunching(true);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Pins the intent to the single system camera package when exactly one exists;
            // otherwise the value is null and setPackage(null) leaves the intent unrestricted.
            String packageName = findSystemCameraPackageName(context, intent);
            // getUriToSysMedia also replaces this intent's flags with the read-grant flag on
            // Android N and later.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriToSysMedia(context, currImg, intent));
            try {
                intent.setPackage(packageName);
                ActivityNavigator.startActivityForResult(activity, intent, TAKE_IMAGE_CODE);
            } catch (Exception e) {
                if (packageName != null) {
                    // retry without restricting the intent to the system camera package
                    try {
                        intent.setPackage(null);
                        ActivityNavigator.startActivityForResult(activity, intent, TAKE_IMAGE_CODE);
                    } catch (Exception e1) {
                        serviceUnable();
                    }
                } else {
                    serviceUnable();
                }
            }
        } else {
            // A non-Activity context cannot receive the activity result, so the request fails at
            // once with code 203.
            FastLogUtils.print2Ide(Log.ERROR, "doOpenCameraForImage failed with a wrong context");
            serviceUnable();
        }
    }

    /**
     * Lists activities that handle the capture intent with MATCH_DEFAULT_ONLY and keeps those
     * whose application has FLAG_SYSTEM. The package is returned only when exactly one entry is
     * kept: one system camera plus a third-party one gives the system package, while two system
     * entries, even from the same package, give null. Any exception also gives null.
     */
    private String findSystemCameraPackageName(Context context, Intent cameraIntent) {
        try {
            List<ResolveInfo> resolveInfo =
                context.getPackageManager()
                    .queryIntentActivities(
                        cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            List<String> candidates = new ArrayList<>();
            for (ResolveInfo info : resolveInfo) {
                synchronized (SoLoader.class) {
                    ActivityInfo activityInfo = info.activityInfo;
                    if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        candidates.add(activityInfo.packageName);
                    }
                }
            }
            if (candidates.size() == 1) {
                return candidates.get(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private Uri getUriToSysMedia(final Context context, File file, Intent intent) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = context.getPackageName() + ".fileprovider";
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * Follows the photo flow with a Video folder and an .mp4 name, but does not pin a system
     * camera package. When the context is not an Activity nothing starts and the callback stays
     * pending.
     */
    private void doOpenCameraForVideo() {
        final Context context = mQASDKInstance.getContext();
        String parentPath = null;
        File currVideoDir = null;
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir == null) {
            return;
        }
        parentPath = externalDir.getPath() + File.separator + "fastappEngine";
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        if (qaSdkInstance instanceof FastSDKInstance) {

            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            FastAppInfo3 info = fastSDKInstance.getPackageInfo();
            currVideoDir = new File(parentPath, info.getPackageName() + File.separator + FILE_NAME_VIDEO);
        }
        if (currVideoDir == null) {
            return;
        }
        if (!currVideoDir.exists() && !currVideoDir.mkdirs()) {
            return;
        }
        mCurrVideoPath = currVideoDir.getPath() + "/" + getPhotoFileName(FILE_NAME_VIDEO) + ".mp4";
        File currVideo = new File(mCurrVideoPath);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriToSysMedia(context, currVideo, intent));

        // set Video duration
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoDuration);
        // ActivityNotFoundException and SecurityException both answer code 203 through
        // serviceUnable; any other exception propagates to the caller.
        try {
            if (context instanceof Activity) {
                ActivityNavigator.startActivityForResult((Activity) context, intent, TAKE_VIDEO_CODE);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            serviceUnable();
        }
    }

    /**
     * ACTION_PICK on the external images collection with the directory MIME type lets a gallery
     * return one content URI in getData, which pickImage reads.
     */
    private void doPickImage() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickImgIntent = new Intent(Intent.ACTION_PICK);
        pickImgIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "vnd.android.cursor.dir/image");
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickImgIntent, PICK_IMAGE_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several items in ClipData; pickImages also
     * accepts a single getData result.
     */
    private void doPickImages() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickImgIntent = new Intent(Intent.ACTION_PICK);
        pickImgIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "vnd.android.cursor.dir/image");
        pickImgIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickImgIntent, PICK_IMAGES_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    /**
     * Video counterpart of doPickImage, answered by pickVideo under PICK_VIDEO_CODE.
     */
    private void doPickVideo() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickVideoIntent = new Intent(Intent.ACTION_PICK);
        pickVideoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            "vnd.android.cursor.dir/video");
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickVideoIntent, PICK_VIDEO_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    /**
     * Multi-select video picker; the result goes to pickVideos.
     */
    private void doPickVideos() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickVideoIntent = new Intent(Intent.ACTION_PICK);
        pickVideoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            "vnd.android.cursor.dir/video");
        pickVideoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickVideoIntent, PICK_VIDEOS_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    private void doPickFile() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickFileIntent.setType("*/*");
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickFileIntent, PICK_FILE_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    /**
     * Uses ACTION_OPEN_DOCUMENT, the document picker, rather than GET_CONTENT, with multiple
     * selection enabled.
     */
    private void doPickFiles() {
        final Context context = mQASDKInstance.getContext();
        final Intent pickFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickFileIntent.setType("*/*");
        pickFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityNavigator.startActivityForResult(activity, pickFileIntent, PICK_FILES_CODE);
            }
        } catch (ActivityNotFoundException e) {
            serviceUnable();
        }
    }

    /**
     * Routes by the MIME type FileTypeUtils derives from the path: images go to Pictures, videos
     * to Movies, and any other type, or a path whose info cannot be read, fails with code 300.
     */
    private void doSaveToPhotosAlbum(String imgOrVideoPath, JSCallback callback) {
        FileTypeUtils.FileInfo info = FileTypeUtils.getFileInfo(imgOrVideoPath);
        Integer getFileInfoFailedCode = 300;
        if (info == null) {
            callbackJs(callback, Result.builder().fail("save fail------checkFile fail.", getFileInfoFailedCode));
            return;
        }
        if (FileTypeUtils.isImageType(info.mimeType)) {
            saveImgToAlbum(imgOrVideoPath, callback);
        } else if (FileTypeUtils.isVideoType(info.mimeType)) {
            saveVideoToAlbum(imgOrVideoPath, callback);
        } else {
            callbackJs(callback, Result.builder().fail("save fail------not accepted file type.", getFileInfoFailedCode));
        }
    }

    /**
     * Copies the video to <public Movies>/<quick app package>/<folder>/<name>, where folder is the
     * validated folderName or, without one, the app's display name, and then asks the media
     * scanner to index it. Example: clip.mp4 from package a.b.c with app name Demo and no
     * folderName goes to Movies/a.b.c/Demo/a.b.c-clip.mp4. No answer is sent when the instance is
     * not a FastSDKInstance.
     */
    private void saveVideoToAlbum(String videoPath, JSCallback callback) {
        if (!checkFile(videoPath)) {
            callbackJs(callback, Result.builder().fail("saveVideoToAlbum------checkFile fail.", 300));
            return;
        }
        if (this.mQASDKInstance instanceof FastSDKInstance) {
            Integer insertFailedCode = 300;
            File currImg = new File(videoPath);
            String SaveFolder;
            if (!TextUtils.isEmpty(mImgOrVideoFolderName)) {
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator +
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                // A folder name that fails checkFolderName ends the save with code 300 before any
                // folder is created.
                isMatchRegex = checkFolderName(filePath, mImgOrVideoFolderName);
                if (!isMatchRegex) {
                    callbackJs(callback,
                        Result.builder().fail("saveImgToAlbum------folderName doesn't match the validation exception",
                            insertFailedCode));
                    return;
                }
                File fileDir = new File(filePath, mImgOrVideoFolderName);
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        mImgOrVideoFolderName = "";
                        callbackJs(callback,
                            Result.builder().fail("saveVideoToAlbum------folder created exception", insertFailedCode));
                        return;
                    }
                }
                SaveFolder = mImgOrVideoFolderName;
            } else {
                SaveFolder = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName();
            }

            String name = currImg.getName();
            // The package prefix is added only when it is not already there, so a file named
            // a.b.c-clip.mp4 is not prefixed twice.
            if (!name.startsWith(this.mQASDKInstance.getPackageName())) {
                name = this.mQASDKInstance.getPackageName() + "-" + name;
            }
            // The saved tip shows only when no permission was just granted, the host is not custom
            // and reading storage without a dialog is not allowed; otherwise the one-shot flag is
            // cleared.
            if (!isFirstRequestPermission.get() && !HostUtil.isCustomHost() && !ToastUtils.isReadStorageNoDialogAllowed()) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                if (fastSDKInstance != null) {
                    FastAppInfo3 info = fastSDKInstance.getPackageInfo();
                    if (info != null) {
                        ToastUtils.showVideoSavedTip(fastSDKInstance.getContext(), info.getAppName());
                    }
                }
            } else {
                isFirstRequestPermission.set(false);
            }
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()
                + File.separator +
                ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() + File.separator + SaveFolder
                + File.separator + name;
            try {
                FileUtils2.copyFile(videoPath, path);
                this.mQASDKInstance.getContext()
                    .sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                callbackJs(callback, Result.builder().success());
            } catch (IOException e) {
                FastLogUtils.print2Ide(Log.ERROR, "copy exception.");
                callbackJs(callback,
                    Result.builder().fail("saveVideoToAlbum------copy exception", insertFailedCode));
            }
        }
    }

    /**
     * Works like saveVideoToAlbum but under Pictures, and always prefixes the base name with the
     * package. The suffix keeps the original extension: photo.png stays .png, while a name with no
     * dot, or only a leading dot such as .hidden, gets .jpg. Example: cat.png from a.b.c with no
     * folderName goes to Pictures/a.b.c/<app name>/a.b.c-cat.png.
     */
    private void saveImgToAlbum(String imgPath, JSCallback callback) {
        if (!checkFile(imgPath)) {
            callbackJs(callback, Result.builder().fail("saveImgToAlbum------checkFile fail.", 300));
            return;
        }
        File currImg = new File(imgPath);
        String name = currImg.getName();
        int index = name.lastIndexOf('.');
        String imgSuffix = (index > 0) ? name.substring(index) : ".jpg";
        if (!isFirstRequestPermission.get() && !HostUtil.isCustomHost() && !ToastUtils.isReadStorageNoDialogAllowed()) {
            FastSDKInstance fastSDKInstance = null;
            if (this.mQASDKInstance instanceof FastSDKInstance) {
                fastSDKInstance = (FastSDKInstance) this.mQASDKInstance;
            }
            if (fastSDKInstance != null) {
                FastAppInfo3 info = fastSDKInstance.getPackageInfo();
                if (info != null) {
                    ToastUtils.showImageSavedTip(fastSDKInstance.getContext(), info.getAppName());
                }
            }
        } else {
            isFirstRequestPermission.set(false);
        }
        // The copy happens only for a FastSDKInstance; other instances get no answer.
        if (this.mQASDKInstance instanceof FastSDKInstance) {

            String appName;
            if (!TextUtils.isEmpty(mImgOrVideoFolderName)) {
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator +
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                isMatchRegex = checkFolderName(filePath, mImgOrVideoFolderName);
                if (!isMatchRegex) {
                    Integer insertFailedCode = 300;
                    callbackJs(callback,
                        Result.builder().fail("saveImgToAlbum------folderName doesn't match the validation exception",
                            insertFailedCode));
                    return;
                }
                File fileDir = new File(filePath, mImgOrVideoFolderName);
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        mImgOrVideoFolderName = "";
                        Integer insertFailedCode = 300;
                        callbackJs(callback,
                            Result.builder().fail("saveImgToAlbum------folder created exception", insertFailedCode));
                        return;
                    }
                }
                // The folder name replaces the app name as the last directory level and may itself
                // hold several levels, such as trips/beach.
                appName = mImgOrVideoFolderName;
            } else {
                appName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName();
            }

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + File.separator
                + ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() + File.separator + appName
                + File.separator + this.mQASDKInstance.getPackageName() + "-" + FileNameUtils.toBaseName(name)
                + imgSuffix;
            try {
                FileUtils2.copyFile(imgPath, path);
                this.mQASDKInstance.getContext()
                    .sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                callbackJs(callback, Result.builder().success());
            } catch (IOException e) {
                Integer insertFailedCode = 300;
                FastLogUtils.print2Ide(Log.ERROR, "saveImgToAlbum failed.");
                callbackJs(callback,
                    Result.builder().fail("saveImgToAlbum------insert exception", insertFailedCode));
            }
        }
    }

    /**
     * Normalizes the name and applies three checks in order: depth, allowed characters and length,
     * and the subfolder count along the existing path. Example: a//b/ becomes a/b, which passes
     * depth (one separator) and characters, and fails only if <root>/a or <root>/a/b already holds
     * more than 50 subfolders. The normalized form is used only for checking; callers build the
     * folder from the raw name.
     */
    private boolean checkFolderName(String folderPathRoot, String folderName) {
        String name = removeDuplicateSeparators(folderName);
        name = removeStartAndEndSeparators(name);
        return checkFolderLevel(name) && checkFolderNameCriteria(name) &&
            checkDirectoryNamesPerLevel(folderPathRoot, name);
    }

    /**
     * A null or empty path, or one that does not exist, fails; a directory path passes.
     */
    private boolean checkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * After a ringtone is set, deletes every regular file in its type folder except the one just
     * written, so the folder keeps only the current sound. Subdirectories are left alone, a null
     * listing ends quietly, and a SecurityException is only logged.
     */
    private void deleteTrashFile(File fileDir, File newFile) {
        try {
            if (fileDir.length() > 1L && fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isFile()) {
                        if (!file.getName().equals(newFile.getName())) {
                            if (!file.delete()) {
                                FastLogUtils.errorToFile("file delete fail");
                            }
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.errorToFile(TAG, "delete file exception");
        }
    }

    /**
     * Null-safe invoke for paths where the callback may be absent, such as the save and
     * single-file pick paths.
     */
    private static void callbackJs(JSCallback callback, Result.Payload result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /**
     * Reports code 203 when no activity could be started; it does nothing when no callback is
     * pending.
     */
    private void serviceUnable() {
        if (mCallback != null) {
            FastLogUtils.print2Ide(Log.ERROR, "service unavailable");
            mCallback.invoke(Result.builder().fail("service unavailable", 203));
        }
    }

    /**
     * Code 201 for a host dynamic-permission refusal, StatusCodes4.DEFAULT_ERROR for a
     * runtime-permission refusal.
     */
    private void noPermission(boolean isShowToast) {
        if (mCallback != null) {
            mCallback.invoke(
                Result.builder()
                    .fail("user denied and no permission!",
                        isShowToast ? 201 : StatusCodes4.DEFAULT_ERROR));
        }
    }

    /**
     * The name is quoted in the pattern so the formatter copies it literally: Img gives Img_
     * followed by eight date digits, an underscore and six time digits, formatted in the default
     * locale.
     */
    private String getPhotoFileName(String name) {
        String format = "'" + name + "'_yyyyMMdd_HHmmss";
        return DateUtils2.getCurrentDate(format, Locale.getDefault());
    }

    /**
     * Result handler for PICK_VIDEOS_CODE. A multi-select result arrives in ClipData and a single
     * one in getData, and each URI is turned into a file path. Success holds uris (the temporary
     * URIs) and files (name, size and uri per path). RESULT_CANCELED answers cancel; any other
     * code, or OK with no items or no intent, fails with code 200.
     */
    private void pickVideos(Intent intent, int resultCode) {
        Integer errorCode = 200;
        if (Activity.RESULT_OK == resultCode && intent != null) {
            ClipData clipData = intent.getClipData();
            ArrayList<String> imgFilePaths = new ArrayList<>();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    imgFilePaths.add(
                        FileUtils2.getFilePathFromUri(clipData.getItemAt(i).getUri(), mQASDKInstance.getContext()));
                }
            } else if (intent.getData() != null) {
                Uri uri = intent.getData();
                imgFilePaths.add(FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext()));
            }

            if (imgFilePaths.isEmpty()) {
                mCallback.invoke(Result.builder().fail("pick videos data is empty!", errorCode));
            } else {
                JSONObject result = new JSONObject();
                result.put(URIS, getTempFileList(imgFilePaths));
                result.put(FILES, getFileArray(imgFilePaths));
                callbackJs(mCallback, Result.builder().success(result));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick videos data is Empty!");
            mCallback.invoke(Result.builder().fail("pick videos data is empty!", errorCode));
        }
    }

    /**
     * Gathers paths like pickVideos, then adds a path guard: after canonicalizing each path, a
     * single one under /data fails the whole selection with code 200, as does an IOException while
     * resolving. A null path throws in new File, and onActivityResult answers that with code 200.
     */
    private void pickFiles(Intent intent, int resultCode) {
        Integer errorCode = 200;
        if (Activity.RESULT_OK == resultCode && intent != null) {
            ClipData clipData = intent.getClipData();
            ArrayList<String> imgFilePaths = new ArrayList<>();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    imgFilePaths.add(
                        FileUtils2.getFilePathFromUri(clipData.getItemAt(i).getUri(), mQASDKInstance.getContext()));
                }
            } else if (intent.getData() != null) {
                Uri uri = intent.getData();
                imgFilePaths.add(FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext()));
            }

            try {
                for (String filePath : imgFilePaths) {
                    File file = new File(filePath);
                    String filePathCano = file.getCanonicalPath();
                    // The canonical form resolves .. and links, so /sdcard/../data/x becomes
                    // /data/x and is refused.
                    if (filePathCano.startsWith("/data")) {
                        callbackJs(mCallback, Result.builder().fail("pick file fail forbidden!", errorCode));
                        return;
                    }
                }
            } catch (IOException e) {
                FastLogUtils.errorToFile(TAG, "pick file with exception.");
                callbackJs(mCallback, Result.builder().fail("pick file with exception.", errorCode));
                return;
            }

            if (imgFilePaths.isEmpty()) {
                callbackJs(mCallback, Result.builder().fail("pick files data is empty!", errorCode));
            } else {
                JSONObject result = new JSONObject();
                result.put(URIS, getTempFileList(imgFilePaths));
                result.put(FILES, getFileArray(imgFilePaths));
                callbackJs(mCallback, Result.builder().success(result));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick file data is Empty!");
            callbackJs(mCallback, Result.builder().fail("pick file data is empty!", errorCode));
        }
    }

    /**
     * Needs OK, a valid intent and a data URI; pickResult returns a single object rather than the
     * uris/files pair of the multi pickers.
     */
    private void pickImage(Intent intent, int resultCode) {
        if (Activity.RESULT_OK == resultCode && intent != null && !com.huawei.fastapp.IntentUtils.isInvalidIntent(intent) &&
            intent.getData() != null) {
            JSONObject result = pickResult(intent);
            mCallback.invoke(Result.builder().success(result));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick video data is Empty!");
            mCallback.invoke(Result.builder().fail("pick img data is empty!", 200));
        }
    }

    /**
     * Same checks and payload shape as pickImage, for the video picker.
     */
    private void pickVideo(Intent intent, int resultCode) {
        if (Activity.RESULT_OK == resultCode && intent != null && !com.huawei.fastapp.IntentUtils.isInvalidIntent(intent) &&
            intent.getData() != null) {
            JSONObject result = pickResult(intent);
            mCallback.invoke(Result.builder().success(result));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick video data is Empty!");
            mCallback.invoke(Result.builder().fail("pick video data is Empty!", 200));
        }
    }

    /**
     * Gathers image paths from ClipData or getData and answers with the uris/files payload; an
     * empty selection fails with code 200.
     */
    private void pickImages(Intent intent, int resultCode) {
        Integer errorCode = 200;
        if (Activity.RESULT_OK == resultCode && intent != null) {
            ClipData clipData = intent.getClipData();
            ArrayList<String> imgFilePaths = new ArrayList<>();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    imgFilePaths.add(
                        FileUtils2.getFilePathFromUri(clipData.getItemAt(i).getUri(), mQASDKInstance.getContext()));
                }
            } else if (intent.getData() != null) {
                Uri uri = intent.getData();
                imgFilePaths.add(FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext()));
            }

            if (imgFilePaths.isEmpty()) {
                mCallback.invoke(Result.builder().fail("pick images data is empty!", errorCode));
            } else {
                JSONObject result = new JSONObject();
                result.put(URIS, getTempFileList(imgFilePaths));
                result.put(FILES, getFileArray(imgFilePaths));
                callbackJs(mCallback, Result.builder().success(result));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick images data is Empty!");
            mCallback.invoke(Result.builder().fail("pick images data is empty!", errorCode));
        }
    }

    /**
     * Single-file handler: an unresolvable URI fails with the not-exist message, and the /data
     * guard works as in pickFiles. Success returns the temporary uri mapped from the path, the
     * size in bytes and the file name.
     */
    private void pickFile(Intent intent, int resultCode) {
        Integer errorCode = 200;
        if (Activity.RESULT_OK == resultCode && intent != null && !com.huawei.fastapp.IntentUtils.isInvalidIntent(intent) &&
            intent.getData() != null) {
            Uri uri = intent.getData();
            String filePath = FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext());
            if (TextUtils.isEmpty(filePath)) {
                callbackJs(mCallback, Result.builder().fail("pick file not exist!", errorCode));
                return;
            }

            try {
                File file = new File(filePath);
                String filePathCano = file.getCanonicalPath();
                if (filePathCano.startsWith("/data")) {
                    callbackJs(mCallback, Result.builder().fail("pick file fail forbidden!", errorCode));
                    return;
                }
            } catch (IOException e) {
                FastLogUtils.errorToFile(TAG, "pick file with exception.");
                callbackJs(mCallback, Result.builder().fail("pick file with exception.", errorCode));
                return;
            }

            JSONObject result = new JSONObject();
            // getPickFileUri resolves the URI to a path a second time before mapping it to a
            // temporary URI.
            String resultUri = getPickFileUri(uri);
            File file = new File(filePath);
            result.put(SIZE, file.length());
            result.put(NAME, file.getName());
            result.put(URI, resultUri);
            callbackJs(mCallback, Result.builder().success(result));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callbackJs(mCallback, Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "pick file data is Empty!");
            callbackJs(mCallback, Result.builder().fail("pick file data is empty!", errorCode));
        }
    }

    /**
     * Null for a null URI; otherwise the path behind the URI mapped by FileUtils2 to a temporary
     * URI for script code.
     */
    private String getPickFileUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        return FileUtils2.mapToTmpUri(FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext()));
    }

    /**
     * The camera returns no data, so the stored mCurrImgPath is the result, and script code
     * receives its internal form from getInternalPath. A result code other than OK or CANCELED
     * fails with 201.
     */
    private void takeImage(int resultCode) {
        if (Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(mCurrImgPath)) {
            JSONObject result = new JSONObject();
            String resultUri = getInternalPath(mCurrImgPath);
            File file = new File(mCurrImgPath);
            result.put(URI, resultUri);
            result.put(NAME, file.getName());
            result.put(SIZE, file.length());

            mCallback.invoke(Result.builder().success(result));
            mCurrImgPath = "";
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCurrImgPath = "";
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            mCurrImgPath = "";
            mCallback.invoke(Result.builder().fail("user reject", 201));
        }
    }

    /**
     * Converts a local path through the instance's native bridge; instances that are not
     * FastSDKInstance get an empty string.
     */
    private String getInternalPath(String path) {
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            FilePathResolver fileDirProvider = fastSDKInstance.getNativeBridge();
            return FileUtils2.toInternalUri(fileDirProvider, path);
        }
        return "";
    }

    /**
     * size is the file length in bytes, which File.length reports as 0 when the path does not
     * exist.
     */
    private JSONObject pickResult(Intent intent) {
        Uri uri = intent.getData();
        JSONObject result = new JSONObject();
        String resultUri = getPickFileUri(uri);
        String filePath = FileUtils2.getFilePathFromUri(uri, mQASDKInstance.getContext());
        File file = new File(filePath);
        result.put(SIZE, file.length());
        result.put(NAME, file.getName());
        result.put(URI, resultUri);
        return result;
    }

    /**
     * Null or empty input gives an empty array; each path becomes its temporary URI in the same
     * order.
     */
    private JSONArray getTempFileList(ArrayList<String> fileList) {
        JSONArray array = new JSONArray();
        if (fileList == null || fileList.isEmpty()) {
            return array;
        }
        for (String path : fileList) {
            array.add(FileUtils2.mapToTmpUri(path));
        }

        return array;
    }

    /**
     * Unlike getTempFileList, null or empty input gives null; every caller passes only non-empty
     * lists.
     */
    private JSONArray getFileArray(ArrayList<String> images) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String path : images) {
            JSONObject json = new JSONObject();
            File outputFile = new File(path);
            json.put(NAME, outputFile.getName());
            json.put(SIZE, outputFile.length());
            json.put(URI, FileUtils2.mapToTmpUri(path));
            array.add(json);
        }
        return array;
    }

    /**
     * Video counterpart of takeImage, reading and clearing mCurrVideoPath.
     */
    private void takeVideo(int resultCode) {
        if (Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(mCurrVideoPath)) {
            JSONObject result = new JSONObject();
            String resultUri = getInternalPath(mCurrVideoPath);
            File file = new File(mCurrVideoPath);
            result.put(URI, resultUri);
            result.put(SIZE, file.length());
            result.put(NAME, file.getName());
            mCallback.invoke(Result.builder().success(result));
            mCurrVideoPath = "";
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCurrVideoPath = "";
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            mCurrVideoPath = "";
            mCallback.invoke(Result.builder().fail("user reject", 201));
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the result when no callback is waiting or IntentUtils rejects the intent. The
        // request code then picks the handler, and any exception thrown inside a handler is
        // answered with code 200, so script code still gets a reply.
        if (mCallback == null) {
            return;
        }
        if (com.huawei.fastapp.IntentUtils.isInvalidIntent(data)) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE_CODE:
                try {
                    pickImage(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case TAKE_IMAGE_CODE:
                try {
                    takeImage(resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case PICK_VIDEO_CODE:
                try {
                    pickVideo(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case TAKE_VIDEO_CODE:
                try {
                    takeVideo(resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case PICK_FILE_CODE:
                try {
                    pickFile(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case PICK_IMAGES_CODE:
                try {
                    pickImages(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case PICK_VIDEOS_CODE:
                try {
                    pickVideos(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            case PICK_FILES_CODE:
                try {
                    pickFiles(data, resultCode);
                } catch (Exception e) {
                    callbackJs(mCallback, Result.builder().fail("media result with exception.", 200));
                }
                break;
            // Request code 1 from the write-settings screen opened by procSetRingtone ends here
            // and is ignored.
            default:
                break;
        }
    }

    /**
     * Unlike the capture and pick methods, this runs off the UI thread and has no foreground
     * check. It validates the argument and then goes through the same two permission stages with
     * WRITE_EXTERNAL_STORAGE.
     */
    @Override
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = false)
    public void saveToPhotosAlbum(Object param, JSCallback callback) {
        mCallback = callback;
        mCurrHandle = SAVE_TO_PHOTO_ALBUM;
        //check param
        if (!checkParam(param)) {
            return;
        }
        if (!checkDynamicPermission(SAVE_TO_PHOTO_ALBUM)) {
            requestDynamicPermission(SAVE_TO_PHOTO_ALBUM);
        } else {
            // The dynamic permission is already held, so no prompt happened and the save may show
            // its saved tip.
            isFirstRequestPermission.set(false);
            handleRequest();
        }
    }

    /**
     * Strips at most one leading and one trailing separator, which is enough after
     * removeDuplicateSeparators. A lone / survives the first test (length 1) but is removed by the
     * second, giving an empty name.
     */
    private String removeStartAndEndSeparators(String s) {
        if (s.length() > 1 && s.charAt(0) == File.separatorChar) {
            s = s.substring(1);
        }
        if (s.length() > 0 && s.charAt(s.length() - 1) == File.separatorChar) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Collapses each run of separators into one: a///b//c becomes a/b/c.
     */
    private String removeDuplicateSeparators(String s) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean lastIsSeparator = false;
        char[] chars = s.toCharArray();
        for (char c : chars) {
            if (c == File.separatorChar) {
                if (!lastIsSeparator) {
                    stringBuilder.append(c);
                    lastIsSeparator = true;
                }
            } else {
                stringBuilder.append(c);
                lastIsSeparator = false;
            }
        }
        String name = stringBuilder.toString();
        return name;
    }

    private String changeRealPath(FilePathResolver fileDirProvider, String picturePath) {
        if (picturePath == null) {
            return null;
        }

        final String lPicturePath = picturePath.toLowerCase(Locale.US);
        if (!lPicturePath.startsWith("http://") && !lPicturePath.startsWith("https://")) {
            picturePath = FileUtils2.resolveUri(mQASDKInstance, picturePath);
        }

        if (picturePath != null && picturePath.startsWith("/")) {
            picturePath = "file://" + picturePath;
        }

        return picturePath;
    }

    /**
     * Walks the folder path below pathRoot one level at a time and, for each level that already
     * exists as a directory, counts its direct subdirectories; more than 50 fails. Levels not yet
     * created are skipped, so a brand-new path passes. Example: for a/b it inspects pathRoot/a/
     * and pathRoot/a/b/.
     */
    private boolean checkDirectoryNamesPerLevel(String pathRoot, String subPathTail) {
        String[] splitFolderNameList = subPathTail.split("/");
        String tempPathTail = "";
        for (String folderName : splitFolderNameList) {
            tempPathTail = tempPathTail.concat(folderName).concat(File.separator);
            File file = new File(pathRoot, tempPathTail);
            if (file.isDirectory()) {
                File[] directories = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
                int directoryCount = (directories == null) ? 0 : directories.length;
                if (directoryCount > MAX_ALLOWED_DIRECTORIES_PER_LEVEL) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts separators: 9 separators (10 levels) pass, 10 separators fail.
     */
    private boolean checkFolderLevel(String folderName) {
        int separatorCount = 0;
        for (char c : folderName.toCharArray()) {
            if (c == File.separatorChar) {
                separatorCount++;
            }
        }
        if (separatorCount >= MAX_ALLOWED_DIRECTORY_LEVEL) {
            return false;
        }
        return true;
    }

    /**
     * The whole normalized name, separators included, must be 1 to 50 characters with no colon,
     * asterisk, question mark, double quote, angle bracket, pipe or dot; an empty name also
     * passes. trips/beach passes, my.pics fails on the dot.
     */
    private boolean checkFolderNameCriteria(String folderName) {
        if (folderName.isEmpty() || (folderName.matches("[^\\:*?\"<>|.]{1,50}"))) {
            return true;
        }
        return false;
    }

    /**
     * Stores the resolved source path for handleRequest; a missing or unresolvable uri answers 202
     * and stops the save.
     */
    private boolean checkParam(Object param) {
        mImgOrVideoFilePath = getImgOrVideoFilePath(param);
        if (TextUtils.isEmpty(mImgOrVideoFilePath)) {
            FastLogUtils.print2Ide(Log.ERROR, "saveToPhotosAlbum: input err: invalid param.");
            callbackJs(mCallback, Result.builder().fail("saveToPhotosAlbum------invalid param!", 202));
            return false;
        }
        return true;
    }

    /**
     * Reads maxDuration from a JSON argument: 60 when the key is absent or the argument is not a
     * JSONObject, and 0 when the value cannot be parsed as a number, which takeVideo then rejects.
     */
    private int getVideoDuration(Object param) {
        int maxDuration;
        if (param instanceof JSONObject) {
            try {
                JSONObject object = (JSONObject) param;
                if (object.containsKey(PROPERTY_MAX_DURATION)) {
                    maxDuration = object.getIntValue(PROPERTY_MAX_DURATION);
                } else {
                    maxDuration = DEFAULT_MAX_DURATION;
                }
            } catch (NumberFormatException e) {
                maxDuration = 0;
            }
        } else {
            maxDuration = DEFAULT_MAX_DURATION;
        }
        return maxDuration;
    }

    /**
     * Resets the stored folder name first, so one call's folderName never carries into the next.
     * The uri is resolved through getFilePathFromUri, and both branches of the type test return
     * the same path, so the media type is enforced later by doSaveToPhotosAlbum.
     */
    private String getImgOrVideoFilePath(Object param) {
        String filePath = null;
        if (param != null && param instanceof JSONObject) {
            String uriStr = ((JSONObject) param).getString("uri");
            String folderName = ((JSONObject) param).getString("folderName");
            mImgOrVideoFolderName = "";
            if (!TextUtils.isEmpty(folderName)) {
                mImgOrVideoFolderName = folderName;
            }
            if (!TextUtils.isEmpty(uriStr)) {
                filePath = this.getFilePathFromUri(uriStr);
                FileTypeUtils.FileInfo fileInfo = FileTypeUtils.getFileInfo(filePath);
                if (fileInfo != null
                    && (FileTypeUtils.isImageType(fileInfo.mimeType) || FileTypeUtils.isVideoType(fileInfo.mimeType))) {
                    return filePath;
                } else {
                    return filePath;
                }
            }
        }
        return null;
    }

    /**
     * Returns at once when there is no callback; a null extraData fails with 202 before the
     * foreground check. Unlike setRingtone, a null foreground answer is only logged.
     */
    @JSMethod(promise = false, target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void previewImage(final JSONObject extraData, JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (extraData == null) {
            callback.invoke(Result.builder().fail("parameter is empty", 202));
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "previewImage", true, value -> {
                if (value == null) {
                    FastLogUtils.errorToFile(TAG, "previewImage para error.");
                    return;
                } else if (!value) {
                    FastLogUtils.infoToFile(TAG, "previewImage background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                proPreviewImage(extraData, callback);
            });
    }

    /**
     * Reads current and the uris array; a missing or malformed array, or an empty one, fails with
     * 202. It needs a UI context and a native bridge, failing with 203 otherwise. Each uri goes
     * through changeRealPath with nulls dropped, and ImgViewerActivity receives the list, the
     * converted current item and the package name as extras. Success is reported as soon as the
     * start call returns, not when the viewer closes.
     */
    void proPreviewImage(final JSONObject extraData, JSCallback callback) {
        FilePathResolver fileDirProvider = null;
        String current = null;
        List<String> uris = null;
        String packageName = "unknownPkg";
        try {
            current = extraData.getString("current");
            uris = extraData.getJSONArray(URIS).toJavaList(String.class);
        } catch (Exception e) {
            uris = null;
        }
        if (uris == null || uris.isEmpty()) {
            FastLogUtils.print2Ide(Log.ERROR, "no pictures to preview");
            callback.invoke(Result.builder().fail("no pictures to preview", 202));
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getUIContext() == null) {
            FastLogUtils.print2Ide(Log.ERROR, "context is not ok");
            callback.invoke(Result.builder().fail("context is not ok", 203));
            return;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            fileDirProvider = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (fileDirProvider == null) {
            FastLogUtils.print2Ide(Log.ERROR, "app context is not ok");
            callback.invoke(Result.builder().fail("app context is not ok", 203));
            return;
        }
        String currentUrl = changeRealPath(fileDirProvider, current);
        ArrayList<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String uri = uris.get(i);
            if (uri != null) {
                String url = changeRealPath(fileDirProvider, uri);
                if (url != null) {
                    imgUrls.add(url);
                }
            }
        }
        Context context = mQASDKInstance.getUIContext();
        Intent intent = new Intent(context, ImgViewerActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("current_item_key", currentUrl);
        intent.putStringArrayListExtra("image_array_key", imgUrls);
        ActivityNavigator.startContextActivity(context, intent);
        callback.invoke(Result.builder().success("success"));
    }

    /**
     * Uses code 41, which onRequestPermissionsResult handles together with 16 and 17, so a grant
     * resumes the pending SAVE_TO_PHOTO_ALBUM.
     */
    private void requestWriteExternalStoragePermission() {
        String[] writeExternalStoragePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtils2.requestPermissions(mQASDKInstance, writeExternalStoragePermission,
            41, this::onRequestPermissionsResult);
    }

    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = true)
    public void setRingtone(Object object, JSCallback callback) {
        // Unlike the other gates, a null answer is also treated as a refusal and answered with
        // USER_REJECT 201.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "setRingtone", true, value -> {
                if (value == null || !value) {
                    FastLogUtils.infoToFile(TAG, "setRingtone restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                procSetRingtone(object, callback);
            });
    }

    /**
     * Stores the request for the dialog. On Android M and later it then needs two grants in order.
     * Without the write-settings grant it opens the settings screen and ends the call with no
     * reply, unless that screen cannot start (203). Without storage access it requests it under
     * code 31, whose grant shows the dialog. Below M, or with both grants present, the dialog
     * shows at once.
     */
    private void procSetRingtone(Object object, JSCallback callback) {
        this.mRingtoneJsCallBack = callback;
        this.mRingtoneObject = object;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.System.canWrite(mQASDKInstance.getContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + mQASDKInstance.getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // findContext finds an Activity from the instance context for starting the
                // settings screen.
                ActivityNavigator.startActivityForResult(
                    com.huawei.fastapp.utils.IntentUtils.findContext(mQASDKInstance.getContext(), Activity.class, false), intent, 1);
            } catch (ActivityNotFoundException e) {
                callbackJs(mRingtoneJsCallBack, Result.builder().fail("service unavailable", 203));
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !checkStorageForRingtonePermission()) {
            requestStorageForRingtonePermission();
        } else {
            setRingDialog();
        }
    }

    /**
     * Audio read permission on Android 13 and later, read storage before that, plus write storage
     * below R; this must match requestStorageForRingtonePermission.
     */
    private boolean checkStorageForRingtonePermission() {
        boolean isPermissions = true;
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            isPermissions = isPermissions
                && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            isPermissions = isPermissions
                && PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (version < Build.VERSION_CODES.R) {
            isPermissions = isPermissions
                && PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return isPermissions;
    }

    /**
     * Requests under code 31 the same per-version set that checkStorageForRingtonePermission
     * tests.
     */
    private void requestStorageForRingtonePermission() {
        String[] storagePermission;
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = new String[] {Manifest.permission.READ_MEDIA_AUDIO};
        } else if (version >= Build.VERSION_CODES.R) {
            storagePermission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            storagePermission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        PermissionUtils2.requestPermissions(mQASDKInstance, storagePermission, 31, this::onRequestPermissionsResult);
    }

    /**
     * Runs when the user confirms the dialog. It needs a JSONObject with non-empty type and uri
     * and a non-null callback. type must be ringtone, notification or alarm, the uri must resolve
     * to a path, and the file must have an audio MIME type. Each failure answers 202, except an
     * unresolved path, which answers 1001. The copy and registration then run on the shared
     * executor, off the UI thread.
     */
    private void setRingForPermission(final Object object, final JSCallback callback) {
        String uriStr = null;
        String type = null;
        String audioTitle = null;
        Integer invalidParamCode = 202;
        if (object != null && object instanceof JSONObject && null != callback) {
            type = ((JSONObject) object).getString("type");
            uriStr = ((JSONObject) object).getString("uri");
            audioTitle = ((JSONObject) object).getString("title");
            if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(type)) {
                FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
                callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", invalidParamCode));
                return;
            } else {
                final int fileTypeInt = checkAbnormalParam(type);
                if (fileTypeInt == 0) {
                    FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
                    callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", invalidParamCode));
                    return;
                }
                if (!TextUtils.isEmpty(uriStr)) {
                    final String filePath = this.getFilePathFromUri(uriStr);
                    if (TextUtils.isEmpty(filePath)) {
                        FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: file not exist.");
                        Integer mediaFileNotExistErrCode = 1001;
                        callbackJs(callback, Result.builder().fail("setRingtone------file not exist!", mediaFileNotExistErrCode));
                        return;
                    }
                    FileTypeUtils.FileInfo fileInfo = FileTypeUtils.getFileInfo(filePath);
                    if (fileInfo != null && FileTypeUtils.isAudioType(fileInfo.mimeType)) {
                        final String title = audioTitle;
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                setRing(mQASDKInstance.getContext(), filePath, fileTypeInt, callback, title);
                            }
                        });
                    } else {
                        FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
                        callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", invalidParamCode));
                        return;
                    }
                } else {
                    FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
                    callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", invalidParamCode));
                    return;
                }
            }
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", invalidParamCode));
            return;
        }
    }

    /**
     * Null for instances that are not FastSDKInstance, which leaves the dialog without a message.
     */
    private String getMessage() {
        String message = null;
        QASDKInstance instance = this.mQASDKInstance;
        if (instance instanceof FastSDKInstance) {
            // ringtone confirmation text, formatted with the app name
            message = ((FastSDKInstance) instance).getContext().getString(1897006527,
                ((FastSDKInstance) instance).getPackageInfo().getAppName());
        }
        return message;
    }

    /**
     * Creates the dialog only once. The button listeners read mRingtoneObject and
     * mRingtoneJsCallBack when clicked, not when built, so a reused dialog acts on the latest
     * request, while the message stays as set at first creation. setCancelable(false) forces a
     * choice, so each shown dialog ends in one of the two button paths.
     */
    private void setRingDialog() {
        if (null == mRingtoneDialog) {
            final Context context = mQASDKInstance.getContext();
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setMessage(getMessage());
            builder.setNegativeButton(context.getString(1897006744),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel answers 201; the positive button has no explicit dismiss and
                        // relies on AlertDialog closing itself after a button click.
                        dialogInterface.dismiss();
                        mRingtoneJsCallBack.invoke(Result.builder().fail(
                            "user denied and no permission!", 201));
                    }
                });
            builder.setPositiveButton(context.getString(1897006746),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setRingForPermission(mRingtoneObject, mRingtoneJsCallBack);
                    }
                });
            mRingtoneDialog = builder.create();
        }
        // show is called on every request, including when the cached dialog is reused.
        mRingtoneDialog.show();
        mRingtoneDialog.setCancelable(false);
        if (HostUtil.isCustomHost()) {
            ColorParser.applyDialogTheme(mRingtoneDialog);
        }
    }

    /**
     * Runs on the executor. Copies the audio into <public
     * Music>/fastappEngine/<pkg>/<Ringtone|Notification|Alarm|Music> under the name from
     * getFinalFileName, then scans it and, once it is indexed, sets it as the default for
     * streamType. On Android Q and later a MediaStore audio row is first inserted with IS_PENDING
     * 1 and the relative path from getRelativeFilePath, and IS_PENDING is set to 0 after the copy.
     */
    private void setRing(Context context, String filePath, int streamType, JSCallback callback, String audioTitle) {
        File file = new File(filePath);
        File fileDir = getFile(streamType);
        if (fileDir == null || !file.exists()) {
            FastLogUtils.errorToFile(TAG, "setRingtone: input err: file not exist.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: file not exist.");
            Integer failCode = 1001;
            callbackJs(callback, Result.builder().fail("setRingtone------file not exist!", failCode));
            return;
        }
        // Example: song.mp3 with title Wake_up and type alarm becomes <public
        // Music>/fastappEngine/<pkg>/Alarm/Wake_up.mp3.
        final String audioFileName = getFinalFileName(file.getName(), audioTitle);
        final String targetFilePath = fileDir.getPath() + '/' + audioFileName;

        File newFile = new File(targetFilePath);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            ContentResolver resolver = this.mQASDKInstance.getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE,
                    FileUtils6.getMimeType(file.getCanonicalPath()));
                // IS_RINGTONE is set true for every stream type, notification and alarm included.
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);
            } catch (IOException e) {
                FastLogUtils.errorToFile(TAG, "ringFile.getCanonicalPath fail");
                FastLogUtils.print2Ide(Log.ERROR, "ringFile.getCanonicalPath fail");
                callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
                return;
            }

            // RELATIVE_PATH comes from getRelativeFilePath and must name the same folder that
            // getFile created, or the row and the copied file would point to different places; it
            // is null when storage is not mounted.
            Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                getRelativeFilePath(Environment.DIRECTORY_MUSIC, streamType));
            // insert may return null; the pending flag is then simply not cleared.
            Uri myMusicUri = resolver.insert(audioCollection, contentValues);
            try {
                FileUtils2.copyFileIfAbsent(filePath, targetFilePath);
            } catch (IOException e) {
                FastLogUtils.errorToFile(TAG, "copy file fail");
                FastLogUtils.print2Ide(Log.ERROR, "copy file fail");
                callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
                return;
            }
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            if (myMusicUri != null) {
                resolver.update(myMusicUri, contentValues, null, null);
            }
        } else {
            try {
                FileUtils2.copyFileIfAbsent(filePath, targetFilePath);
            } catch (IOException e) {
                FastLogUtils.errorToFile(TAG, "copy file fail");
                FastLogUtils.print2Ide(Log.ERROR, "copy file fail");
                callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
                return;
            }
        }
        // Runs on both API branches; the scanner returns the content URI that becomes the new
        // default.
        MediaScannerConnection.scanFile(context, new String[] {targetFilePath}, null,
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    FastLogUtils.infoToFile(TAG, "onMediaScannerConnected");
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Called on the scanner's thread; writing the default needs the write-settings
                    // grant checked in procSetRingtone. For TYPE_RINGTONE the same URI is also
                    // stored under TYPE_RINGTONE2.
                    RingtoneManager.setActualDefaultRingtoneUri(context, streamType, uri);
                    if (streamType == RingtoneManager.TYPE_RINGTONE) {
                        FastLogUtils.infoToFile(TAG, "set second card ringtone");
                        RingtoneManager.setActualDefaultRingtoneUri(context, TYPE_RINGTONE2, uri);
                    }
                    callbackJs(callback, Result.builder().success("setRingtone success"));
                    // Cleanup runs last, after success is reported, and keeps only newFile in the
                    // folder.
                    deleteTrashFile(fileDir, newFile);
                }
            });
    }

    private String getFilePathFromUri(String uriStr) {
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        String filePath = "";
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            filePath = FileUtils2.resolveInstanceUri(fastSDKInstance, uriStr);
            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("content://")) {
                Uri uri = Uri.parse(filePath);
                filePath = FileUtils2.getFilePathFromUri(uri, fastSDKInstance.getContext());
            }
        }
        return filePath;
    }

    /**
     * Builds the MediaStore relative path <type>/fastappEngine/<pkg>/<folder> with the same
     * type-to-folder mapping as getFile. It returns null when storage is not mounted or the
     * instance is not a FastSDKInstance. Example: DIRECTORY_MUSIC with TYPE_NOTIFICATION for a.b.c
     * gives Music/fastappEngine/a.b.c/Notification.
     */
    private String getRelativeFilePath(String type, int streamType) {
        String path = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FastLogUtils.infoToFile(TAG, "external storage is not available");
            return null;
        }
        if (null == type) {
            return path;
        }
        String parentPath = type + File.separator + "fastappEngine";
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            FastAppInfo3 info = fastSDKInstance.getPackageInfo();
            String fileSaveName = FILE_NAME_MUSIC;

            switch (streamType) {
                case RingtoneManager.TYPE_RINGTONE:
                    fileSaveName = FILE_NAME_RINGTONE;
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    fileSaveName = FILE_NAME_NOTIFICATION;
                    break;
                case RingtoneManager.TYPE_ALARM:
                    fileSaveName = FILE_NAME_ALARM;
                    break;
                default:
                    break;
            }
            path = parentPath + File.separator + info.getPackageName() + File.separator + fileSaveName;
        }
        if (path == null) {
            FastLogUtils.errorToFile(TAG, "getRelativeFilePath path is null");
        }
        return path;
    }

    /**
     * Keeps name unless audioTitle is 1 to 85 characters of CJK ideographs, underscores, letters
     * or digits and name has an extension; then the title takes the last extension. song.v2.mp3
     * with title Bell gives Bell.mp3, while a title with a space, or a name without a dot, leaves
     * the name unchanged.
     */
    private String getFinalFileName(String name, String audioTitle) {
        String finalName = name;
        if (TextUtils.isEmpty(audioTitle)) {
            FastLogUtils.infoToFile(TAG, "title is empty");
            return finalName;
        }
        String[] strArray = name.split("\\.");
        if (strArray.length < 2) {
            FastLogUtils.infoToFile(TAG, "fileName formatting is not legal");
            return finalName;
        }
        String suffix = strArray[strArray.length - 1];
        if (Pattern.matches("^[\\u4e00-\\u9fa5_a-zA-Z0-9]{1,85}$", audioTitle)) {
            FastLogUtils.infoToFile(TAG, "rename success");
            finalName = audioTitle + '.' + suffix;
        }
        return finalName;
    }

    /**
     * Same folder layout as getRelativeFilePath but as an absolute File, created if missing. It
     * returns null when storage is not mounted, the instance is not a FastSDKInstance or mkdirs
     * fails. Unknown types fall back to Music, though checkAbnormalParam only yields the three
     * known ones.
     */
    private File getFile(int type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FastLogUtils.infoToFile(TAG, "external storage is not available");
            return null;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        FastLogUtils.infoToFile(TAG, "external storage directory: " + dir);
        String parentPath = null;
        if (dir != null) {
            parentPath = dir.getPath() + File.separator + "fastappEngine";
        }
        if (parentPath == null) {
            FastLogUtils.errorToFile(TAG, "Failed get external path.");
            return null;
        }
        QASDKInstance qaSdkInstance = this.mQASDKInstance;
        File fileDir = null;
        if (qaSdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) qaSdkInstance;
            FastAppInfo3 info = fastSDKInstance.getPackageInfo();
            String fileSaveName = FILE_NAME_MUSIC;

            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    fileSaveName = FILE_NAME_RINGTONE;
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    fileSaveName = FILE_NAME_NOTIFICATION;
                    break;
                case RingtoneManager.TYPE_ALARM:
                    fileSaveName = FILE_NAME_ALARM;
                    break;
                default:
                    break;
            }
            fileDir = new File(parentPath, info.getPackageName() + File.separator + fileSaveName);
        }
        if (null == fileDir) {
            FastLogUtils.errorToFile(TAG, "getFile fileDir is null");
            return null;
        }
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                FastLogUtils.errorToFile(TAG, "create dir failed.");
                return null;
            }
        }
        return fileDir;
    }

    /**
     * Runs off the UI thread with no foreground check; type must be ringtone, notification or
     * alarm, otherwise the call answers 202.
     */
    @JSMethod(target = "system.media", targetType = TargetType.MODULE, uiThread = false)
    public void getRingtone(Object param, JSCallback callback) {
        Integer invalidParamCode = 202;
        if (param != null && param instanceof JSONObject) {
            String type = ((JSONObject) param).getString("type");
            if (TextUtils.isEmpty(type)) {
                callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", invalidParamCode));
                return;
            }

            int fileTypeInt = checkAbnormalParam(type);
            if (fileTypeInt == 0) {
                FastLogUtils.print2Ide(Log.ERROR, "getRingtone: input err: invalid param.");
                callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", invalidParamCode));
                return;
            }
            getRing(mQASDKInstance.getContext(), fileTypeInt, callback);
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "getRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", invalidParamCode));
        }
    }

    /**
     * Answers with the title of the current default, or none when no default ringtone can be
     * loaded.
     */
    private void getRing(Context context, int fileTypeInt, JSCallback callback) {
        String title = "none";
        Ringtone ringtone = getDefaultRingtone(context, fileTypeInt);
        if (null != ringtone) {
            title = ringtone.getTitle(context);
        }
        JSONObject result = new JSONObject();
        result.put("title", title);
        callback.invoke(Result.builder().success(result));
    }

    /**
     * Looks up the actual default URI for the stream type and loads it as a Ringtone; the result
     * may be null.
     */
    public Ringtone getDefaultRingtone(Context context, int streamType) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, streamType);
        return RingtoneManager.getRingtone(context, uri);
    }

    /**
     * Maps the script type to a RingtoneManager constant and returns 0 for anything else; callers
     * rely on the three constants being non-zero. Matching is exact and case-sensitive, so
     * Ringtone gives 0. typeStr must not be null, since a switch on a null String throws; both
     * callers check for emptiness first.
     */
    private int checkAbnormalParam(String typeStr) {
        int StreamType = 0;
        switch (typeStr) {
            case "ringtone":
                StreamType = RingtoneManager.TYPE_RINGTONE;
                break;
            case "notification":
                StreamType = RingtoneManager.TYPE_NOTIFICATION;
                break;
            case "alarm":
                StreamType = RingtoneManager.TYPE_ALARM;
                break;
            default:
                break;
        }
        return StreamType;
    }
}
