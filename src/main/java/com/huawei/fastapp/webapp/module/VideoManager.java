/*
 * Lets page script pick or record a video, control a video component on a page, and copy a video
 * file into the public camera folder. Choosing runs as a chain: chooseVideo stores its option and
 * callback, a host-level STORAGE_READ check and an Android read-media check follow,
 * handleChooseVideo turns the option into a dialog, a camera capture or an album pick, and the
 * picked result comes back through onActivityResult to handlerCallBackSuccess or
 * handlerCallBackFail. Saving stores its option and callback, passes a host WRITE_EXTERNAL_STORAGE
 * check and the runtime write check, then copies the file. The playback methods find their
 * component through getVideoComponent, which keeps the last match in a weak cache. Pending
 * requests live in instance fields, so a second choose or save call made before the first resolves
 * replaces the stored option and callback.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.MediaUriUtils;
import com.huawei.fastapp.FileTypeUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.api.dialog.ListItemAdapter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.MainThreadResultWaiter;
import com.huawei.fastapp.PermissionScopeUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import androidx.core.content.ContextCompat;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.component.video.VideoComponent;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides its script methods, the module overrides destroy, onActivityResult and
 * onRequestPermissionsResult; the permission callbacks created below also call
 * onRequestPermissionsResult directly.
 */
public class VideoManager extends QASDKEngine.DestroyableModule {

    /**
     * Request code for the Android CAMERA permission. onRequestPermissionsResult tells flows apart
     * by code: 19 here, 13 for reading media and 41 for writing storage.
     */
    private static final int REQUEST_CODE_CAMERA_TAKE = 19;

    private static final String TAG = "VideoManager";

    private static final String TAG_COMPRESSED = "compressed";

    private static final String TAG_MAX_DURATION = "maxDuration";

    private static final String TAG_CAMERA = "camera";

    private static final String TAG_SOURCE_TYPE = "sourceType";

    private static final String TAG_NAME = "name";

    private static final String TAG_FILEPATH = "filePath";

    private static final String TAG_ID = "id";

    private static final String TAG_COMPONENT_ID = "componentId";

    private static final String TAG_PAGE = "pageId";

    private static final String TAG_SEEK = "seek";

    private static final String TAG_SPEED = "speed";

    private static final String TAG_DIRECTION = "direction";

    /**
     * Activity request code for the album picker, matched in onActivityResult together with
     * cameraPickRequestcode.
     */
    private static int albumPickRequestcode = 18;

    /**
     * Activity request code for the camera capture intent, matched in onActivityResult.
     */
    private static int cameraPickRequestcode = 17;

    /**
     * Callback of the pending chooseVideo call. handlerCallBackSuccess clears it after invoking
     * it; handlerCallBackFail invokes it only when it is non-null.
     */
    private JSCallback mChooseCallBack = null;

    /**
     * doChooseVideo sets this to true before every handleChooseVideo call it makes, and a Boolean
     * "compressed" option can then override it.
     */
    private boolean mIsCompress = false;

    /**
     * Replaced by handleChooseVideo on each choose and passed to the capture intent as
     * EXTRA_DURATION_LIMIT, which Android reads in seconds.
     */
    private int mMaxDuration = 3000;

    /**
     * Only the value "front" adds the front-camera extras in startCameraVideo; any other value
     * leaves the capture app's default camera.
     */
    private String mCamera = "back";

    /**
     * Last component found by getVideoComponent, held weakly so the cache does not keep a removed
     * component alive; cachePageId and cacheComponentId are the key it was found under.
     */
    private WeakReference<VideoComponent> cacheComponent = null;

    private String cachePageId = null;

    private String cacheComponentId = null;

    /**
     * The source dialog while it is shown; destroy dismisses it, and its dismiss listener sets
     * this back to null.
     */
    private Dialog activityDialog = null;

