package com.huawei.fastapp.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.album.app.multifile.MultiFilePickerBuilder;

import java.util.ArrayList;

/**
 * A screen that shows nothing: it hands the user to the package's file picker and answers its
 * starter with the first picked file's path (RESULT_OK), or cancels when nothing was picked. The
 * file picker offers no camera.
 */
public class NullActivity extends AppCompatActivity {
    private static final String KEY_OUTPUT_PATH = "KEY_OUTPUT_IMAGE_PATH";

    public static String parsePath(Intent intent) {
        return intent.getStringExtra(KEY_OUTPUT_PATH);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        new MultiFilePickerBuilder(this)
            .setFileCallback((ArrayList<String> paths) -> {
                if (paths.isEmpty()) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_OUTPUT_PATH, paths.get(0)));
                }
                finish();
            })
            .setErrorCallback(message -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
            })
            .start();
    }
}
