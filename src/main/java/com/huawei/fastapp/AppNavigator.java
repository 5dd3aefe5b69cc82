/*
 * Declares the navigation callbacks a host supplies: opening links, pages, fast apps, cards and
 * settings from a Context, reporting errors by number, clearing cache and checking a permission.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

public interface AppNavigator {
    void openLink(Context context, String link);

    void openPage(Context context, String link);

    void openFastApp(Context context, String fastAppLink);

    void openCard(Context context, String cardLink);

    void onError(int errorNum, String str);

    void openPageWithFlag(Context context, String link, boolean saveFlag);

    void openPageForResult(Context activity, String link, int requestCode);

    boolean checkPermission(Activity activity, String permission, ResponseListener PermissionListener);

    void clearCache(Context context);

    void openSettings(Context context, String link);

    /**
     * Single-method callback passed to checkPermission.
     */
    public interface ResponseListener {
        void notifyResponse();
    }
}
