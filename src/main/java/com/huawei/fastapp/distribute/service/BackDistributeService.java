/*
 * Runs rpk package downloads outside the main process. A request first passes canStartDownload. It
 * then either reuses cached query info, dispatches straight from data the request already carries,
 * or submits a QueryTask whose result comes back through downloadListener into handleResponse.
 * handleResponse either reports the local version, reports a failure, or turns the response into
 * one full-package task or several subpackage tasks for TaskDispatcher2. Foreground requests are
 * tracked in the static pendingTasks map under the class lock, so a second foreground request with
 * the same id is refused until all tasks of the first have finished.
 */
package com.huawei.fastapp.distribute.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.storage.database.BaseRoomDatabase;
import com.huawei.fastapp.AppInfo5;
import com.huawei.fastapp.BaseTask;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DistributeProfileRecord;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.PackageBackupManager;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.QueryTask;
import com.huawei.fastapp.RealDownloadTask;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.StorageHitDao;
import com.huawei.fastapp.SubpackageDbManager;
import com.huawei.fastapp.SubpackageManager;
import com.huawei.fastapp.TaskDispatcher2;
import com.huawei.fastapp.TaskResult;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.distribute.bean.SubpackageInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BackDistributeService {
    public static final String TAG = "BackDistributeService";

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never hands
     * out a partly built object.
     */
    public static volatile BackDistributeService instance;

    // Running foreground task groups, keyed by request id.
    public static final HashMap<String, DistributeService.TaskGroup> pendingTasks = new HashMap<String, DistributeService.TaskGroup>();

    public static BackDistributeService getInstance() {
        if (instance == null) {
            synchronized (BackDistributeService.class) {
                if (instance == null) {
                    instance = new BackDistributeService();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every task this service creates. A successful query goes on to handleResponse, so
     * a QueryTask result leads straight to dispatching download tasks, and install results go to
     * BackDistributeDataCache.
     */
    public final TaskResult downloadListener = new TaskResult() {
        @Override
        public void onTaskSuccess(@NonNull Context context, @NonNull RpkDownloadRequest request, @Nullable ShareInfoBean response) {
            // The profile record is closed and the preview cached before handleResponse runs,
            // because handleResponse may itself dispatch more tasks or report results.
            DistributeProfileRecord.getInstance().onQueryEnd(request.getPackageName());
            BackDistributeDataCache.getInstance().onPreviewLoaded(request.getRequestId(), response);
            handleResponse(context, request, response);
        }

        @Override
        public void onInstallResult(@NonNull String requestId, @Nullable RpkShareData data) {
            // A null result is dropped, leaving the cache unchanged.
            if (data == null) {
                return;
            }
            BackDistributeDataCache.getInstance().onInstallResult(requestId, data);
        }

        @Override
        public void onTaskFinished(@NonNull BaseTask task, @Nullable String requestId, boolean isAllTaskFinish) {
            FastLogUtils.iF(TAG, "task " + task + "  finished, requestId: " + requestId);
            synchronized (BackDistributeService.class) {
                if (isAllTaskFinish) {
                    pendingTasks.remove(requestId);
                } else {
                    // Ids never registered, such as those of background requests, return here
                    // without touching the map.
                    if (!pendingTasks.containsKey(requestId)) {
                        return;
                    }
                    DistributeService.TaskGroup taskGroup = pendingTasks.get(requestId);
                    if (taskGroup == null) {
                        return;
                    }
                    taskGroup.removeTask(task);
                    if (!taskGroup.hasActiveTasks()) {
                        pendingTasks.remove(requestId);
                    }
                }
            }
        }
    };

    /**
     * Only foreground requests are tracked, so background work never blocks a request id. New
     * tasks merge into any existing group: a QueryTask registered first and the download tasks
     * dispatched after its response end up in one group under the same id.
     */
    public final void registerTasks(@NonNull RpkDownloadRequest request, List<BaseTask> tasks) {
        if (!request.isForeground()) {
            return;
        }
        synchronized (BackDistributeService.class) {
            DistributeService.TaskGroup taskGroup = pendingTasks.get(request.getRequestId());
            if (taskGroup == null) {
                taskGroup = new DistributeService.TaskGroup();
            }
            taskGroup.addTasks(tasks);
            pendingTasks.put(request.getRequestId(), taskGroup);
        }
    }

    /**
     * Checks in order: a context is present, the process is not the main one, and some id exists.
     * It also checks that no foreground request with this id is running and that the package name
     * is valid. Any failure returns false and nothing is started.
     */
    public final boolean canStartDownload(Context context, RpkDownloadRequest request) {
        if (context == null) {
            return false;
        }
        if (ProcessUtils.isMainProcess(context)) {
            FastLogUtils.iF(TAG, "not start in main process");
            return false;
        }
        if (request.getRequestId() == null && request.getPackageName() == null) {
            return false;
        }
        if (request.getRequestId() == null) {
            request.setRequestId(request.getPackageName());
        }
        synchronized (BackDistributeService.class) {
            if (request.isForeground() && pendingTasks.containsKey(request.getRequestId())) {
                FastLogUtils.iF(TAG, "current front task is running. discard the current download request of ${request.requestId}.");
                return false;
            }
        }
        if (!RpkUtils.isValidPackageName(request.getPackageName())) {
            FastLogUtils.eF(TAG, "cannot start download for package name format is not permit.");
            MaintainDataReporter.getInstance().reportCustomEvent(context, "packageNameEmpty", request.getPackageName());
            return false;
        }
        return true;
    }

    /**
     * Builds a result with update status 1, code 0, all-success and finished, and sends it through
     * the same listener a real install uses, so the cache gets it the same way.
     */
    public final void useLocalVersion(RpkDownloadRequest request) {
        FastLogUtils.iF(TAG, "choose local version of package: " + request.getPackageName());
        RpkShareData data = new RpkShareData();
        data.setPackageName(request.getPackageName());
        data.setUpdateStatusCode(1);
        data.setCode(0);
        data.setAllSuccess(true);
        data.setTaskFinished(true);
        downloadListener.onInstallResult(request.getRequestId(), data);
    }

    public final void dispatchFullPackageTask(Context context, RpkDownloadRequest request) {
        FastLogUtils.iF(TAG, "open&load start dispatch full package task: " + request.getPackageName());
        RealDownloadTask downloadTask = new RealDownloadTask(context, downloadListener, request, null, new AppInfo5(0, 1));
        List<BaseTask> list = new ArrayList<>();
        list.add(downloadTask);
        // Registered before submission so that, once the task finishes, onTaskFinished finds its
        // group.
        registerTasks(request, list);
        TaskDispatcher2.getInstance().submitTask(downloadTask);
    }

    public final void dispatchSubpackageTasks(Context context, RpkDownloadRequest request, boolean isGame) {
        FastLogUtils.iF(TAG, "open&load start dispatch subpackage package task:" + request.getPackageName() + " with subpackage size:${request.subpackages?.size}");
        List<SubpackageInfo> subpackageInfoList = request.getSubpackages();
        // A request with no subpackage list dispatches nothing at all.
        if (CollectionUtils.isEmpty(subpackageInfoList)) {
            return;
        }
        // Foreground path. The database is prepared first, then SubpackageManager decides which
        // subpackages still need downloading. One AppInfo5 built from the counts is shared by
        // every task: with 5 subpackages and 2 left to download it is (3, 5).
        if (request.isForeground()) {
            preProcessSubDbInfo(context, request);
            List<SubpackageInfo> downloadSubpackages = querySubpackages(context, request);
            if (CollectionUtils.isEmpty(downloadSubpackages)) {
                FastLogUtils.iF(TAG, "get download size is empty, all package done.");
                return;
            }
            AppInfo5 info = new AppInfo5(subpackageInfoList.size() - downloadSubpackages.size(), subpackageInfoList.size());
            List<BaseTask> taskList = new LinkedList<>();
            for (SubpackageInfo subpackageInfo : downloadSubpackages) {
                // For a game that is neither update nor background, only "base" is downloaded
                // here.
                if (shouldSkipSubpackage(request, subpackageInfo.getName(), isGame)) {
                    continue;
                }
                BaseTask downloadTask = new RealDownloadTask(context, downloadListener, request, subpackageInfo, info);
                // Priority starts low. In a foreground request "base" becomes urgent and the other
                // subpackages normal. A subpackage that holds the requested page is then raised to
                // urgent whatever its name.
                downloadTask.setPriority(BaseTask.PRIORITY_LOW);
                if (request.isForeground()) {
                    if ("base".equals(subpackageInfo.getName())) {
                        downloadTask.setPriority(BaseTask.PRIORITY_URGENT);
                    } else {
                        downloadTask.setPriority(BaseTask.PRIORITY_NORMAL);
                    }
                }
                if (!TextUtils.isEmpty(request.getPageUri())) {
                    if (isPageInSubpackage(request.getPageUri(), subpackageInfo)) {
                        downloadTask.setPriority(BaseTask.PRIORITY_URGENT);
                    }
                }
                taskList.add(downloadTask);
            }
            registerTasks(request, taskList);
            TaskDispatcher2.getInstance().postTasks(taskList);
        } else {
            // Background path: every listed subpackage gets a low-priority task with its own
            // AppInfo5 of (0, size). The tasks are neither filtered through SubpackageManager nor
            // registered in pendingTasks.
            List<BaseTask> taskList = new LinkedList<>();
            for (SubpackageInfo info : subpackageInfoList) {
                AppInfo5 info5 = new AppInfo5(0, subpackageInfoList.size());
                BaseTask downloadTask = new RealDownloadTask(context, downloadListener, request, info, info5);
                downloadTask.setPriority(BaseTask.PRIORITY_LOW);
                taskList.add(downloadTask);
            }
            TaskDispatcher2.getInstance().postTasks(taskList);
        }
    }

    /**
     * Acts only when the request needs a download. It tries, in order: query info already cached
     * for this id, the download data the request carries, and finally a new QueryTask registered
     * under the request id.
     */
    public final void startNormalTask(Context context, RpkDownloadRequest request) {
        FastLogUtils.iF(TAG, "open&load execute normal task with rpk status: " + request.getRpkStatus());
        if (request.needsDownload()) {
            ShareInfoBean queryInfo = DistributeDataCache.Holder.getInstance().getQueryInfo(request.getRequestId());
            if (queryInfo != null) {
                FastLogUtils.iF(TAG, "open&load start execute task with local query task.");
                handleResponse(context, request, queryInfo);
                return;
            }
            if (tryStartFromOrigin(context, request)) {
                FastLogUtils.iF(TAG, "open&load start execute task with origin request");
                return;
            }
            QueryTask queryTask = new QueryTask(context, downloadListener, request);
            List<BaseTask> tasks = new ArrayList<>();
            tasks.add(queryTask);
            registerTasks(request, tasks);
            TaskDispatcher2.Companion.getInstance().submitTask(queryTask);
            FastLogUtils.iF(TAG, "open&load start execute task with query task request");
        }
    }

    /**
     * Background counterpart of startNormalTask: skips the query-info cache and the needsDownload
     * check. If the origin data cannot start a download, it submits a QueryTask.
     */
    public final void startQueryTask(Context context, RpkDownloadRequest request) {
        if (tryStartFromOrigin(context, request)) {
            return;
        }
        BaseTask queryTask = new QueryTask(context, downloadListener, request);
        TaskDispatcher2.Companion.getInstance().submitTask(queryTask);
        List<BaseTask> tasks = new ArrayList<>();
        tasks.add(queryTask);
        registerTasks(request, tasks);
    }

    public final List<SubpackageInfo> querySubpackages(Context context, RpkDownloadRequest request) {
        return SubpackageManager.getInstance().getDownloadSubpackages(context, request);
    }

    /**
     * Page names are stored without a leading slash, so pageUri "/detail" matches the page
     * "detail". An empty uri or page list never matches.
     */
    public final boolean isPageInSubpackage(String pageUri, SubpackageInfo subpackage) {
        if (TextUtils.isEmpty(pageUri) || CollectionUtils.isEmpty(subpackage.getPages())) {
            return false;
        }
        for (Object pageName : subpackage.getPages()) {
            if (pageUri.equals("/" + pageName)) {
                FastLogUtils.iF(TAG, "open&load pageUri matches subpackageInfo");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for game requests that are neither update nor background and whose
     * subpackage name is not "base".
     */
    public final boolean shouldSkipSubpackage(RpkDownloadRequest request, String name, boolean isGame) {
        if (request.isUpdate() || request.isBackground()) {
            return false;
        }
        if (isGame) {
            return !"base".equals(name);
        }
        return false;
    }
    /**
     * Request statuses 1 and 8 clear the package's storage-hit records. Both subpackage stores are
     * then rewritten from the request's list. This runs before querySubpackages in
     * dispatchSubpackageTasks. A missing DAO skips all of it.
     */
    public final void preProcessSubDbInfo(Context context, RpkDownloadRequest request) {
        StorageHitDao storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao();
        if (storageHitDao == null) {
            return;
        }
        FastLogUtils.iF(TAG, "preProcSubDBInfo rpkStatus: " + request.getRpkStatus());
        if (request.getRpkStatus() == 1 || request.getRpkStatus() == 8) {
            storageHitDao.deleteByPackage(request.getPackageName());
        }
        SubpackageDbManager.getInstance().updateSubpackages(request.getPackageName(), request.getSubpackages());
        SubpackageManager.getInstance().saveSubpackages(context, request.getPackageName(), request.getVersionCode(), request.getSubpackages());
    }

    public final void reportFailure(RpkDownloadRequest request, ShareInfoBean response) {
        FastLogUtils.iF(TAG, "return failure information of package: " + request.getPackageName());
        // Code 11 means no response arrived and marks the task finished. Code 10 means a response
        // came back with a non-zero state, and the finished flag stays unset.
        int resultCode = response == null ? 11 : 10;
        RpkShareData data = new RpkShareData();
        data.setCode(resultCode);
        data.setPackageName(request.getPackageName());
        if (response == null) {
            data.setTaskFinished(true);
        }
        downloadListener.onInstallResult(request.getRequestId(), data);
    }

    /**
     * Flagged requests read the cached version first and fall back to the installed version if
     * that is empty. Other requests read only the installed version. Versions are compared as
     * exact strings: local "1203" with remote "1203" calls useLocalVersion and returns true, while
     * remote "1204" returns false so the caller downloads. A missing local version always returns
     * false.
     */
    public final boolean isLocalVersionUpToDate(Context context, RpkDownloadRequest request) {
        String packageName = request.getPackageName();
        String versionCode = request.getVersionCode();
        String localVersion = null;
        if (request.isFlagged()) {
            PackageBackupManager manager = PackageBackupManager.INSTANCE;
            localVersion = manager.getCachedVersion(context, packageName);
            if (TextUtils.isEmpty(localVersion)) {
                FastLogUtils.eF(TAG, "get version from update file failed.");
                localVersion = manager.getInstalledVersion(context, packageName);
            }
        } else {
            localVersion = PackageBackupManager.INSTANCE.getInstalledVersion(context, packageName);
        }
        if (TextUtils.isEmpty(localVersion)) {
            return false;
        }
        FastLogUtils.iF(TAG, "isRpkReady = $isRpkReady. localVersion=$localVersion remoteVersion:$versionCode");
        if (versionCode != null && versionCode.equals(localVersion)) {
            FastLogUtils.iF(TAG, "The local version is consistent with the remote version, inform load local version direct.");
            useLocalVersion(request);
            return true;
        } else {
            FastLogUtils.iF(TAG, "new version detected, start download from remote.");
            return false;
        }
    }

    /**
     * A null or non-zero-state response ends here: retryable requests fall back to the local
     * version, others get a failure report. For a good response, retryable requests with a package
     * name first check the local version, and requests needing neither download nor update stop
     * without dispatching.
     */
    public final void handleResponse(Context context, RpkDownloadRequest request, ShareInfoBean response) {
        if (response == null || response.getState() != 0) {
            if (request.isRetryable()) {
                useLocalVersion(request);
            } else {
                reportFailure(request, response);
            }
            return;
        }
        if (request.isRetryable() && !TextUtils.isEmpty(request.getPackageName())) {
            if (isLocalVersionUpToDate(context, request)) {
                return;
            }
        }
        if (!request.needsDownload() && !request.isUpdate()) {
            return;
        }
        // Copies the response's download data onto the request. A null or non-numeric ensize
        // throws NumberFormatException out of this method.
        request.setSize(Long.parseLong(response.getEnsize()));
        request.setUrl(response.getUrl());
        request.setHash(response.getSha256());
        request.setVersionCode(response.getVersionCode());
        request.setSubpackages(response.subpackages);
        request.setGame(response.getIsGame() == 1);
        // Subpackage tasks are used only for foreground requests with valid subpackages;
        // everything else downloads the full package.
        if (request.isForeground() && request.areSubpackagesValid()) {
            dispatchSubpackageTasks(context, request, response.getIsGame() == 1);
        } else {
            dispatchFullPackageTask(context, request);
        }

    }

    /**
     * Public entry point. canStartDownload may set the request id, so the cache entry is removed
     * only afterwards, under the final id.
     */
    public void startDownload(Context context, RpkDownloadRequest request) {
        FastLogUtils.iF(TAG, "open&load start alternate download process");
        if (!canStartDownload(context, request)) {
            return;
        }
        FastLogUtils.iF(TAG, "open&load the param check is passed");
        DistributeDataCache.Holder.getInstance().removeData(request.getRequestId());
        if (request.isForeground()) {
            startNormalTask(context, request);
        } else {
            startQueryTask(context, request);
        }
    }

    // Starts downloading directly from the data already carried by the request, without a query.
    public final boolean tryStartFromOrigin(Context context, RpkDownloadRequest request) {
        // A download can start without a query only when a hash is present. A subpackage list
        // takes precedence over a URL, and subpackages dispatched here are never treated as a
        // game's.
        if (request.getHash() == null) {
            return false;
        }
        if (request.getSubpackages() != null) {
            dispatchSubpackageTasks(context, request, false);
            return true;
        }
        if (request.getUrl() != null){
            // With a known version code, a local copy of the same version is reported instead of
            // downloading. Without one, the full package is always downloaded.
            if (!TextUtils.isEmpty(request.getVersionCode())) {
                if (isLocalVersionUpToDate(context, request)) {
                    return true;
                }
            }
            dispatchFullPackageTask(context, request);
            return true;
        }
        return false;
    }
}
