/*
 * Wraps one DynamicModuleInfo record and answers the DynamicModule calls from it. The three checks
 * pass the record, and whether a file path is recorded, to CheckUpdateService; the getters read
 * the current moduleInfo. download and update share fetch, which hands the offered newModuleInfo
 * to DownloadService and reports through a TaskStreamSource. On success, update also renames the
 * file into the storage dir, makes the offer the current moduleInfo, clears the offer and the
 * status, and saves the record through ModuleInfoStore.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.dynamicmodule.manager.api.DynamicModule;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.taskstream.TaskStream;
import com.huawei.hmf.taskstream.TaskStreamSource;

import java.io.File;
import java.io.IOException;

/**
 * A dynamic module as recorded on this device: its installed file, and the new version its last update check
 * offered, which download fetches and update fetches and installs.
 */
public class LocalDynamicModule implements DynamicModule {
    private static final String FILE_SUFFIX = ".apk";

    private final DynamicModuleInfo info;

    public LocalDynamicModule(DynamicModuleInfo info) {
        this.info = info;
    }

    @Override
    public Task<Integer> checkUpdate(Context context) {
        return CheckUpdateService.checkUpdate(context, info, isInstalled());
    }

    @Override
    public Task<Integer> checkUpdateByVersion(Context context, String version, int versionCode) {
        return CheckUpdateService.checkUpdateByVersion(context, info, isInstalled(), version, versionCode);
    }

    @Override
    public Task<Integer> checkUpdateById(Context context, String downLoadUrlId) {
        return CheckUpdateService.checkUpdateById(context, info, isInstalled(), downLoadUrlId);
    }

    /**
     * Fetches and verifies the new version into its temp file, where a later update finds it complete.
     */
    @Override
    public TaskStream<Integer> download(Context context) {
        return fetch(context, false);
    }

    /**
     * Fetches the new version and makes it the module's file; the old file is left to the caller.
     */
    @Override
    public TaskStream<Integer> update(Context context) {
        return fetch(context, true);
    }

    private TaskStream<Integer> fetch(final Context context, final boolean install) {
        final TaskStreamSource<Integer> source = new TaskStreamSource<Integer>();
        final ModuleInfo target = info.newModuleInfo;
        // ModuleInfo defaults downUrl to "", so an empty url means no version is on offer. The
        // stream then fails at once and no download starts.
        if (TextUtils.isEmpty(target.downUrl)) {
            source.onException(new IOException("no new version to download"));
            return source.getTaskStream();
        }
        new DownloadService(context, info.getStorageDir(), target, source).download(
            new DownloadService.DownloadCallback() {
                @Override
                public void onSuccess(File targetFile) {
                    // For a plain download, install is false, so success emits 100 and completes,
                    // and the file stays where DownloadService left it.
                    if (install && !installFile(context, target, targetFile)) {
                        source.onException(new IOException("install downloaded file failed"));
                        return;
                    }
                    // Progress is reported only as this final 100, and the stream completes right
                    // after it.
                    source.onNext(100);
                    source.onComplete();
                }

                @Override
                public void onFailure(Exception e) {
                    source.onException(e);
                }
            });
        return source.getTaskStream();
    }

    private boolean installFile(Context context, ModuleInfo target, File downloaded) {
        // A name of its own per install, so that deleting the replaced file never removes the new one.
        String fileName = target.tempFileName() + "_" + System.currentTimeMillis() + FILE_SUFFIX;
        // If the rename fails, the record is left unchanged and update ends with an IOException.
        if (!downloaded.renameTo(new File(info.getStorageDir(), fileName))) {
            return false;
        }
        // An offer with no package name keeps the installed one, so a later temp name stays, for
        // example, pkg_12 rather than _12.
        if (TextUtils.isEmpty(target.modulePkg)) {
            target.modulePkg = info.moduleInfo.modulePkg;
        }
        // The record changes only after the file is in place, and it is saved last, so a saved
        // record names a file that exists.
        info.moduleInfo = target;
        // A fresh ModuleInfo has an empty downUrl, so a second update before the next check fails
        // fast.
        info.newModuleInfo = new ModuleInfo();
        info.updateStatus = UPDATE_STATUS_NON;
        info.setFileName(fileName);
        ModuleInfoStore.INSTANCE.save(context, info);
        return true;
    }

    private boolean isInstalled() {
        return info.getFilePath() != null;
    }

    @Override
    public DynamicModule newVersion() {
        // The returned module is built from the offer alone.
        return new LocalDynamicModule(new DynamicModuleInfo(info.newModuleInfo));
    }

    @Override
    public int getVersionCode() {
        return info.moduleInfo.versionCode;
    }

    @Override
    public String getAbsolutePath() {
        return info.getFilePath();
    }

    @Override
    public boolean delete() {
        // Success is judged by whether the path is cleared afterwards, not by a return value from
        // clearFile.
        info.clearFile();
        return info.getFilePath() == null;
    }

    @Override
    public int updateStatus() {
        return info.updateStatus;
    }

    @Override
    public String getDownloadUrl() {
        return info.moduleInfo.downUrl;
    }

    @Override
    public long size() {
        return info.moduleInfo.fileSize;
    }

    @Override
    public String sha256() {
        return info.moduleInfo.sha256;
    }
}
