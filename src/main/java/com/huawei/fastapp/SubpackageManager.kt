/*
 * Keeps per-package subpackage records in the Room StorageHit table to track which subpackages are
 * ready. saveSubpackages writes records with status 0, markReady switches a record to 100, and
 * getDownloadSubpackages and isAllReady read the records back to decide what still needs work. The
 * other methods delete records by package, by rollback or by outdated version. Most methods return
 * early when their key strings are null or empty, and every method skips the database when the DAO
 * is null.
 */
package com.huawei.fastapp

import android.content.Context
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.distribute.bean.SubpackageInfo
import com.huawei.fastapp.utils.FastLogUtils

class SubpackageManager {

    companion object {

        @JvmStatic
        val instance: SubpackageManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SubpackageManager() }

        private const val TAG = "SubpackageManager"
    }

    /**
     * 将子包信息写入数据库，状态为未ready
     */
    fun saveSubpackages(
        context: Context,
        packageName: String?,
        versionName: String?,
        subPackageInfo: MutableList<SubpackageInfo>
    ) {
        FastLogUtils.iF(
            TAG,
            "update subpackages into db, packageName:$packageName " +
                " versionCode:" + versionName + " size:" + subPackageInfo.size
        )
        if (packageName.isNullOrEmpty() || versionName.isNullOrEmpty() || subPackageInfo.isEmpty()) {
            return
        }
        val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao()
        val res = ArrayList<StorageHitEntity>()
        for (subInfo in subPackageInfo) {
            val storageHitEntity = StorageHitEntity()
            // The versionName argument is stored in the versionCode column.
            storageHitEntity.versionCode = versionName
            storageHitEntity.packageName = packageName
            storageHitEntity.subpackageName = subInfo.name
            storageHitEntity.hash = subInfo.hash
            storageHitEntity.size = subInfo.size
            storageHitEntity.url = subInfo.url
            // 0 marks the subpackage as not yet ready; markReady later sets it to 100.
            storageHitEntity.status = 0
            res.add(storageHitEntity)
        }

        if (res.isNotEmpty()) {
            storageHitDao?.insertAll(res)
        }
    }

    /**
     * 清除回滚的子包
     */
    fun clearRollbackSubpackages(
        context: Context,
        packageName: String?,
        versionCode: String?
    ) {
        FastLogUtils.iF(
            TAG,
            "clear rollback subpackages, packageName:$packageName  versionCode:$versionCode"
        )
        // Both values are required; if either is missing, nothing is deleted.
        if (!packageName.isNullOrEmpty() && !versionCode.isNullOrEmpty()) {
            val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao() ?: return
            storageHitDao.deleteRollback(packageName, versionCode)
        }
    }

    /**
     * 根据子包status筛选需要下载的子包
     *
     * @param rpkDownloadRequest 包名，子包列表
     */
    fun getDownloadSubpackages(
        context: Context,
        rpkDownloadRequest: RpkDownloadRequest
    ): List<SubpackageInfo>? {
        val startTime = System.currentTimeMillis()
        val subPackageInfo = rpkDownloadRequest.subpackages
        val packageNameField = rpkDownloadRequest.packageName
        // With no package name, no subpackage list or no stored records, every requested
        // subpackage is returned for download.
        if (packageNameField.isNullOrEmpty() || subPackageInfo.isNullOrEmpty()) {
            return rpkDownloadRequest.subpackages
        }
        val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao()
        val storageHitEntity = storageHitDao?.getByPackage(packageNameField)
        if (storageHitEntity.isNullOrEmpty()) {
            return rpkDownloadRequest.subpackages
        }

        val diffDownloadPKg = ArrayList<SubpackageInfo>()
        // Keeps only subpackages that have a stored record whose status is not 100, so a requested
        // subpackage with no record at all is left out. For example, requesting a, b and c with
        // records a=100 and b=0 returns [b]. Two records with the same name add that subpackage
        // twice.
        for (subInfo in subPackageInfo) {
            for (hit in storageHitEntity) {
                if (subInfo.name == hit.subpackageName) {
                    // 100: ready
                    if (hit.status != 100) {
                        diffDownloadPKg.add(subInfo)
                    }
                }
            }
        }
        StringBuilder().append("get download sub packages cost:")
            .append(System.currentTimeMillis() - startTime).append(" size = ")
            .append(diffDownloadPKg.size)
        return diffDownloadPKg
    }

    /**
     * 将子包状态更新为ready
     *
     * @param rpkShareData 包名，子包
     * @param versionName 版本号
     */
    fun markReady(context: Context, rpkShareData: RpkShareData, versionName: String?) {
        FastLogUtils.iF(
            TAG,
            "update status of ready of package:${rpkShareData.packageName}" +
                " subpackage:${rpkShareData.subPackageName} version:$versionName"
        )
        if (rpkShareData.packageName.isNullOrEmpty() || rpkShareData.subPackageName.isNullOrEmpty() ||
            versionName.isNullOrEmpty()
        ) {
            return
        }
        val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao()
        // Matches on package, subpackage and version, so a record saved under another version is
        // not marked.
        val storageHitEntity = storageHitDao?.querySubpackage(
            rpkShareData.packageName!!,
            rpkShareData.subPackageName!!, versionName
        )
        if (storageHitEntity == null) {
            FastLogUtils.eF(
                TAG,
                "update subpackage status and cannot find subpackage info in db."
            )
        } else {
            // 100 is the ready status that getDownloadSubpackages and isAllReady test for.
            storageHitEntity.status = 100
            storageHitDao?.update(storageHitEntity)
        }
    }

    fun deleteSubpackages(context: Context, packageNameField: String?) {
        if (packageNameField.isNullOrEmpty()) {
            return
        }
        BaseRoomDatabase.getDatabase(context).getStorageHitDao()?.deleteByPackage(packageNameField)
    }

    // 获取这个包名对应所有包是不是都准备ready
    fun isAllReady(context: Context, packageName: String?, subMap: MutableMap<String, String>):
        Boolean {
        // An empty map means there is nothing to wait for.
        if (subMap.isEmpty()) {
            return true
        }

        if (packageName == null) {
            return false
        }

        val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao()
        val storageHitEntities = storageHitDao?.getByPackage(packageName)
        // A package with no stored records counts as ready.
        if (storageHitEntities.isNullOrEmpty()) {
            return true
        }

        // Every stored record for the package must be 100. The contents of subMap are not
        // consulted here, so a record for a subpackage missing from subMap can still make this
        // false.
        for (storageInfo in storageHitEntities) {
            if (storageInfo.status != 100) {
                return false
            }
        }

        return true
    }

    fun clearOutdatedSubpackages(context: Context, packageName: String?, versionName: String?) {
        FastLogUtils.iF(
            TAG,
            "clear outdated subpackages, packageName:$packageName  versionCode:$versionName"
        )
        if (packageName.isNullOrEmpty() || versionName.isNullOrEmpty()) {
            return
        }

        val storageHitDao = BaseRoomDatabase.getDatabase(context).getStorageHitDao() ?: return
        storageHitDao.deleteOutdated(packageName, versionName)
    }
}