    /**
     * Option of the pending chooseVideo call, read by handleChooseVideo after any permission round
     * trip.
     */
    private JSONObject mChooseVideo = null;

    /**
     * One object shared by every error report; each use overwrites its "errMsg" key before passing
     * it to a callback.
     */
    private JSONObject errMsg = new JSONObject();

    private JSONObject mSaveVideoToAlbum = null;

    private JSCallback mSaveVideoToAlbumCallback = null;

    /**
     * Host permission type most recently requested, which tells mConnectPerCallBack which flow to
     * resume.
     */
    private String mCurrHandlePermission;

    /**
     * Set by chooseVideo and cleared by every other script method, so a STORAGE_READ grant that
     * arrives after, say, a play call does not resume the choose flow.
     */
    private boolean isChooseVideo = false;

    /**
     * Set by saveVideoToPhotosAlbum; mConnectPerCallBack resumes or fails a WRITE_EXTERNAL_STORAGE
     * request only while it is true.
     */
    private boolean isSaveVideo = false;

    private DynamicPermission mDynamicPermission;

    /**
     * Checks the host's per-app permission rather than an Android permission. The app id is read
     * only from a FastSDKInstance and is otherwise null. The DynamicPermission helper is created
     * here on first use, which requestDynamicPermission depends on: it does nothing while the
     * helper is still null.
     */
    private boolean checkDynamicPermission(String permissionType) {
        String appId = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            appId = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppId();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(appId, permissionType);
    }

    /**
     * Records the type before asking, because the answer arrives later in mConnectPerCallBack and
     * is routed by mCurrHandlePermission; scope is a reason text passed on to the helper.
     */
    private void requestDynamicPermission(String permissionType, String scope) {
        if (mDynamicPermission != null) {
            mCurrHandlePermission = permissionType;
            mDynamicPermission.requestDynamicPermissionWithReason(mQASDKInstance, mConnectPerCallBack, permissionType, scope);
        }
    }

    /**
     * Same request with no reason text.
     */
    private void requestDynamicPermission(String permissionType) {
        requestDynamicPermission(permissionType, null);
    }

    /**
     * Resumes whichever flow asked last, chosen by mCurrHandlePermission. STORAGE_READ resumes
     * only while isChooseVideo is set, and WRITE_EXTERNAL_STORAGE only while isSaveVideo is set.
     * A refused save reports through the save callback. Every other outcome, refusal included,
     * goes to handlerCallBackFail, which only reports through the choose callback.
     */
    private DynamicPermissionListener mConnectPerCallBack = new DynamicPermissionListener() {

        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            Log.d(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            if (isAgree && "CAMERA".equals(mCurrHandlePermission)) {
                handleStartCameraAction();
            } else if (isAgree && isChooseVideo && "STORAGE_READ".equals(mCurrHandlePermission)) {
                doChooseVideo();
            } else if (isAgree && isSaveVideo && "WRITE_EXTERNAL_STORAGE".equals(mCurrHandlePermission)) {
                // The host grant and the Android runtime permission are separate, so the runtime
                // write check still has to pass before the copy.
                if (!checkWriteExternalStoragePermission()) {
                    requestWriteExternalStoragePermission();
                } else {
                    saveVideoToAlbumAction(mSaveVideoToAlbum, mSaveVideoToAlbumCallback);
                }
            } else if (isSaveVideo && "WRITE_EXTERNAL_STORAGE".equals(mCurrHandlePermission)) {
                if (mSaveVideoToAlbumCallback != null) {
                    mSaveVideoToAlbumCallback.invoke(Result.builder().fail("No write storage permission."));
                }
                // Pending save state is dropped after a refusal so a later grant cannot replay it.
                mSaveVideoToAlbum = null;
                mSaveVideoToAlbumCallback = null;
            } else {
                handlerCallBackFail("No permission");
            }
        }
    };

