/*
 * Per-package queries answered as strings, plus an installed check; a null result means no answer.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;

public interface PackageManagerApi {

    boolean isInstalled(Context context, String pkgName);

    String getAppPath(Context context, String pkgName);

    String getAppVersion(Context context, String pkgName);

    String getAppType(Context context, String pkgName);

}
