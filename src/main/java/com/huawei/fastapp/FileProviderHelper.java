package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.huawei.fastapp.album.provider.CameraFileProvider;

import java.io.File;

/**
 * The content uri under which a web page's file chooser hands a picked or captured file back: the
 * album's file provider, as the album hands its files on; a file outside the provider's roots
 * goes as a file uri.
 */
public final class FileProviderHelper {
    private FileProviderHelper() {
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, CameraFileProvider.getFileProviderAuthority(context), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
