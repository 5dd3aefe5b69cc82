/*
 * Placeholder app manager for three management interfaces. Every init and update method has an
 * empty body, and every query reports no installed, stopped or updatable app. Counts are zero, and
 * the install-init result is an already-finished task.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NoOpAppManager implements IAppDataManage, IAppStatusManage, IInitTaskManage {
    @Override
    public final void init(Application application) {

    }

    @Override
    public void setGameReserved(@NonNull Collection<ApkUpgradeInfo> data) {

    }

    @Override
    public void removeAvailableApk(@NonNull String packageName) {

    }

    /**
     * Returns a new empty ArrayList on each call, so a caller can modify it without affecting
     * other callers.
     */
    @Override
    public List<ApkUpgradeInfo> getGameOnShelfList() {
        return new ArrayList<>();
    }

    @Override
    public int getGameOnShelfSize() {
        return 0;
    }

    @Override
    public void clearAllAvailableApk() {

    }

    @Override
    public void removeInstalled(@NonNull String packageName) {

    }

    /**
     * False for any package, including one just passed to addInstalledSync, because that method
     * stores nothing.
     */
    @Override
    public boolean isInstalled(@NonNull String packageName) {
        return false;
    }

    @Override
    public void addInstalledSync(@NonNull String packageName, Handler handler, int i) {

    }

    /**
     * Always null, so callers must handle a missing PackageInfo.
     */
    @Nullable
    @Override
    public PackageInfo getInstalledInfo(@NonNull String packageName) {
        return null;
    }

    /**
     * Null regardless of isGpk and versionCode; the same holds for getNotRecomUpdate.
     */
    @Nullable
    @Override
    public ApkUpgradeInfo getRecomUpdate(@NonNull String packageName, boolean isGpk, int versionCode) {
        return null;
    }

    @Nullable
    @Override
    public ApkUpgradeInfo getNotRecomUpdate(@NonNull String packageName, boolean isGpk, int versionCode) {
        return null;
    }

    @Override
    public boolean isStoped(@NonNull String packageName) {
        return false;
    }

    /**
     * Fixed status -2 for every package, whatever it is.
     */
    @Override
    public int getAppStatus(@NonNull String packageName) {
        return -2;
    }

    @Override
    public void initNotRecomUpdateData() {

    }

    @Override
    public void initGameReservedData() {

    }

    @Override
    public void initIgnoreData() {

    }

    @Override
    public void initInstalledData() {

    }

    @Override
    public void initStopedData() {

    }

    @Override
    public void initRecomUpdateData() {

    }

    @Override
    public void initDownloadedApkData() {

    }

    @Override
    public void initFirstTimeReceivedUpdateTimes() {

    }

    /**
     * Tasks.fromResult returns an already-completed task, so listeners waiting for installed-data
     * init receive 0 without waiting.
     */
    @Override
    public Task<Integer> getInitInstalledResult() {
        return Tasks.fromResult(0);
    }
}
