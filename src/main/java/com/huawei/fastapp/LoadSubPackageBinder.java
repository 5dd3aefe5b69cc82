/*
 * Both remote entry points go through load(), which finds the subpackage, builds a download
 * request and submits the task. Results come back only through notifyResult, which looks up the
 * callback that registerCallback stored under the package name. A result that arrives before
 * registration, or after unregisterCallback, reaches no one.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collections;

/**
 * The distribute service's binder 2 (RemoteUpdateService): an app process asks it to download one
 * subpackage (or game plug-in) of its package now. The subpackage comes from the package's latest
 * download request (SubpackageDbManager) and is fetched through a RealDownloadTask at urgent
 * priority; the package's registered callback hears onLoaded or onError.
 */
public class LoadSubPackageBinder extends RemoteUpdateService.RemoteUpdateStub {
    private static final String TAG = "LoadSubPackageBinder";

    @Override
    public void loadSubpackage(String packageName, String subpackageName, int rpkType) throws RemoteException {
        load(packageName, subpackageName);
    }

    /**
     * A game plug-in is a subpackage of the game's package.
     */
    @Override
    public void loadGamePlugin(String packageName, String subpackageName) throws RemoteException {
        load(packageName, subpackageName);
    }

    @Override
    public void registerCallback(String packageName, SubPackageUpdaterCallback callback) throws RemoteException {
        // An empty name or a null callback registers nothing, so later results for that package
        // find no listener.
        if (TextUtils.isEmpty(packageName) || callback == null) {
            return;
        }
        ProgressNotifier.getInstance().registerCallback(packageName, callback);
    }

    @Override
    public void unregisterCallback(String packageName) throws RemoteException {
        // After removal, notifyResult returns for this package without telling anyone.
        if (packageName != null) {
            ProgressNotifier.getInstance().unregisterCallback(packageName);
        }
    }

    private void load(final String packageName, final String subpackageName) {
        final com.huawei.fastapp.distribute.bean.SubpackageInfo info =
            SubpackageDbManager.getInstance().getSubpackage(packageName, subpackageName);
        // An unknown subpackage is reported as an error at once, and no download starts.
        if (info == null) {
            FastLogUtils.eF(TAG, "no subpackage " + subpackageName + " known for " + packageName);
            notifyResult(packageName, subpackageName, false);
            return;
        }
        Context context = AppContext.getInstance().getApplication();
        // The id joins the package, the subpackage and the current millis with '#', for example
        // "com.a#sub1#12345", so repeated requests for one subpackage get distinct ids.
        RpkDownloadRequest.Builder builder = new RpkDownloadRequest.Builder()
            .withRequestId(packageName + "#" + subpackageName + "#" + System.currentTimeMillis())
            .withPackageName(packageName)
            .withSubpackages(Collections.singletonList(info));
        // The subpackage must carry the certificate of the installed package.
        InstalledAppItem installed = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        // Without an installed record, the request goes out with no certificate set.
        if (installed != null) {
            builder.setCertificate(installed.getCertificateHash());
        }
        TaskResult result = new TaskResult() {
            // Success and finish of the download report nothing; the caller hears only once the
            // install result arrives.
            @Override
            public void onTaskSuccess(Context ctx, RpkDownloadRequest request, ShareInfoBean response) {
            }

            @Override
            public void onInstallResult(String requestId, RpkShareData data) {
                // Only non-null share data with code 0 counts as loaded; null data or any other
                // code reports onError.
                notifyResult(packageName, subpackageName, data != null && data.getCode() == 0);
            }

            @Override
            public void onTaskFinished(BaseTask task, String requestId, boolean isAllTaskFinish) {
            }
        };
        RealDownloadTask task = new RealDownloadTask(context, result, builder.build(), info, new AppInfo5(0, 1));
        // The priority is set before submission, so the dispatcher already sees it when it takes
        // the task.
        task.setPriority(BaseTask.PRIORITY_URGENT);
        TaskDispatcher2.getInstance().submitTask(task);
    }

    private void notifyResult(String packageName, String subpackageName, boolean loaded) {
        // The callback is read when the result arrives, so the one registered last for the package
        // is the one told.
        SubPackageUpdaterCallback callback = ProgressNotifier.getInstance().getCallback(packageName);
        if (callback == null) {
            return;
        }
        try {
            if (loaded) {
                callback.onLoaded(subpackageName);
            } else {
                callback.onError(subpackageName);
            }
        } catch (RemoteException e) {
            // A failed binder call, for example one to a process that has died, is only logged,
            // and the result is lost.
            FastLogUtils.eF(TAG, "subpackage callback failed: " + e.getMessage());
        }
    }
}
