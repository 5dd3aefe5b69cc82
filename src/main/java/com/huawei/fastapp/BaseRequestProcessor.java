package com.huawei.fastapp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import okhttp3.Response;

/**
 * Shared part of the request processors (fetch, upload): the extension under which a response
 * body saved as a file is named, taken from the response's Content-Type ("image/png" gives "png");
 * "tmp" when the type is missing or unknown.
 */
public abstract class BaseRequestProcessor {
    public static final String DEFAULT_EXTENSION = "tmp";

    public String getFileExtension(Response response) {
        String contentType = response == null ? null : response.header("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return DEFAULT_EXTENSION;
        }
        String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(extension) ? DEFAULT_EXTENSION : extension;
    }
}
