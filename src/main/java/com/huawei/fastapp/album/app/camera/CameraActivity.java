package com.huawei.fastapp.album.app.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.mvp.MvpActivity;
import com.huawei.fastapp.album.provider.CameraFileProvider;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

/**
 * The album's camera screen: asks the system camera for one photo or video, saved to the given
 * file, and hands that file's path to the result callback (or a message to the cancel callback).
 * Like the package's other screens it reports through static callbacks, cleared after each delivery.
 */
public class CameraActivity extends MvpActivity {
    public static final String KEY_INPUT_FUNCTION = "KEY_INPUT_FUNCTION";

    public static final String KEY_INPUT_FILE_PATH = "KEY_INPUT_FILE_PATH";

    public static final String KEY_INPUT_CAMERA_QUALITY = "KEY_INPUT_CAMERA_QUALITY";

    public static final int FUNCTION_IMAGE = 0;

    public static final int FUNCTION_VIDEO = 1;

    private static final String TAG = "CameraActivity";

    private static final String INSTANCE_FILE_PATH = "INSTANCE_CAMERA_FILE_PATH";

    private static final int REQUEST_CODE_CAPTURE = 1;

    private static AlbumCallback<String> resultCallback;

    private static AlbumCallback<String> cancelCallback;

    private String filePath;

    public static void setResultCallback(AlbumCallback<String> callback) {
        resultCallback = callback;
    }

    public static void setCancelCallback(AlbumCallback<String> callback) {
        cancelCallback = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(INSTANCE_FILE_PATH);
            return;
        }
        Intent input = getIntent();
        filePath = input.getStringExtra(KEY_INPUT_FILE_PATH);
        int function = input.getIntExtra(KEY_INPUT_FUNCTION, FUNCTION_IMAGE);
        if (filePath == null) {
            cancel("No output file.");
            return;
        }
        File output = new File(filePath);
        File parent = output.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            cancel("Cannot create the output folder.");
            return;
        }
        Intent capture = new Intent(function == FUNCTION_VIDEO ? MediaStore.ACTION_VIDEO_CAPTURE
            : MediaStore.ACTION_IMAGE_CAPTURE);
        if (function == FUNCTION_VIDEO) {
            capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, input.getIntExtra(KEY_INPUT_CAMERA_QUALITY, 1));
        }
        try {
            Uri uri = FileProvider.getUriForFile(this, CameraFileProvider.getFileProviderAuthority(this), output);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CODE_CAPTURE);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            FastAppLog.error(TAG, "camera not started: " + e.getMessage());
            cancel("Camera unavailable.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INSTANCE_FILE_PATH, filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && filePath != null && new File(filePath).isFile()) {
            AlbumCallback<String> callback = resultCallback;
            clear();
            if (callback != null) {
                callback.onAction(filePath);
            }
            finish();
        } else {
            cancel("User canceled.");
        }
    }

    private void cancel(String message) {
        AlbumCallback<String> callback = cancelCallback;
        clear();
        if (callback != null) {
            callback.onAction(message);
        }
        finish();
    }

    private static void clear() {
        resultCallback = null;
        cancelCallback = null;
    }
}
