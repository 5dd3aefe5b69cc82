/*
 * Screen that asks for storage read permission, then lets the user pick files through
 * MultiFileView and reports the result through static callbacks. The finish action is hidden and a
 * loading view shows while permission is pending; granting loads the root listing, while denial or
 * the back key reports "User canceled." to the cancel callback and closes the screen.
 */
package com.huawei.fastapp.album.app.multifile;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.app.contract.BasePresenter;
import com.huawei.fastapp.album.mvp.MvpActivity;

import java.util.ArrayList;

public class MultiFilePickActivity extends MvpActivity implements BasePresenter {
    private static final int REQUEST_CODE = 1;
    private static final String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Static so the builder can set them before the activity is created; they hold whatever was
     * set last.
     */
    private static AlbumCallback<ArrayList<String>> pickCallback;
    private static AlbumCallback<String> cancelCallback;

    private MultiFileView fileView;

    public static void setPickCallback(AlbumCallback<ArrayList<String>> pickCallback) {
        MultiFilePickActivity.pickCallback = pickCallback;
    }

    public static void setCancelCallback(AlbumCallback<String> cancelCallback) {
        MultiFilePickActivity.cancelCallback = cancelCallback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_multifile_activity);

        fileView = new MultiFileView(this, this);
        fileView.applyTheme();
        fileView.setTitle("");
        fileView.setFinishVisible(false);
        fileView.setLoadingVisible(true);

        // The outcome comes back through onPermissionGranted or onPermissionDenied below.
        requestPermission(storagePermissions, REQUEST_CODE);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        fileView.setLoadingVisible(false);
        fileView.setFinishVisible(true);
        fileView.loadFiles();
    }

    @Override
    public void complete() {
        if (pickCallback != null) {
            // This is the view's own selection list of canonical file paths in click order, and it
            // is empty if nothing was checked.
            ArrayList<String> list = fileView.getSelectedPaths();
            pickCallback.onResult(list);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }
}
