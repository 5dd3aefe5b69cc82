/*
 * Resolves a file path for the shell module package and reports load status, path and progress to
 * remote callbacks registered through a bound binder. onStartCommand tries three sources in order:
 * a cached shell.apk in the cache directory, a copy of it from the app assets, and a previously
 * downloaded module whose stored host version code matches the current one. If none applies, the
 * status becomes 4. A later startDynamicLoad call on the binder then runs fetchModule, which
 * either updates directly or checks for an update first, and both paths end in finishUpdate or a
 * status of 6. The status, modulePath and dynamicModule fields are shared by the start path, the
 * binder and the asynchronous task listeners, and notifyCallbacks pushes each change to every
 * registered callback.
 */
package com.huawei.quickgame.dynmodule;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.DynLoaderConfig;
import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.dynamicmodule.manager.api.DynamicModule;
import com.huawei.hmf.dynamicmodule.manager.api.IDynamicModuleApi;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.taskstream.Disposable;
import com.huawei.hmf.taskstream.Observer;
import com.huawei.hmf.taskstream.TaskStream;
import com.huawei.ok3httpservice.api.Ok3HttpService;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.serverrequest.api.Executor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Android service whose binder exposes loading and callback registration; host identity is kept in
 * static fields so the module manager config can be rebuilt on each lookup.
 */
public class DynamicLoadService extends SafeService {
    public static final String logTag = "DynamicLoadService";

    /**
     * Set only by startDynamicLoad; loadRemoteModule, called from onStartCommand, reads whatever
     * value it holds at that moment.
     */
    public static String hostPackage;
    public static String hostVersionName;
    public static int hostVersionCode;
    /**
     * Asset name and cache file name of the bundled module, shared by hasLocalFile,
     * copyAssetToCache and the cache path built in onStartCommand.
     */
    public static final String shellApkName = "shell.apk";

    /**
     * Package name passed to find() to look up the downloadable module in both loadRemoteModule
     * and fetchModule.
     */
    public static final String shellPackageName = "com.huawei.quickgame.shell";

    // Load status reported to every registered callback.
    public volatile int status = 0;

    /**
     * Path of the module as it was before an update started; onComplete deletes it once the update
     * stream finishes.
     */
    public File oldVersionFile;

    /**
     * Path handed to callbacks; it stays null until a source resolves, so a callback registered
     * before that receives null.
     */
    public String modulePath;

    public final DynamicLoadBinder binder = new DynamicLoadBinder();

    /**
     * Callbacks keyed by caller id, so a second registration with the same id replaces the first.
     * Every access locks on the map itself because binder calls and task listeners run on
     * different threads.
     */
    public final Map<String, StatusCallback> callbacks = new HashMap<>();

    /**
     * Handle of the running update stream, kept so cancelDynamicLoad can dispose it.
     */
    public Disposable subscription;

    /**
     * Time in milliseconds of the last progress report, used to limit onNext to one report per
     * second.
     */
    public long lastNotifyTime = 0L;

    /**
     * Key used to read the server address from ServerAddrConfig when fetchModule configures the
     * module manager.
     */
    public static final String dynloaderUrlKey = "dynloader.url";

    /**
     * Handle returned by find(). checkUpdate and updateModule return early while it is null, but
     * finishUpdate reads it without a check, so it must be set first.
     */
    public DynamicModule dynamicModule;


    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.iF(logTag, "onStartCommand");
        // A restart with no intent does nothing, and START_NOT_STICKY keeps the system from
        // recreating the service.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        hostVersionName = safeIntent.getStringExtra("versionName");
        // A missing versionCode becomes 0, and loadRemoteModule compares that value with the
        // stored version code.
        hostVersionCode = safeIntent.getIntExtra("versionCode",0);
        FastLogUtils.iF(logTag, "hostVersionName " + hostVersionCode);

