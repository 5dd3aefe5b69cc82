package com.huawei.quickgame.quickmodule.api.module.share;

import android.net.Uri;

import java.io.File;

/**
 * Converts between local files and URIs in both directions.
 */
interface PathStrategy {

    /**
     * convert File to uri
     *
     * @param file
     * @return uri
     */
    Uri getUriForFile(File file);

    /**
     * convert uri to File
     *
     * @param uri
     * @return File
     */
    File getFileForUri(Uri uri);
}
