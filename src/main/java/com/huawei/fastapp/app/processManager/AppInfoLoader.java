/*
 * Runnable that, on its calling thread, reads the process list from the app database, picks the
 * entry whose process name matches the constructor's string, and passes the listener a LoaderInfo
 * combining that entry's load path with the installed app's record.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.app.db.AppProcessInfo;
import com.huawei.fastapp.app.db.AppRecord;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.model.LoaderInfo;

import java.util.List;

/**
 * Looks up the process entry with the given name and reports the loader info of its app.
 */
public class AppInfoLoader implements Runnable {
    private final ProcessStateListener callback;

    private final String packageName;

    private FastAppDBManager loader;

    public AppInfoLoader(Context context, String pkg, ProcessStateListener callback) {
        this.loader = new FastAppDBManager(context);
        this.packageName = pkg;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AppProcessInfo> processInfos = loader.getProcessList();
        if (processInfos != null) {
            for (AppProcessInfo info : processInfos) {
                // The field is compared with the process name, not the package name; the break
                // below means only the first match is used.
                if (packageName.equals(info.getProcessName())) {
                    if (callback != null) {
                        // This local hides the field; it holds the matched entry's package name
                        // for the record lookup.
                        String packageName = info.getPackageName();
                        AppRecord appRecord = loader.getInstalledAppByPkgName(packageName);
                        LoaderInfo loaderInfo = new LoaderInfo();
                        loaderInfo.setPackageName(packageName);
                        loaderInfo.setUri(info.getLoadPath());
                        // Without an installed record, hash and app id stay unset but the listener
                        // is still called.
                        if (appRecord != null) {
                            loaderInfo.setHash(appRecord.getLoadPathHash());
                            loaderInfo.setAppId(appRecord.getAppId());
                        }
                        callback.onAppStateChanged(loaderInfo);
                    }
                    break;
                }
            }
        }
    }
}