        try {

            // Sources are tried in fixed order, so a cached file larger than 10 bytes wins over
            // both the asset and any downloaded module.
            if (hasLocalFile(shellApkName, this)) {
                FastLogUtils.iF(logTag, "LocalSubApkExist");
                status = 1;
                modulePath = new File(getCacheDir(), shellApkName).getCanonicalPath();
                notifyCallbacks(status, modulePath, 0);
            } else if (hasAssetFile(shellApkName, this)) {
                FastLogUtils.iF(logTag, "AssertSubApkExist");
                status = 3;
                // A failed copy yields status 6, but modulePath is still set to the cache path and
                // reported with it.
                status = copyAssetToCache(shellApkName, shellApkName, this)
                        ? 1 : 6;
                FastLogUtils.iF(logTag, "copyFile onTransferDynLoadStatus");
                modulePath = new File(getCacheDir(), shellApkName).getCanonicalPath();
                notifyCallbacks(status, modulePath, 0);
            } else if (loadRemoteModule().booleanValue()) {
                status = 1;
                FastLogUtils.iF(logTag, "RemoteRepoExist onTransferDynLoadStatus");
                modulePath = dynamicModule.getAbsolutePath();
                notifyCallbacks(status, modulePath, 0);
            } else {
                // No callback is notified here; clients see 4 when they register, and that value
                // is one of the two that let startDynamicLoad proceed.
                status = 4;
                return START_NOT_STICKY;
            }
        } catch (IOException  ignored) {

        }
        return START_NOT_STICKY;
    }

    public class DynamicLoadBinder extends IDynamicLoad.Stub {
        @Override
        public synchronized void startDynamicLoad(String packageName, String versionName, int versionCode) {
            if (status == 4 || status == 6) {
                status = 5;
                hostPackage = packageName;
                hostVersionName = versionName;
                hostVersionCode = versionCode;
                fetchModule();
                notifyCallbacks(status, modulePath, 0);
            }
        }

        @Override
        public void cancelDynamicLoad() {
            // After this reset a later startDynamicLoad call does nothing, since it accepts only
            // status 4 or 6.
            status = 0;
            if (subscription != null) {
                subscription.dispose();
            }
        }

        @Override
        public void registerCallback(String id, StatusCallback callback) throws RemoteException {
            synchronized (callbacks) {
                callbacks.put(id, callback);
            }
            // The current status and path are sent at once, outside the lock, so a late client
            // catches up without waiting for the next change.
            if (callback != null) {
                FastLogUtils.iF(logTag, "onTransferDynLoadStatus " + modulePath);
                callback.onTransferDynLoadStatus(status, modulePath, 0);
            }
        }

        @Override
        public void unregisterCallback(String id) {
            synchronized (callbacks) {
                callbacks.remove(id);
            }
        }
    }

    /**
     * Asks the module manager whether a newer version exists. A successful result of 2 starts
     * updateModule, any other successful result goes straight to finishUpdate, and a failed check
     * reports status 6.
     */
    public final void checkUpdate() {
        if (dynamicModule == null) {
            FastLogUtils.wF(logTag, "run `get module` first");
            return;
        }
        FastLogUtils.iF(logTag, "checkUpdate");
        Task<Integer> fetchTask = dynamicModule.checkUpdate(this);
        fetchTask.addOnCompleteListener(new OnCompleteListener<Integer>() {
            @Override
            public void onComplete(Task<Integer> task) {
                if (task.isSuccessful()) {
                    FastLogUtils.iF(logTag, "update status is: " + task.getResult());
                    if (task.getResult().intValue() == 2) {
                        updateModule();
                    } else {
                        finishUpdate();
                    }
                } else {
                    status = 6;
                    notifyCallbacks(status, modulePath, 0);
                    FastLogUtils.eF(logTag, "check update failed", task.getException());
                }
            }
        });
    }

    /**
     * Copies only when the target is missing or 10 bytes or smaller. Returns true on reuse or a
     * full copy, and false on any IOException or when the file cannot be created or replaced.
     */
    public final boolean copyAssetToCache(final String assertFileName,final String outFileName,Context context)  {

        FileOutputStream fileOutputStream = null;
        // The asset stream is closed by try-with-resources, while the output stream is closed by
        // hand so it is shut before the rename.
        try (InputStream inputStream = getAssets().open(assertFileName)) {
            File outDir = context.getCacheDir();
            if (!outDir.exists()) {
                boolean res = outDir.mkdirs();
                if (!res) {
                    FastLogUtils.eF(logTag,"create res file failure");
                }
            }
            File outFile = new File(outDir, outFileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    FastLogUtils.eF(logTag,"createNewFile failure");
                    return false;
                }
            } else if (outFile.length() > 10) {
                // An existing copy larger than 10 bytes is reused as is.
                FastLogUtils.iF(logTag, "outFile.length() > 10");
                return true;
            }
            // Data goes to a .tmp file and replaces the target only after a complete write. An
            // interrupted copy leaves the target at 10 bytes or less, which hasLocalFile rejects,
            // so the next start copies again.
            File tmpFile = new File(outDir, outFileName + ".tmp");
            fileOutputStream = new FileOutputStream(tmpFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            // Clearing the reference after closing keeps the finally block from closing the stream
            // a second time.
            fileOutputStream = null;
            // renameTo reports failure by returning false, which the caller in onStartCommand
            // turns into status 6.
            return tmpFile.renameTo(outFile);
        } catch (IOException e) {
            FastLogUtils.eF(logTag,"copy file failed IOException");
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    FastLogUtils.eF(logTag,"closeStream IOException");
                }
            }
        }
    }

    /**
     * Looks only at the top level of the assets. The target name is trimmed but the listed names
     * are not, and an IOException from list is logged and treated as not found.
     */
    public final Boolean hasAssetFile(String targetFileName, Context context) {
        AssetManager assets = context.getAssets();
        String[] list;
        try {
            list = assets.list("");
            for (String fileName : list) {
                if (fileName.equals(targetFileName.trim())) {
                    FastLogUtils.iF(logTag, targetFileName+  " exist" );
                    return true;
                }
            }
        } catch (IOException e) {
            FastLogUtils.wF(logTag,"AssetManager IOException");
        }
        return false;
    }

    /**
     * True only for a cache-directory file longer than 10 bytes, the same threshold
     * copyAssetToCache uses to reuse a copy. The cache directory is created when it is missing.
     */
    public final Boolean hasLocalFile(String targetFileName, Context context) {
        File outDir = context.getCacheDir();
        if (!outDir.exists()) {
            boolean res = outDir.mkdirs();
            if (!res) {
                return false;
            }
        }
        File outFile = new File(outDir, targetFileName);
        if (outFile.exists()) {
            if (outFile.length() > 10) {
                return true;
            }
        } else {
             return false;
        }
        return false;
    }

    /**
     * Configures the manager with a "stub" address and looks up the shell package. It reuses the
     * module when its path is non-empty and the stored version code equals the host's. For
     * example, stored 120 with host 120 returns true, while host 121 returns false and the service
     * falls to status 4.
     */
    public final Boolean loadRemoteModule() {
        // The HTTP service is registered before the module manager is created.
        Executor.setHttpService(this, new Ok3HttpService(this));
        IDynamicModuleApi dynamicModuleApi = ComponentRepository.getRepository()
                .lookup("DynamicModuleManager").create(IDynamicModuleApi.class);

        dynamicModuleApi.setConfig(
                new DynLoaderConfig("stub", hostPackage, hostVersionName,
                        hostVersionCode)
        );
        dynamicModule = dynamicModuleApi.find(this, shellPackageName);
        PreferencesStore dexLoaderSp = new PreferencesStore(this, "dex_lib_sp");
        int hostAppVersionCode =dexLoaderSp.getInt("dex_lib_version_code_key", 0);

        if (!TextUtils.isEmpty(dynamicModule.getAbsolutePath()) && hostAppVersionCode == hostVersionCode) {
            return true;
        }
        return false;
    }

    /**
     * Unlike loadRemoteModule, this config carries the server address. When the lookup already has
     * a new version with a download URL and a positive size, the check is skipped and updateModule
     * runs; otherwise checkUpdate asks first.
     */
    public final void fetchModule() {
        FastLogUtils.iF(logTag, "there's no file exist");
        IDynamicModuleApi dynamicModuleApi = ComponentRepository.getRepository()
                .lookup("DynamicModuleManager").create(IDynamicModuleApi.class);
        dynamicModuleApi.setConfig(
                new DynLoaderConfig(ServerAddrConfig.getAddr(dynloaderUrlKey), hostPackage, hostVersionName,
                        hostVersionCode)
        );

        dynamicModule = dynamicModuleApi.find(this, shellPackageName);
        String downloadUrl = dynamicModule.newVersion().getDownloadUrl();
        long fullSize = dynamicModule.newVersion().size();
        if (TextUtils.isEmpty(downloadUrl) || fullSize <= 0) {
            checkUpdate();
        } else {
            FastLogUtils.iF(logTag, "update directly:" + downloadUrl);
            updateModule();
        }
    }

    /**
     * Runs under the callbacks lock. A RemoteException from one client is ignored, so the
     * remaining clients still receive the update.
     */
    public final void notifyCallbacks(int status, String modulePath, int progress) {
        synchronized (callbacks) {
            for (Map.Entry<String, StatusCallback> item : callbacks.entrySet()) {
                StatusCallback callback = item.getValue();
                try {
                    callback.onTransferDynLoadStatus(status, modulePath, progress);
                } catch (RemoteException ignored) {

                }
            }
        }

    }

    /**
     * Streams download progress as integers on the UI thread. status is not changed during the
     * stream, so progress reports carry the value set before it, such as 5.
     */
    public final void updateModule() {
        if (dynamicModule == null) {
            FastLogUtils.iF(logTag, "run `get module` first");
            return;
        }
        FastLogUtils.iF(logTag, "update module file");
        final int interval = 1000;
        if (!TextUtils.isEmpty(dynamicModule.getAbsolutePath())) {
            // Kept so the previous file can be removed after the stream completes.
            oldVersionFile = new File(dynamicModule.getAbsolutePath());
        }
        TaskStream<Integer> updateTaskStream = dynamicModule.update(this);
        // Resetting to 0 makes the first progress event always pass the interval check.
        lastNotifyTime = 0L;
        updateTaskStream.subscribe(TaskExecutors.uiThread(), new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                FastLogUtils.iF(logTag, "onSubscribe");
                subscription = disposable;
            }

            @Override
            public void onNext(Integer progress) {
                long now = System.currentTimeMillis();
                // Events less than 1000 ms after the last report are dropped. With a report at
                // time t, an event at t+400 is skipped and one at t+1100 is reported.
                if (now - lastNotifyTime >= interval) {
                    lastNotifyTime = now;

                    // Completion is reported separately once the update finishes.
                    if (progress == 100) {
                        progress = 99;
                    }
                    notifyCallbacks(status, modulePath, progress);
                }
            }

            @Override
            public void onComplete() {
                FastLogUtils.iF(logTag, "onComplete");
                // The old file is deleted before finishUpdate reads the new path, and a failed
                // delete is ignored.
                if (oldVersionFile != null && oldVersionFile.delete()) {
                    FastLogUtils.iF(logTag, "delete old version success");
                }
                finishUpdate();
            }

            @Override
            public void onFailure(Exception exception) {
                FastLogUtils.eF(logTag, "onFailure:", exception);
                status = 6;
                notifyCallbacks(status, modulePath, 0);
            }
        });
    }

    /**
     * The outcome depends on whether the module now has a path. On success it stores the host
     * version code that loadRemoteModule compares on the next start. An empty path gives status 6
     * and keeps the previous modulePath.
     */
    public final void finishUpdate() {
        String currentPath = dynamicModule.getAbsolutePath();
        if (TextUtils.isEmpty(currentPath)) {
            FastLogUtils.eF(logTag, "update exception!!!");
            status = 6;
        } else {
            FastLogUtils.iF(logTag, "update success: path=" + currentPath);
            status = 1;
            modulePath = dynamicModule.getAbsolutePath();
            PreferencesStore dexLoaderSp = new PreferencesStore(DynamicLoadService.this, "dex_lib_sp");
            dexLoaderSp.putInt("dex_lib_version_code_key", hostVersionCode);

        }
        notifyCallbacks(status, modulePath, 0);
    }


}
