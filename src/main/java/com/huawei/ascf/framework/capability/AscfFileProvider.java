/*
 * Hands out content Uris for files through a FileProvider whose authority is the app's package
 * name followed by ".ascffileprovider", which must match a provider declared in the manifest for
 * getUriForFile to succeed.
 */
package com.huawei.ascf.framework.capability;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;

/**
 * AscfFileProvider
 *
 * 自定义名称的FileProvider，
 */
public class AscfFileProvider extends FileProvider {
    /**
     * getFileUri
     *
     * 用于获取自定义名称的fileprovider
     *
     * @param context 上下文
     * @param file 指定文件
     * @return uri路径
     */
    public static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".ascffileprovider", file);
        } catch (Exception e) {
            AscfTrace.e("AscfFileProvider", "get uri for file exception: " + e.getMessage());
        }
        // On any exception the error is logged and a Uri parsed from an empty string is returned
        // instead of null.
        return Uri.parse("");
    }
}
