package com.huawei.appgallery.datastorage.provider;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Registers named roots and converts between content URIs and files under them; both lookups
 * return null when no root applies.
 */
interface PathStrategy {

    void addRoot(String name, RootConfig rootConfig);

    @Nullable
    File getFileForUri(Uri uri);

    @Nullable
    Uri getUriForFile(Context context, File file);

}
