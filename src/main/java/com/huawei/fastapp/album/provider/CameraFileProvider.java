package com.huawei.fastapp.album.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/*
 * 拍摄类Intent使用的File Provider
 */
public class CameraFileProvider extends FileProvider {
    /**
     * 获取File Provider的authority
     *
     * @param context 上下文
     * @return 包名加上".app.file.provider"
     */
    public static String getFileProviderAuthority(Context context) {
        // FileProvider.getUriForFile needs this exact authority; package a.b gives
        // "a.b.app.file.provider".
        return context.getPackageName() + ".app.file.provider";
    }
}
