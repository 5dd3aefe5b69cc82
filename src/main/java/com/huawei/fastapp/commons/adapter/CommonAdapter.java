package com.huawei.fastapp.commons.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.FastAppLog;

public class CommonAdapter implements CommonAdapterApi{
    private static final String LOAD_SOURCE_KEY = "rpk_load_source";

    private static final String TAG = "CommonAdapter";

    private static final String SETTINGS_HOST = "settings";

    private static final String PERMISSION_PATH = "/permission_manager";

    private static final String LOCATION_PATH = "/location_source_manager";

    @Override
    public boolean handleUri(Context paramContext, String pkgName, Uri targetUri) {
        boolean ret = false;
        if(null == targetUri)
        {
            return ret;
        }
        String scheme = targetUri.getScheme();
        String uriPath = targetUri.getPath();
        if("hap".equalsIgnoreCase(scheme))
        {
            if(SETTINGS_HOST.equalsIgnoreCase(targetUri.getHost()))
            {
                if(PERMISSION_PATH.equalsIgnoreCase(uriPath))
                {
                    jumpToAppInfo(paramContext,pkgName);
                    ret = true;
                }
            }
        }
        // Reached for any other scheme, host or path. The URI is forwarded to DeepLinkActivity,
        // but the method still returns false.
        if(!ret){
            Intent it = new Intent(paramContext, DeepLinkActivity.class);
            it.setData(targetUri);
            it.setPackage("com.huawei.fastapp");
            it.putExtra(LOAD_SOURCE_KEY,"com.huawei.fastapp_url");
            paramContext.startActivity(it);
        }
        return ret;
    }

    /**
     * Does the same lookup and launch as openAppInfo without its null and empty checks. Any
     * exception from the database or startActivity is caught and logged, so handleUri never sees a
     * failure here.
     */
    private void jumpToAppInfo(Context paramContext,String pkgName)
    {
        try
        {
            FastAppDBManager fastAppDBManager = new FastAppDBManager(paramContext);
            InstalledAppItem model = fastAppDBManager.getInstalledAppByPkg(pkgName);
            if (model != null)
            {
                Intent intent = new Intent(paramContext, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", model.getIcon());
                intent.putExtra("app_name", model.getName());
                intent.putExtra("app_package_name", model.getPackageName());
                intent.putExtra("app_type", model.getAppType());

                // The intent returned by putDetailExtras is the one started, not the original
                // intent.
                Intent resIntent = AppUtils3.putDetailExtras(intent, model.getDetailType(), model.getShowDetailUrl(), model.getExemptionType());
                paramContext.startActivity(resIntent);
            }
        }
        catch(Exception e)
        {
            FastAppLog.error("jumpFastappInfo fail");
        }
    }

    /**
     * Does nothing for a null context, an empty package name or a package with no installed
     * record. Unlike jumpToAppInfo, it does not catch exceptions from the lookup or the launch.
     */
    @Override
    public void openAppInfo(final Context paramContext,String pkgName) {
        if (null == paramContext || TextUtils.isEmpty(pkgName)) {
            return;
        }
        final FastAppDBManager fastAppDBManager = new FastAppDBManager(paramContext);
        InstalledAppItem appRecord = fastAppDBManager.getInstalledAppByPkg(pkgName);
        FastAppLog.debug(TAG, "queryRpkInstallItem pkgName=" + pkgName + " result is null == " + (appRecord == null));
        if (appRecord != null) {
            Intent intent = new Intent(paramContext, HistoryAppInfoActivity.class);
            intent.putExtra("app_icon", appRecord.getIcon());
            intent.putExtra("app_name", appRecord.getName());
            intent.putExtra("app_package_name", appRecord.getPackageName());
            intent.putExtra("app_type", appRecord.getAppType());

            Intent resIntent = AppUtils3.putDetailExtras(intent, appRecord.getDetailType(), appRecord.getShowDetailUrl(), appRecord.getExemptionType());
            paramContext.startActivity(resIntent);
        }
    }

    /**
     * Null or empty input is ignored before the share dialog is opened for the package.
     */
    @Override
    public void shareApp(final Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        ShareDialogActivity.startForPackage(context, pkgName);
    }
}
