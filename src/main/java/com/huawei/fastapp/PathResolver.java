package com.huawei.fastapp;

import android.content.Context;

/**
 * Every operation takes a Context along with the path or URI string.
 */
public interface PathResolver {
    boolean isValidPath(Context context, String uriPath);

    String resolvePath(Context context, String uriPath);

    String getDisplayName(Context context, String uriPath);

    String resolveUri(Context context, String path);
}
