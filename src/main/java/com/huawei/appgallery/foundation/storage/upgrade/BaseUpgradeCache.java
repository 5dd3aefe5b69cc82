/*
 * Keeps apk upgrade records in a database table named by the subclass. It supports delete, bulk
 * insert, insert-or-update by package, and a load that filters out stopped apps. loadCache reads
 * every row as a getInfoClass object, drops items whose app IAppStatusManage reports stopped, and
 * asks IPackageManagerUtil to update the source of each item it keeps. refreshInfo looks for a row
 * with the same package_ value and then updates or inserts.
 */
package com.huawei.appgallery.foundation.storage.upgrade;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appgallery.foundation.pm.IPackageManagerUtil;
import com.huawei.appgallery.foundation.storage.db.DBHandler;
import com.huawei.fastapp.DbHelper2;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.IUpgradeCache;

import java.util.Iterator;
import java.util.List;

public abstract class BaseUpgradeCache implements IUpgradeCache {

    private static final String TAG = "BaseUpgradeCache";

    /**
     * This field is set before any subclass constructor body runs, so getDbTableName must return
     * its name without using subclass instance fields.
     */
    private DBHandler upgradeDbHandler = DbHelper2.getInstance().getDBHanlder(getDbTableName());

    protected BaseUpgradeCache() {

    }

    @Override
    public void clear() {
        // A null selection with null arguments deletes every row of the table.
        upgradeDbHandler.delete(null, null);
    }

    // 从数据库中删除App的升级信息
    @Override
    public void deleteInfo(String pkgName) {
        upgradeDbHandler.delete("package_=?", new String[] { pkgName });
    }

    // 将ApkUpgradeInfo信息插入表中
    private void insertUpgradeInfo(ApkUpgradeInfo item) {
        upgradeDbHandler.insert(item);
    }

    /**
     * 将ApkUpgradeInfo信息列表插入DataBase
     */
    @Override
    public void insertInfos(List list) {
        upgradeDbHandler.insert(list);
    }

    /**
     * 从数据库中获取更新数据，已停用的应用会被移除
     */
    @Override
    public List<? extends ApkUpgradeInfo> loadCache() {
        // Stopped apps are removed only from this returned list, and their rows stay in the table.
        List list = upgradeDbHandler.query(getInfoClass(), null);
        if (!list.isEmpty()) {
            Iterator<ApkUpgradeInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ApkUpgradeInfo item = iterator.next();
                String pkgName = item.getPackage_();
                // Items with an empty package name are kept as they are, with no status check and
                // no source update.
                if (!TextUtils.isEmpty(pkgName)) {
                    try {
                        if (InterfaceBusManager.callMethod(IAppStatusManage.class).isStoped(pkgName)) {
                            iterator.remove();
                            FastAppLogger.info(TAG, "app has been stoped." + pkgName);
                            continue;
                        }
                    } catch (NotRegisterExecption e) {
                        FastAppLogger.warn(TAG, "please register IAppStatusManage: " + e.toString());
                    }
                    InterfaceBusManager.callMethod(IPackageManagerUtil.class).updateApkSource(item);
                }
            }
        }
        FastAppLogger.info(TAG, getInfoClass().getSimpleName() + "--getInfos FromCache size:" + list.size());
        return list;
    }

    @Override
    public void refreshInfo(ApkUpgradeInfo item) {
        List<ApkUpgradeInfo> queryItem =
                upgradeDbHandler.query(ApkUpgradeInfo.class, "package_=?",
                        new String[] { item.getPackage_() }, null, null);
        // Example: refreshing package a.b updates the existing a.b row if there is one, and
        // otherwise inserts a new row.
        if (!queryItem.isEmpty()) {
            updateUpgradeInfo(item);
        } else {
            insertUpgradeInfo(item);
        }
    }

    /**
     * 更新数据信息表中的数据
     */
    private void updateUpgradeInfo(ApkUpgradeInfo item) {
        String pkgName = item.getPackage_();
        upgradeDbHandler.update(item, "package_=?", new String[] { pkgName });
    }

}
