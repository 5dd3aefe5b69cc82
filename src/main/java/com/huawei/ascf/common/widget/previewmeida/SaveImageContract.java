/*
 * Turns a save-image URL into a storage-permission request and returns the URL paired with whether
 * the permission was granted. createIntent stores the URL and delegates to the standard
 * RequestPermission contract. parseResult pairs that stored URL with the contract's result.
 */
package com.huawei.ascf.common.widget.previewmeida;

import androidx.activity.result.contract.ActivityResultContract;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * 这个类做了两件事情：
 * 1、检测用户是否授予了WRITE_EXTERNAL_STORAGE权限
 * 2、提取出图片的URL，便于后续处理
 */
public class SaveImageContract extends ActivityResultContract<String, Pair<String, Boolean>> {
    /**
     * Holds the URL between createIntent and parseResult. A second launch before the first result
     * arrives overwrites it.
     */
    private String pendingUrl;

    private final ActivityResultContracts.RequestPermission permissionContract =
            new ActivityResultContracts.RequestPermission();

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String url) {
        pendingUrl = url;
        return permissionContract.createIntent(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public Pair<String, Boolean> parseResult(int resultCode, @Nullable Intent intent) {
        Boolean granted = permissionContract.parseResult(resultCode, intent);
        return Pair.create(pendingUrl, granted);
    }
}
