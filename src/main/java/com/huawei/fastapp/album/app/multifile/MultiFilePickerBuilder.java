/*
 * Collects a context plus pick and cancel callbacks, then opens the file picker activity; the
 * callbacks travel through static setters on MultiFilePickActivity rather than in the intent.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.util.ProcessActivityResolver;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;

/**
 * 
 * 多文件选择builder
 */
public class MultiFilePickerBuilder {
    private Context context;
    private AlbumCallback<ArrayList<String>> fileCallback;
    private AlbumCallback<String> errorCallback;

    public MultiFilePickerBuilder(Context context) {
        this.context = context;
    }

    public MultiFilePickerBuilder setFileCallback(AlbumCallback<ArrayList<String>> callback) {
        this.fileCallback = callback;
        return this;
    }

    public MultiFilePickerBuilder setErrorCallback(AlbumCallback<String> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public void start() {
        // Without a context nothing is started and no callback is invoked.
        if (this.context == null) {
            return;
        }
        try {
            // Set before startActivity so the activity already has them; if the start fails they
            // stay set and only an error is logged.
            MultiFilePickActivity.setPickCallback(fileCallback);
            MultiFilePickActivity.setCancelCallback(errorCallback);
            Intent intent = new Intent(context,
                ProcessActivityResolver.getMultiFilePickActivity());
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastAppLog.error("pick files start activity fail");
        }
    }
}
