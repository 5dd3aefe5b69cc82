/*
 * Asks for the pick permissions on creation and, once they are granted, opens an audio picker
 * through AlbumFileProvider with request code 3, the code onActivityResult checks. A picked URI is
 * turned into a file path and passed to FileUtil.saveAudio together with the destination path read
 * from the intent extras or from saved state. Outcomes leave through two static callbacks that are
 * shared by every instance and subclass. deliverUri and cancelAndFinish both clear these callbacks
 * and then finish, so a pair of callbacks serves one run only.
 */
package com.huawei.fastapp.album.api.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.mvp.MvpActivity;
import com.huawei.fastapp.album.util.AlbumFileProvider;
import com.huawei.fastapp.album.util.FileUtil;
import com.huawei.fastapp.album.util.StatusBarHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * Picks an audio file and reports the result through static callbacks.
 */
public class AudioActivity extends MvpActivity {
    /**
     * Bundle key that keeps inputFilePath across recreation; onCreate reads it back before looking
     * at the intent.
     */
    private static final String instanceFilePathKey = "INSTANCE_AUDIO_FILE_PATH";

    private static final String TAG = "AudioActivity";

    // request code for picking audio.
    private final static int REQUEST_CODE_PICK_AUDIO = 3;

    // request code for capturing audio.
    private final static int REQUEST_CODE_CAPTURE_AUDIO = 3;


    /**
     * Static, so every instance and every Entry subclass shares it; it is set to null after each
     * delivery or cancel.
     */
    private static AlbumCallback<Uri> uriCallback;

    private static AlbumCallback<String> cancelCallback;

    /**
     * Destination passed to FileUtil.saveAudio. It comes from the "KEY_INPUT_FILE_PATH" extra on a
     * first start and from saved state after recreation.
     */
    private String inputFilePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastAppLog.debug(TAG, "onCreate()");
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarHelper.setNavigationBarColor(this, Color.TRANSPARENT);
        StatusBarHelper.setTranslucentNavigationBar(this);
        StatusBarHelper.setTranslucentNavigationBar(this);

        // Saved state is checked first, so a recreated activity keeps the path it stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            inputFilePath = savedInstanceState.getString(instanceFilePathKey);
        } else if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                inputFilePath = bundle.getString("KEY_INPUT_FILE_PATH");
            }
        }
        // Picking only starts after permission: task 3 is the value onPermissionGranted tests
        // before opening the picker.
        requestPermission(pickPermissions,3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(instanceFilePathKey, inputFilePath);
    }

    @Override
    protected void onPermissionGranted(int task) {
        if(task == 3){
            // Request code 3 equals REQUEST_CODE_PICK_AUDIO, so the picker's result reaches the
            // first branch of onActivityResult.
            AlbumFileProvider.pickAudio(this,3);
        }
    }
    @Override
    protected void onPermissionDenied(int task){
        cancelAndFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastAppLog.debug(TAG, "onActivityResult(),requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == REQUEST_CODE_PICK_AUDIO) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, nothing is saved when the data is null or invalid, when it has
                // no URI, or when the resolved path is empty.
                if (data != null && !IntentUtils.isInvalid(data)) {
                    Uri pickedAudioUri = data.getData();
                    String pickedAudioFilePath = null;
                    if (pickedAudioUri != null) {
                        pickedAudioFilePath = FileUtil.getFilePath(this, pickedAudioUri);
                    }
                    // FileUtil.saveAudio receives only a non-empty path; a URI that
                    // FileUtil.getFilePath cannot resolve skips the save.
                    if (!TextUtils.isEmpty(pickedAudioFilePath)) {
                        FileUtil.saveAudio(this, pickedAudioFilePath, inputFilePath);
                    }
                }
            } else {
                // Any result other than RESULT_OK, such as the user backing out of the picker, is
                // reported as a cancel.
                cancelAndFinish();
            }
        }
    }

    /**
     * Delivers the audio URI to the result callback and finishes.
     *
     * @param uri Audio URI.
     */
    public void deliverUri(Uri uri) {
        if (uriCallback != null) {
            uriCallback.onAction(uri);
        } else {
            FastAppLog.error(TAG, "sResult is null");
        }
        // Both statics are cleared after delivery, so a later delivery or cancel finds null and
        // only logs an error.
        uriCallback = null;
        cancelCallback = null;
        finish();
    }

    /**
     * Sends "User canceled." to the cancel callback, clears both callbacks the same way deliverUri
     * does, and finishes.
     */
    private void cancelAndFinish() {
        if (cancelCallback != null) {
            cancelCallback.onAction("User canceled.");
        } else {
            FastAppLog.error(TAG, "sCancel is null");
        }
        uriCallback = null;
        cancelCallback = null;
        finish();
    }

    /**
     * Static setter for result callback.
     *
     * @param cb The callback to set. {@code null} is allowed.
     */
    public static void setUriCallback(AlbumCallback<Uri> cb) {
        uriCallback = cb;
    }

    /**
     * Static setter for cancel callback.
     *
     * @param cb The callback to set. {@code null} is allowed.
     */
    public static void setCancelCallback(AlbumCallback<String> cb) {
        cancelCallback = cb;
    }
}
