package com.huawei.fastapp.album.mvp;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the picker screens: asks for the permissions a task needs and answers with
 * onPermissionGranted or onPermissionDenied for that task.
 */
public abstract class MvpActivity extends AppCompatActivity {
    /**
     * What picking an audio file needs.
     */
    protected static final String[] pickPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * What listing the audio files needs.
     */
    protected static final String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Answers at once when every permission is already held, else asks the user.
     */
    protected void requestPermission(String[] permissions, int task) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, task);
                return;
            }
        }
        onPermissionGranted(task);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            onPermissionDenied(requestCode);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied(requestCode);
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    protected void onPermissionGranted(int task) {
    }

    protected void onPermissionDenied(int task) {
    }
}