    /**
     * Second gate of the choose flow, after the host STORAGE_READ check. When the Android
     * permission is missing, the answer comes back through request code 13, and
     * onRequestPermissionsResult then calls handleChooseVideo directly, without the mIsCompress
     * reset made here.
     */
    private void doChooseVideo() {
        if (checkReadStoragePermission()) {
            mIsCompress = true;
            handleChooseVideo();
        } else {
            requestReadStoragePermission();
        }
    }

    /**
     * Android 13 and above use READ_MEDIA_VIDEO, older versions READ_EXTERNAL_STORAGE. The result
     * is false when no SDK instance is attached.
     */
    private boolean checkReadStoragePermission() {
        if (mQASDKInstance == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(mQASDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks for the same version-dependent permission that checkReadStoragePermission tests. The
     * request code 13 must match the case in onRequestPermissionsResult that resumes
     * handleChooseVideo.
     */
    private void requestReadStoragePermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[] {    Manifest.permission.READ_MEDIA_VIDEO };
        } else {
            permissions = new String[] {    Manifest.permission.READ_EXTERNAL_STORAGE };
        }

        PermissionUtils2.requestPermissions(ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false),
            permissions, 13, new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    /**
     * 选择视频或拍摄
     *
     * @param option
     * @param mChooseCallBack
     * @hide
     */
    @JSMethod
    public void chooseVideo(JSONObject option, final JSCallback mChooseCallBack) {
        // Option and callback are stored before any permission check, because the grant comes back
        // asynchronously and the flow resumes from these fields rather than from the arguments.
        isChooseVideo = true;
        mChooseVideo = option;
        this.mChooseCallBack = mChooseCallBack;
        if (!checkDynamicPermission("STORAGE_READ")) {
            requestDynamicPermission("STORAGE_READ");
            return;
        }
        doChooseVideo();
    }

    /**
     * Validates the option, fills mMaxDuration, mIsCompress and mCamera, then chooses the source.
     * A null option skips validation, and with no source types the two-choice dialog is shown.
     */
    private void handleChooseVideo() {
        JSONArray sourceTypes = null;
        if (mChooseVideo != null) {
            // A maxDuration that is present but not a Number fails at once; for example the string
            // "10" is rejected here, not parsed.
            if (mChooseVideo.containsKey(TAG_MAX_DURATION)
                && !(mChooseVideo.get(TAG_MAX_DURATION) instanceof Number)) {
                errMsg.put("errMsg", "chooseVideo: fail, param maxDuration should be positive Number");
                mChooseCallBack.invoke(Result.builder().fail(this.errMsg));
                return;
            }
            // 60 is passed as the default to Attributes.getInt; a result of zero or less, e.g. -5,
            // fails the call below.
            mMaxDuration = Attributes.getInt(mQASDKInstance, mChooseVideo.getInteger(TAG_MAX_DURATION), 60);
            if (mMaxDuration <= 0) {
                errMsg.put("errMsg", "chooseVideo: fail, param maxDuration should be positive Number");
                mChooseCallBack.invoke(Result.builder().fail(this.errMsg));
                return;
            }
            // Only a real Boolean is honoured; a string such as "true" leaves the current
            // mIsCompress.
            if (mChooseVideo.containsKey(TAG_COMPRESSED) && mChooseVideo.get(TAG_COMPRESSED) instanceof Boolean) {
                mIsCompress = Attributes.getBoolean(mChooseVideo.getBoolean(TAG_COMPRESSED), mIsCompress);
            }
            if (mChooseVideo.containsKey(TAG_CAMERA)) {
                mCamera = Attributes.getString(mChooseVideo.getString(TAG_CAMERA), "back");
            }
            // sourceType must be a JSON array; a plain string like "camera" is ignored and leads
            // to the dialog.
            Object sourceTypeTag = mChooseVideo.get(TAG_SOURCE_TYPE);
            if (sourceTypeTag instanceof JSONArray) {
                try {
                    sourceTypes = mChooseVideo.getJSONArray(TAG_SOURCE_TYPE);
                } catch (JSONException e) {
                    sourceTypes = null;
                }
            }
        }

        Object sourceType;
        String sourceTypeStr;
        boolean cameraType = false;
        boolean cameraAlbum = false;
        int length = sourceTypes == null ? 0 : sourceTypes.size();

        // Entries that are not strings, or strings other than "camera" and "album", are skipped.
        for (int i = 0; i < length; ++i) {
            sourceType = sourceTypes.get(i);
            if (sourceType instanceof String) {
                sourceTypeStr = (String) sourceType;
                if (sourceTypeStr.equals(TAG_CAMERA)) {
                    cameraType = true;
                }
                if (sourceTypeStr.equals("album")) {
                    cameraAlbum = true;
                }
            }
        }

        // Both sources or neither give the dialog: ["camera","album"], [] and ["x"] all show it,
        // ["camera"] records directly and ["album"] opens the picker.
        if (cameraType && cameraAlbum || !(cameraType || cameraAlbum)) { // 选择视频或拍摄
            showChooseDialog(mQASDKInstance.getContext());
        } else if (cameraType) { // 拍摄
            // Camera recording needs the host CAMERA grant here and then the Android CAMERA
            // permission in handleStartCameraAction.
            if (checkDynamicPermission("CAMERA")) {
                handleStartCameraAction();
            } else {
                requestDynamicPermission("CAMERA");
            }
        } else { // 从相册选择视频
            startAlbumPicker();
        }
    }

    /**
     * 创建视频上下文
     *
     * @param option
     * @return
     * @hide
     */
    @JSMethod(uiThread = false)
    public JSONObject createVideoContext(JSONObject option) {
        // Returns null when option is null, lacks an id, or the id does not resolve to a
        // VideoComponent. Missing componentId or name are sent as empty strings, and a missing
        // pageId stays null. The page lookup is done inside MainThreadResultWaiter.computeResult,
        // and the value of awaitResult is cast to a String component id.
        isChooseVideo = false;
        if (option == null) {
            return null;
        }

        String pageId = null;
        String componentId = null;
        String name = null;

        if (option.containsKey(TAG_PAGE)) {
            pageId = option.getString(TAG_PAGE);
        }
        if (!option.containsKey(TAG_ID)) {
            return null;
        }
        if (option.containsKey(TAG_COMPONENT_ID)) {
            componentId = option.getString(TAG_COMPONENT_ID);
        } else {
            componentId = "";
        }
        if (option.containsKey(TAG_NAME)) {
            name = option.getString(TAG_NAME);
        } else {
            name = "";
        }
        final String finalPageId = pageId;
        final String finalComponentId = componentId;
        final String finalName = name;
        final String finalId = option.getString(TAG_ID);
        String cmpId = ActivityUtils.castTo(new MainThreadResultWaiter(null) {
            @Override
            public Object computeResult(Object param) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(TAG_ID, finalId);
                params.put(TAG_COMPONENT_ID, finalComponentId);
                params.put(TAG_NAME, finalName);
                BaseComponent component = HostComponent.getInstance().openPageWithParams(finalPageId, params);
                if (component == null) {
                    return null;
                } else if (component instanceof VideoComponent) {
                    String componentId = ((VideoComponent) component).getComponentId();
                    return componentId;
                }
                return null;
            }
        }.awaitResult(), String.class, true);

        if (cmpId == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        // The pageId from the input is echoed back, null if none was given, together with the
        // component's own id.
        json.put(TAG_PAGE, pageId);
        json.put(TAG_COMPONENT_ID, cmpId);
        Log.d(TAG, "Find video component id:" + pageId + "|" + cmpId);
        return json;
    }

    /**
     * The result arrives in onActivityResult under albumPickRequestcode. If no activity can handle
     * the intent, this is logged and reported as a failure through the choose callback.
     */
    private void startAlbumPicker() {
        Intent intent =
            new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/video");
        try {
            ActivityNavigator.startActivityForResultForeground(
                ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false), intent,
                "webappChooseVideoAlbum", "", albumPickRequestcode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "picker video error: ActivityNotFoundException." + "msg: " + e.getMessage());
            handlerCallBackFail("No activity found");
        }
    }

    /**
     * Reports the picked video; tempFilePath goes through getInternalPath and is empty when the
     * instance is not a FastSDKInstance. Clearing the callback afterwards means a later
     * handlerCallBackFail finds it null and does not report a second time.
     */
    private void handlerCallBackSuccess(MediaUriUtils.MediaDataInfo mediaDataInfo) {
        JSONObject result = new JSONObject();
        result.put("tempFilePath", getInternalPath(mediaDataInfo.path));
        result.put("duration", mediaDataInfo.duration);
        result.put("size", mediaDataInfo.size);
        result.put("height", mediaDataInfo.height);
        result.put("width", mediaDataInfo.width);
        mChooseCallBack.invoke(Result.builder().success(result));
        mChooseCallBack = null;
        mChooseVideo = null;
    }

    /**
     * Reports through the choose callback if one is stored and drops the stored option in every
     * case.
     */
    private void handlerCallBackFail(String msg) {
        if (mChooseCallBack != null) {
            mChooseCallBack.invoke(Result.builder().fail(msg));
            mChooseVideo = null;
        }
        mChooseVideo = null;
    }

    /**
     * Two entries, in order: index 0 is the camera and index 1 is the album, matching
     * chooseCallback. The text colour is white in night mode and black otherwise.
     */
    private void showChooseDialog(Context context) {
        List<String> options = new ArrayList<>();
        Resources resources = mQASDKInstance.getContext().getResources();
        options.add(resources.getString(1897007269));
        options.add(resources.getString(1897007273));
        String color;
        if (ActivityUtils.isNightModeActive(mQASDKInstance.getContext())) {
            color = "#ffffffff";
        } else {
            color = "#ff000000";
        }
        final AlertDialog.Builder dialog = DialogFactory.createDialogBuilder(context);
        final ListItemAdapter optionListAdapter = new ListItemAdapter(mQASDKInstance.getContext(), options, color);

        dialog.setAdapter(optionListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseCallback(which);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handlerCallBackFail("Not select option");
            }
        });
        AlertDialog alertDialog = dialog.create();
        // setCanceledOnTouchOutside(true) also makes an Android Dialog cancelable again, so back
        // presses and outside taps both reach the cancel listener and fail the choose with "Not
        // select option".
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        // If show throws, the failure is reported at once, but the dialog is still stored below.
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.d(TAG, "create dialog failed" + e.toString());
            handlerCallBackFail("Not select option");
        }
        this.activityDialog = alertDialog;
        this.activityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activityDialog = null;
            }
        });
    }

    /**
     * which is the index into the options built in showChooseDialog; 0 records, any other index
     * opens the album.
     */
    private void chooseCallback(int which) {
        if (which == 0) {
            if (checkDynamicPermission("CAMERA")) {
                handleStartCameraAction();
            } else {
                requestDynamicPermission("CAMERA");
            }
        } else {
            startAlbumPicker();
        }
    }

    /**
     * Second camera gate, the Android CAMERA permission; a later grant comes back as code 19 and
     * starts the capture from onRequestPermissionsResult.
     */
    private void handleStartCameraAction() {
        if (checkPermission()) {
            startCameraVideo(mIsCompress, mMaxDuration);
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        return (PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.CAMERA));
    }

    /**
     * Unlike the read-media request, this passes the SDK instance itself rather than an Activity;
     * the answer is routed into onRequestPermissionsResult under code 19.
     */
    private void requestPermission() {
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[] {Manifest.permission.CAMERA},
            REQUEST_CODE_CAMERA_TAKE, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                Log.d(TAG, "onPermissionCallback:" + "requestCode = " + requestCode);
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * durationLimit becomes EXTRA_DURATION_LIMIT, for example 60 when maxDuration was absent. The
     * URI grant flags let the capture app read and write the URI it is handed. If no app handles
     * the intent, or launching throws SecurityException, the problem is logged or dropped here.
     */
    private void startCameraVideo(boolean isCompress, int durationLimit) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Vendor-specific extras to open the front camera in video mode
        if (mCamera.equals("front")) {
            if (DeviceInfoUtil2.isHuawei()) {
                intent.putExtra("default_camera", "1");
                intent.putExtra("default_mode", "com.huawei.camera2.mode.video.VideoMode");
            } else if (DeviceInfoUtil2.isHonor()) {
                intent.putExtra("default_camera", "1");
                intent.putExtra("default_mode", "com.hihonor.camera2.mode.video.VideoMode");
            } else {
                // Devices matching neither vendor check get a set of generic front-camera extras,
                // and "camerafacing" carries mCamera, which is "front" on this branch.
                intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("camerafacing", mCamera);
                intent.putExtra("previous_mode", "Video");
            }
        }
        Log.d(TAG, "begin to start camera take." + " isCompress:" + isCompress + "| duration:" + mMaxDuration);
        try {
            ActivityNavigator.startActivityForResultForeground(
                ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false), intent,
                "webappChooseVideoCamera", "", cameraPickRequestcode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Take video error: ActivityNotFoundException." + "msg: " + e.getMessage());
        } catch (SecurityException e) {
            // ignored
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        Log.d(TAG, "onRequestPermissionsResult:,requestCode = " + requestCode);
        // Resets the helper's request state before dispatching, whatever the code. An empty grant
        // array is treated the same as a denial in each case.
        PermissionUtils2.resetRequestState();
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_TAKE: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraVideo(mIsCompress, mMaxDuration);
                } else {
                    handlerCallBackFail("No permission");
                }
                PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResult);
                break;
            }
            case 13: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    handleChooseVideo();
                } else {
                    handlerCallBackFail("No permission");
                }
                PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResult);
                break;
            }
            // Pending save state is cleared whether the write permission was granted or refused,
            // so each request is answered once.
            case 41: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    saveVideoToAlbumAction(mSaveVideoToAlbum, mSaveVideoToAlbumCallback);
                } else {
                    if (mSaveVideoToAlbumCallback != null) {
                        mSaveVideoToAlbumCallback
                            .invoke(Result.builder().fail("No write storage permission."));
                    }
                }
                mSaveVideoToAlbum = null;
                mSaveVideoToAlbumCallback = null;
                PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResult);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The intent is wrapped in SafeIntent before its data is read. A null intent returns early
     * after reporting a failure for the camera and album request codes. Request codes other than
     * the camera and album ones are
     * ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes map to messages: RESULT_OK with readable media reports success,
        // RESULT_CANCELED gives "User cancel", and anything else gives "Unknown resultCode".
        Intent data = null;
        if (intent != null) {
            data = new SafeIntent(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            Log.d(TAG, "onActivityResult data is null: " + requestCode + "|" + resultCode);
            if (requestCode == cameraPickRequestcode || requestCode == albumPickRequestcode) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    handlerCallBackFail("User cancel");
                } else if (resultCode == Activity.RESULT_OK) {
                    handlerCallBackFail("get MediaDataInfo failed");
                } else {
                    handlerCallBackFail("Unknown resultCode");
                }
            }
            return;
        }
        Uri uri = data.getData();
        if (requestCode == cameraPickRequestcode || requestCode == albumPickRequestcode) {
            if (resultCode == Activity.RESULT_OK) {
                // MediaUriUtils reads path, duration, size and dimensions for the returned URI; a
                // null result, for example an unreadable URI, is reported as "get MediaDataInfo
                // failed".
                MediaUriUtils.MediaDataInfo mediaDataInfo =
                    MediaUriUtils.getMediaDataInfo(mQASDKInstance.getContext(), uri);
                if (mediaDataInfo != null) {
                    handlerCallBackSuccess(mediaDataInfo);
                } else {
                    handlerCallBackFail("get MediaDataInfo failed");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                handlerCallBackFail("User cancel");
            } else {
                handlerCallBackFail("Unknown resultCode");
            }
        }
    }

    /**
     * Maps a device path to the app's internal URI form through the native bridge; any instance
     * that is not a FastSDKInstance yields an empty string.
     */
    private String getInternalPath(String filePath) {
        String internalPath = "";
        if (mQASDKInstance instanceof FastSDKInstance) {
            internalPath =
                FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(), filePath);
        }
        return internalPath;
    }

    /**
     * Dismisses the source dialog if it is still on screen; its dismiss listener then sets
     * activityDialog to null.
     */
    @Override
    public void destroy() {
        if (this.activityDialog != null && this.activityDialog.isShowing()) {
            activityDialog.dismiss();
        }
    }

    /**
     * Needs both pageId and id to be non-empty, otherwise it returns null. A call with the same
     * page and id as the last match reuses the cached component while the weak reference still
     * holds it. On a miss, openPage is asked again, and only a VideoComponent is cached and
     * returned.
     */
    private VideoComponent getVideoComponent(JSONObject option) {
        if (option == null) {
            return null;
        }
        String pageId = option.getString(TAG_PAGE);
        String componentId = option.getString(TAG_ID);
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(componentId)) {
            return null;
        }
        if (pageId.equals(cachePageId) && componentId.equals(cacheComponentId)) {
            VideoComponent component = null;
            if (cacheComponent != null) {
                component = cacheComponent.get();
            }
            if (component != null) {
                return component;
            }
        }
        BaseComponent component = HostComponent.getInstance().openPage(pageId, componentId);
        if (component == null) {
            return null;
        }
        if (!(component instanceof VideoComponent)) {
            return null;
        }

        Log.d(TAG, "Find component,id:" + componentId);
        cachePageId = pageId;
        cacheComponentId = componentId;
        cacheComponent = new WeakReference<>((VideoComponent) component);
        return cacheComponent.get();
    }

    /**
     * 退出全屏
     * @hide
     */
    @JSMethod
    public void exitFullScreen(JSONObject option) {
        // Each playback method clears isChooseVideo first and silently does nothing when the
        // component cannot be found.
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null || videoComponent.getView() == null) {
            return;
        }
        videoComponent.getView().exitFullScreen();
    }

    /**
     * 暂停
     * @hide
     */
    @JSMethod
    public void pause(JSONObject option) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }
        videoComponent.pause();
    }

    /**
     * 播放
     * @hide
     */
    @JSMethod
    public void play(JSONObject option) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }
        videoComponent.resume();
    }

    /**
     * 修改视频播放速率
     * @param option{speed:0}
     * @hide
     */
    @JSMethod
    public void playbackRate(JSONObject option) {
        // Without a speed key the speed passed on is 0.
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }
        float speed = 0;
        if (option.containsKey(TAG_SPEED)) {
            speed = option.getFloat(TAG_SPEED);
        }
        videoComponent.setSpeed2(speed);
    }

    /**
     * 全屏
     * @param option {direction:0}
     * @hide
     */
    @JSMethod
    public void requestFullScreen(JSONObject option) {
        // Without a direction key the direction passed on is 0.
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }
        int direction = 0;
        if (option.containsKey(TAG_DIRECTION)) {
            direction = option.getInteger(TAG_DIRECTION);
        }
        videoComponent.setDirectionAndRefresh(direction);
    }

    /**
     * 设置播放进度
     * @hide
     * @param option {seek:0}
     */
    @JSMethod
    public void seek(JSONObject option) {
        // Without a seek key the position passed on is 0.
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }

        int seek = 0;
        if (option.containsKey(TAG_SEEK)) {
            seek = option.getInteger(TAG_SEEK);
        }
        videoComponent.seek(seek);
    }

    /**
     * 停止
     * @hide
     */
    @JSMethod
    public void stop(JSONObject option) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(option);
        if (videoComponent == null) {
            return;
        }
        // Stopping destroys the component; the weak cache then keeps only what the garbage
        // collector has not reclaimed.
        videoComponent.destroy();
    }

    /**
     * 将视频文件保存到相册
     * @hide
     */
    @JSMethod(uiThread = false)
    public void saveVideoToPhotosAlbum(JSONObject option, final JSCallback callback) {
        // A missing option or filePath fails at once through the shared errMsg object and stores
        // no pending state.
        isChooseVideo = false;
        isSaveVideo = true;
        if (option == null || !option.containsKey(TAG_FILEPATH)) {
            errMsg.put("errMsg", "saveVideoToPhotosAlbum fail, filePath invalid");
            callback.invoke(Result.builder().fail(errMsg));
            return;
        }
        mSaveVideoToAlbum = option;
        mSaveVideoToAlbumCallback = callback;
        // The host grant is asked first, with the writePhotosAlbum scope reason; a grant resumes
        // in mConnectPerCallBack, which then applies the runtime check below.
        if (!checkDynamicPermission("WRITE_EXTERNAL_STORAGE")) {
            requestDynamicPermission("WRITE_EXTERNAL_STORAGE",
                PermissionScopeUtils.getScopeReason("scope.writePhotosAlbum"));
            return;
        }

        if (!checkWriteExternalStoragePermission()) {
            requestWriteExternalStoragePermission();
        } else {
            saveVideoToAlbumAction(option, callback);
        }
    }

    /**
     * Request code 41 routes the answer into onRequestPermissionsResult, which either saves from
     * the stored option and callback or reports a refusal.
     */
    private void requestWriteExternalStoragePermission() {
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            41,
            new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Resolves filePath to a device path, then fails with "File not exist." when it cannot be
     * resolved or is absent, and with "Not video type." when the MIME type is not video. Otherwise
     * it copies to DCIM/Camera under the same file name, e.g. clip.mp4 to <DCIM>/Camera/clip.mp4,
     * asks the media scanner to index it, and reports success. The copy is skipped when the source
     * already is that path, and an IOException fails with code 300.
     */
    public void saveVideoToAlbumAction(JSONObject option, final JSCallback callback) {
        String filePath = option.getString(TAG_FILEPATH);
        String fileUri = FileUtils2.resolveUri(mQASDKInstance, filePath);
        if (fileUri != null) {
            File videoFile = new File(fileUri);
            if (!videoFile.exists()) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("File not exist."));
                }
                return;
            }

            FileTypeUtils.FileInfo mediaInfo = FileTypeUtils.getFileInfo(fileUri);
            if (mediaInfo == null || !FileTypeUtils.isVideoType(mediaInfo.mimeType)) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("Not video type."));
                }
                return;
            } else {
                final File dirPublicPictures = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                final String destAlbumPath = dirPublicPictures.getPath() + "/Camera/"
                    + videoFile.getName();
                try {
                    if (!fileUri.equals(destAlbumPath)) {
                        FileUtils2.copyFile(fileUri, destAlbumPath);
                        mQASDKInstance.getContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destAlbumPath)));
                    }
                    if (callback != null) {
                        callback.invoke(Result.builder().success());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "copy exception : " +  e.toString());
                    FastLogUtils.print2Ide(Log.ERROR, "copy exception.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("saveVideoToPhotosAlbum"
                            + "------copy exception", 300));
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("File not exist."));
            }
        }
    }

    /**
     * Android R and later report true without a check; older versions need WRITE_EXTERNAL_STORAGE
     * to be granted.
     */
    private boolean checkWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return true;
        }
    }
}
