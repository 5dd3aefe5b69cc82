/*
 * Maps a Uri to its File and a File back to its Uri.
 */
package com.huawei.fastapp;

import android.net.Uri;

import java.io.File;

public interface UriFileMapper {

    File getFileForUri(Uri uri);

    Uri getUriForFile(File file);
}
