/*
 * Turns a relative uri into one under the page's bundle url, keeping the relative uri's own query
 * and fragment.
 */
package com.huawei.quickapp.framework.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Resolves a relative uri of a page against the page's bundle url; other uris stay as they are.
 */
public class DefaultUriAdapter implements URIAdapter {
    @Override
    public Uri rewrite(QASDKInstance instance, String type, Uri uri) {
        if (instance == null || uri == null || uri.isAbsolute() || TextUtils.isEmpty(instance.getBundleUrl())) {
            return uri;
        }
        Uri base = Uri.parse(instance.getBundleUrl());
        String path = uri.getPath() == null ? "" : uri.getPath();
        Uri.Builder builder = base.buildUpon();
        // A path that starts with a slash replaces the base path. Any other path is joined to the
        // base's folder: with base path /app/index.js, img/a.png gives /app/img/a.png.
        if (path.startsWith("/")) {
            builder.path(path);
        } else {
            String basePath = base.getPath() == null ? "/" : base.getPath();
            builder.path(basePath.substring(0, basePath.lastIndexOf('/') + 1) + path);
        }
        return builder.encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment()).build();
    }
}
