/*
 * Actions a host performs for a fast app given a Context and package name.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;
import android.net.Uri;

public interface CommonAdapterApi {

    boolean handleUri(Context context, String pkgName, Uri uri);

    void openAppInfo(Context context, String pkgName);

    void shareApp(Context context, String pkgName);
}
