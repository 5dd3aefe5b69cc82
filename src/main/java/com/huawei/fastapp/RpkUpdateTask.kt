/*
 * Checks the server for newer rpk versions, downloads them through DistributeClient and later
 * swaps the downloaded files in as the installed copy. A single check runs on a worker thread: it
 * builds request parameters, parses the reply into an AppPackageInfo and sets database flags. It
 * then registers a SingleUpdateShareListener before starting the download, so the result arrives
 * in onRpkUpdateResult. A successful result is saved as an AppUpdateEntity plus needUpdate = 2.
 * processSilentUpgrade later consumes that entity to replace the resource directory. The
 * singleton's mutable fields are shared across these calls, with pendingRpkUpdateInfo handing the
 * detected update from the check to triggerSilentUpgrade.
 */
package com.huawei.fastapp

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.foundation.application.AppStoreType
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil
import com.huawei.appgallery.foundation.store.session.HcridSession
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper
import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateRequest
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateService
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.storage.database.BaseRoomDatabase
import com.huawei.fastapp.distribute.DistributeClient
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.bean.RpkShareData
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import com.huawei.quickapp.framework.utils.QAFileUtils
import com.huawei.updatesdk.UpdateSdkAPI
import java.io.File

object RpkUpdateTask {
    /**
     * Set by runRpkUpdateCheck and checkBetaUpdate when an update is found. triggerSilentUpgrade
     * reads it and then resets it to null, so each detected update starts the update service at
     * most once.
     */
    var pendingRpkUpdateInfo: AppPackageInfo? = null
    var silentUpgrade: Boolean = false

    /**
     * Set by the loader activity when it starts loading (BaseLoaderActivity.startLoading).
     */
    var isUpdating: Boolean = false

    /**
     * Runs synchronously, making a blocking network request, and is called on a worker thread by
     * checkRpkUpdate. An empty reply only clears the UpdateManager flag. A reply with no usable
     * update also resets the database flag to 0 and deletes any leftover temporary download
     * directory. A found update stores kind info, marks the database flag 1 and starts the
     * download.
     */
    fun runRpkUpdateCheck(context: Context, appInfo: AppInfo2, rpkUpdateCallback: RpkUpdateCallback) {
        FastLogUtils.iF("RpkUpdateTask", "start to check rpk update.")
        val params: Map<String, String> = buildUpdateCheckParams(context, appInfo)
        val request = CheckRpkUpdateRequest(context)
        request.method = "rpk.upgrade"
        val responseBody: String? = request.requestSync(params)
        // An empty reply leaves the database untouched, unlike the null-parse case below.
        if (responseBody == null || responseBody.isEmpty()) {
            FastLogUtils.eF("RpkUpdateTask", "cannot get rpk update info for response is empty.")
            UpdateManager.getInstance().setUpdateFlag(appInfo.packageName, false)
            return
        }
        // A null result covers a nonzero rtnCode, an empty rpkInfo array and any parse exception
        // alike.
        val rpkUpdateInfo: AppPackageInfo? = parseUpdateResponse(responseBody)
        if (rpkUpdateInfo == null) {
            updateInstallFlag(context, appInfo.packageName, 0)
            val cacheDir: File = FastappDirUtils.getResourceTmpDir(context, appInfo.packageName, false, false)
            if (cacheDir.exists()) {
                FastLogUtils.iF("RpkUpdateTask", "update file exists. delete it.")
                cacheDir.deleteRecursively()
            }
            UpdateManager.getInstance().setUpdateFlag(appInfo.packageName, false)
            return
        }
        FastLogUtils.iF("RpkUpdateTask", "rpk detect update:" + appInfo.packageName)
        updateKindInfoToDb(context, appInfo.packageName, rpkUpdateInfo.getTagIdL2(), rpkUpdateInfo.getTagIdL3())
        try {
            // A non-numeric cache status throws here, and the exception is reported as its own
            // event instead of stopping the update.
            val rpkCacheStatus: Int = appInfo.getOpenCacheStatus().toInt()
            FastLogUtils.iF("RpkUpdateTask", "rpkCacheStatus: " + rpkCacheStatus)
            // Tests the bit with value 4. For example, status 6 gives 6 and 4 = 4, so the event is
            // reported, while status 3 gives 0 and nothing is reported.
            if ((rpkCacheStatus and 4) != 0) {
                MaintainDataReporter.getInstance().reportCustomEvent(context, "preloadNeedUpdate",
                    appInfo.packageName)
            }
        } catch (e: Exception) {
            MaintainDataReporter.getInstance().reportCustomEvent(context, "preloadNeedUpdateException", e.message)
        }
        // Must be set before the download starts so that triggerSilentUpgrade can find this
        // package later.
        pendingRpkUpdateInfo = rpkUpdateInfo
        UpdateManager.getInstance().setUpdateFlag(appInfo.packageName, true)
        StringBuilder("Update ").append(appInfo.packageName).append(" db update flag to 1")
        // Marks needUpdate = 1 in the database before the download. The success path later raises
        // it to 2 in saveUpgradeResultToDb.
        updateInstallFlag(context, appInfo.packageName, 1)
        startRpkDownload(appInfo, rpkUpdateInfo, rpkUpdateCallback)
    }

    /**
     * Builds an update from locally stored beta info instead of asking the server. Only url, hash,
     * package name and version code are filled in. Unlike runRpkUpdateCheck, it does not touch the
     * database install flag.
     */
    fun checkBetaUpdate(appInfo: AppInfo2, rpkUpdateCallback: RpkUpdateCallback) {
        val betaInfo = BetaInfoManager.getInstance().getBetaInfo(appInfo.packageName)
        if (betaInfo == null || betaInfo.versionCode.isNullOrEmpty()) {
            FastLogUtils.iF("RpkUpdateTask", "cannot start beta update check for beta info is empty.")
            return
        }
        try {
            // The comparison is numeric. For example, beta "12" against installed 10 starts a
            // download, while "10" against 10 does not. A non-numeric beta version throws
            // NumberFormatException, which is caught below.
            if (betaInfo.versionCode!!.toInt() > appInfo.versionCodeInt) {
                FastLogUtils.iF("RpkUpdateTask", "beat update detected, current version:" + appInfo.versionCode + " lasted version:" + betaInfo.versionCode)
                val rpkUpdateInfo = AppPackageInfo()
                rpkUpdateInfo.setUrl(betaInfo.uri)
                rpkUpdateInfo.setSha(betaInfo.hash)
                rpkUpdateInfo.setPackageName(betaInfo.packageName)
                rpkUpdateInfo.setVersionCode(betaInfo.versionCode)
                pendingRpkUpdateInfo = rpkUpdateInfo
                UpdateManager.getInstance().setUpdateFlag(appInfo.packageName, true)
                startRpkDownload(appInfo, rpkUpdateInfo, rpkUpdateCallback)
                return
            }
            FastLogUtils.iF("RpkUpdateTask", "do not need update for the beta version is later than the current version")
        } catch (e: NumberFormatException) {
            FastLogUtils.eF("RpkUpdateTask", "check beat update exception:" + e.message)
        }
    }

    /**
     * Skipped entirely in the APK loader environment. Otherwise the blocking check runs on the
     * shared thread pool and returns at once.
     */
    fun checkRpkUpdate(context: Context, appInfo: AppInfo2, rpkUpdateCallback: RpkUpdateCallback) {
        if (QAEnvironment.isApkLoader()) {
            return
        }
        ThreadPools2.getExecutor().submit(Runnable({ runRpkUpdateCheck(context, appInfo, rpkUpdateCallback) }))
    }

    /**
     * Returns null, not an empty list, for the loader environment, for null or empty input and for
     * JSON build errors. Each installed item is sent with its own version code and name.
     */
    fun queryInstalledRpkUpdates(installedItems: List<InstalledAppItem>?, context: Context): List<AppPackageInfo>? {
        if (QAEnvironment.isApkLoader()) {
            return null
        }
        if (installedItems == null || installedItems.isEmpty()) {
            return null
        }
        try {
            val commonParams = buildCommonParams(context)
            val rpks = JSONArray()
            for (item in installedItems) {
                val jsonObject = JSONObject()
                jsonObject.put("pkgName", item.packageName)
                jsonObject.put("versionCode", "" + item.versionCode)
                jsonObject.put("versionName", item.versionName)
                rpks.add(jsonObject)
            }
            commonParams["rpks"] = rpks.toJSONString()
            return requestRpkUpdateList(context, commonParams)
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * Starts one download per update. Each download gets its own BatchUpdateShareListener,
     * registered before the download begins so that the result is not missed.
     */
    fun onBatchRpkUpdateDetected(installItem: List<InstalledAppItem>, rpkUpdateList: List<AppPackageInfo>) {
        if (installItem.isEmpty() || rpkUpdateList.isEmpty()) {
            return
        }
        FastLogUtils.iF("RpkUpdateTask", "onBatchRpkUpdateDetected, updateSize:" + rpkUpdateList.size)
        // Keys installed items by package name, so if a name appears twice the later item wins.
        val installItemMap = installItem.associateBy { it.packageName }
        val dbManager = FastAppDBManager.getInstance(FastAppManager.getInstance().getApplication())
        for (rpkUpdateInfo in rpkUpdateList) {
            FastLogUtils.iF("RpkUpdateTask", "start to batch update rpk:" + rpkUpdateInfo.packageName)
            DistributeClient.instance
                .registerListener(rpkUpdateInfo.packageName, BatchUpdateShareListener(dbManager, installItemMap, rpkUpdateInfo))
            // Every package in rpkUpdateList must be present in installItem, otherwise the !!
            // lookup throws and the remaining updates in the loop are not started.
            downloadUpdateRpk(installItemMap[rpkUpdateInfo.packageName]!!.certificateHash, rpkUpdateInfo)
        }
    }

    /**
     * Sends one "rpk.upgrade" request and times it from startTime so that parseUpdateList can
     * report the duration. An empty or null reply returns an empty list without reporting.
     */
    fun requestRpkUpdateList(context: Context, params: Map<String, String>): List<AppPackageInfo> {
        val startTime: Long = System.currentTimeMillis()
        val request = CheckRpkUpdateRequest(context)
        request.method = "rpk.upgrade"
        val responseBody: String? = request.requestSync(params)
        if (!TextUtils.isEmpty(responseBody)) {
            StringBuilder("needUpdate getRpkUpdateInfoList response ").append(responseBody)
            return parseUpdateList(request, startTime, responseBody)
        }
        return emptyList<AppPackageInfo>()
    }

    /**
     * A null parse result is reported with code -1. A nonzero rtnCode returns an empty list and
     * reports nothing. With rtnCode 0, each rpkInfo entry becomes an AppPackageInfo, and an entry
     * that throws is skipped while the others are kept. Success is reported even when the array is
     * empty.
     */
    fun parseUpdateList(
        request: CheckRpkUpdateRequest?,
        startTime: Long,
        response: String?
    ): List<AppPackageInfo> {
        val appPackageInfos: MutableList<AppPackageInfo> = ArrayList<AppPackageInfo>()
        val responseJson: JSONObject? = JSON.parseObject(response)
        if (responseJson == null) {
            if (request != null) {
                request.reportResult(200, -1, "responseBody is null", startTime)
            }
            return emptyList<AppPackageInfo>()
        }
        val responseCode = responseJson.getIntValue("rtnCode")
        if (responseCode == 0) {
            val rpkInfoArray = responseJson.getJSONArray("rpkInfo")
            if (rpkInfoArray != null && rpkInfoArray.size > 0) {
                for (i in 0 until rpkInfoArray.size) {
                    try {
                        val rpkJo = rpkInfoArray.getJSONObject(i)
                        if (rpkJo != null) {
                            val appPackageInfo = AppPackageInfo()
                            appPackageInfo.setAppId(rpkJo.getString("appId"))
                            appPackageInfo.setRpkName(rpkJo.getString("appName"))
                            appPackageInfo.setPackageName(rpkJo.getString("pkgName"))
                            appPackageInfo.setUrl(rpkJo.getString("url"))
                            appPackageInfo.setVersionCode(rpkJo.getString("versionCode"))
                            appPackageInfo.setVersionName(rpkJo.getString("versionName"))
                            appPackageInfo.setSha(rpkJo.getString("sha256"))
                            // getLongValue yields 0 when "ensize" is missing, so the entry is
                            // still kept.
                            appPackageInfo.size = rpkJo.getLongValue("ensize")
                            appPackageInfo.setRpkType(rpkJo.getIntValue("rpkType"))
                            parseKindInfo(appPackageInfo, rpkJo.getString("kindInfo"))
                            appPackageInfos.add(appPackageInfo)
                            // Called only after the entry has been added, so related packages are
                            // collected for every entry that parsed.
                            PackageRelationHelper.collectRelatedPackages(rpkJo)
                        }
                    } catch (e: Exception) {
                        StringBuilder("get rpk update info from json failed for exception:").append(e.message)
                    }
                }
            }
            if (request != null) {
                request.reportResult(200, responseCode, "success", startTime)
            }
        }
        return appPackageInfos
    }

    /**
     * Registering the listener before downloadUpdateRpk makes sure the transfer result reaches
     * onRpkUpdateResult.
     */
    fun startRpkDownload(
        appInfo: AppInfo2,
        rpkUpdateInfo: AppPackageInfo,
        rpkUpdateCallback: RpkUpdateCallback
    ) {
        DistributeClient.instance
            .registerListener(rpkUpdateInfo.packageName, SingleUpdateShareListener(appInfo, rpkUpdateInfo, rpkUpdateCallback))
        downloadUpdateRpk(appInfo.certificate, rpkUpdateInfo)
    }

    /**
     * Same request as queryInstalledRpkUpdates, but built from bare package names. Each name is
     * sent with versionCode and versionName "0" instead of an installed version. It returns an
     * empty list rather than null on the early exits.
     */
    fun queryRpkUpdateList(context: Context, packageList: List<String>): List<AppPackageInfo> {
        if (QAEnvironment.isApkLoader() || packageList.isEmpty()) {
            return emptyList<AppPackageInfo>()
        }
        try {
            val commonParams = buildCommonParams(context)
            val rpks = JSONArray()
            for (packageName in packageList) {
                val jsonObject = JSONObject()
                jsonObject.put("pkgName", packageName)
                jsonObject.put("versionCode", "0")
                jsonObject.put("versionName", "0")
                rpks.add(jsonObject)
            }
            commonParams["rpks"] = rpks.toJSONString()
            return requestRpkUpdateList(context, commonParams)
        } catch (e: JSONException) {
            return emptyList<AppPackageInfo>()
        }
    }

    /**
     * Uses only the first rpkInfo entry. Unlike parseUpdateList, it also reads icon and isGame.
     * Any exception, such as a missing rpkInfo array or a missing "ensize", yields null.
     */
    fun parseUpdateResponse(response: String?): AppPackageInfo? {
        try {
            val responseJson: JSONObject = JSON.parseObject(response)
            if (responseJson.getIntValue("rtnCode") != 0) {
                return null
            }
            val rpkInfoArray: JSONArray = responseJson.getJSONArray("rpkInfo")
            if (rpkInfoArray.isEmpty()) {
                return null
            }
            val rpkJo: JSONObject = rpkInfoArray.getJSONObject(0)
            val appPackageInfo = AppPackageInfo()
            appPackageInfo.setAppId(rpkJo.getString("appId"))
            appPackageInfo.setRpkName(rpkJo.getString("appName"))
            appPackageInfo.setPackageName(rpkJo.getString("pkgName"))
            appPackageInfo.setUrl(rpkJo.getString("url"))
            appPackageInfo.setVersionCode(rpkJo.getString("versionCode"))
            appPackageInfo.setVersionName(rpkJo.getString("versionName"))
            appPackageInfo.setSha(rpkJo.getString("sha256"))
            // getLong returns a boxed value, so a missing "ensize" throws here and sends the whole
            // parse to the catch block.
            appPackageInfo.size = rpkJo.getLong("ensize").toLong()
            appPackageInfo.setRpkType(rpkJo.getIntValue("rpkType"))
            appPackageInfo.setIcon(rpkJo.getString("icon"))
            appPackageInfo.setIsGame(rpkJo.getIntValue("isGame"))
            val appKindInfoStr: String = rpkJo.getString("kindInfo")
            parseKindInfo(appPackageInfo, appKindInfoStr)
            PackageRelationHelper.collectRelatedPackages(rpkJo)
            return appPackageInfo
        } catch (e: Exception) {
            StringBuilder("get rpk update info from json failed for exception:").append(e.message)
            return null
        }
    }

    /**
     * Fills tagIdL2 from "appKindId" and tagIdL3 from "tagId". For example,
     * {"appKindId":5,"tagId":12} sets "5" and "12". A missing key leaves that field unchanged, and
     * malformed JSON is only logged.
     */
    fun parseKindInfo(bean: AppPackageInfo, appKindInfoStr: String?) {
        if (TextUtils.isEmpty(appKindInfoStr)) {
            FastLogUtils.iF("RpkUpdateTask", "appKindInfoStr is null")
            return
        }
        StringBuilder("kindInfo: ").append(appKindInfoStr)
        try {
            val appKindInfo: JSONObject? = JSON.parseObject(appKindInfoStr)
            if (appKindInfo != null) {
                val appKindId = appKindInfo.getInteger("appKindId")
                if (appKindId != null) {
                    bean.setTagIdL2(appKindId.toString())
                }
                val tagId = appKindInfo.getInteger("tagId")
                if (tagId != null) {
                    bean.setTagIdL3(tagId.toString())
                }
            }
        } catch (e: Exception) {
            FastLogUtils.eF("RpkUpdateTask", "parse kind info from json failed for exception:" + e.message)
        }
    }

    /**
     * Wraps a single package into the same "rpks" array format that the batch queries use.
     */
    fun buildUpdateCheckParams(context: Context, appInfo: AppInfo2): Map<String, String> {
        val commonParams = buildCommonParams(context)
        val rpkJo = JSONObject()
        rpkJo.put("pkgName", appInfo.packageName)
        rpkJo.put("versionCode", "" + appInfo.versionCode)
        rpkJo.put("versionName", appInfo.versionName)
        val rpks = JSONArray()
        rpks.add(rpkJo)
        commonParams["rpks"] = rpks.toJSONString()
        return commonParams
    }

    /**
     * Returns a fresh mutable map, so each caller can add its own "rpks" entry. "zone" and
     * "serviceCountry" carry the same country code.
     */
    fun buildCommonParams(context: Context): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["method"] = "rpk.upgrade"
        map["phoneType"] = DeviceUtils3.getModel()
        map["androidVer"] = DeviceUtils3.getOsRelease()
        map["emuiApiLevel"] = DeviceUtils3.getEmuiVersion()
        map["serviceType"] = FastAppManager.getServiceType().toString() + ""
        val effectiveCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode()
        map["zone"] = effectiveCountryCode
        map["locale"] = DeviceUtils3.getLocaleTag(context)
        map["engineVer"] = "1120"
        map["supportRpkType"] = RpkUtils.getSupportRpkType(context).toString()
        map["serviceCountry"] = effectiveCountryCode
        map["version"] = DeviceInfoUtil.getClientVersionNameTop3(context)
        map["clientPackage"] = context.getPackageName()
        // "sign" is present only when ApplicationWrapper.d() returns non-null, so the request may
        // lack it.
        if (ApplicationWrapper.d() != null) {
            map["sign"] = HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + ""
        }
        // Sends "3" in trial mode and "2" otherwise.
        map["runMode"] = if (TrialModeChecker2.isTrialMode(context)) "3" else "2"
        return map
    }

    /**
     * Installs an update that saveUpgradeResultToDb recorded earlier. It moves the temporary
     * download directory over the resource directory, then promotes the database record and drops
     * old subpackages. A null package name or a missing stored entity ends it early.
     */
    fun processSilentUpgrade(context: Context, packageName: String?) {
        if (packageName == null) {
            return
        }
        val startTime: Long = System.currentTimeMillis()
        val cacheDao = BaseRoomDatabase.getDatabase(context.getApplicationContext()).getCacheDao()
        val updateEntity = cacheDao?.queryUpdateEntity(packageName)
        if (updateEntity == null) {
            FastLogUtils.eF("RpkUpdateTask", "proc silent upgrade failed for cannot get rpk update info from db.")
            return
        }
        // The stored entity is deleted before the directory checks, so a missing temporary
        // directory still consumes the pending update.
        cacheDao!!.deleteUpdateEntity(updateEntity)
        val tmpRpkDir = FastappDirUtils.getResourceTmpDir(context, packageName, false, true)
        if (!tmpRpkDir.exists()) {
            return
        }
        val dbManager = FastAppDBManager.getInstance(context)
        val resourceDir = FastappDirUtils.getResourceDir(context, packageName, false)
        // The old resource directory is removed first, so if the rename fails, neither the old nor
        // the new copy remains. That is why the failure branch also removes the installed-app
        // record and its subpackages.
        if (resourceDir.exists()) {
            UnzipUtils.deleteRecursively(resourceDir)
        }
        if (!tmpRpkDir.renameTo(resourceDir)) {
            FastLogUtils.eF("RpkUpdateTask", "Rename update file to normal file failed.")
            MaintainDataReporter.getInstance().reportUpdateError(context, packageName, 20, "rename fail")
            dbManager.removeInstalledApp(packageName)
            SubpackageManager.instance.deleteSubpackages(context, packageName)
            return
        }
        try {
            if (updateEntity.getCertificate() == null) {
                MaintainDataReporter.getInstance().reportUpdateError(context, packageName, 28, "certificate is null")
            }
            // A NumberFormatException from this step returns before installRpkFromPath, so the
            // files have already moved but the manifest is not re-parsed.
            dbManager.updateInstallInfoToLatest(updateEntity)
            SubpackageManager.instance.deleteSubpackages(FastAppManager.getInstance().getApplication(), updateEntity.packageName)
        } catch (e: NumberFormatException) {
            FastLogUtils.eF("RealRpkLoadTask", "rpk update failed for number format exception.")
            return
        }
        installRpkFromPath(context, resourceDir.getCanonicalPath())
        FastLogUtils.iF("RpkUpdateTask", "Rpk service replace rpk success. replace cost:" + (System.currentTimeMillis() - startTime))
    }

    /**
     * Reads manifest.json inside rpkPath. If it cannot be parsed into app info, nothing further
     * happens. Otherwise the new path is attached and the icon refresh is scheduled.
     */
    fun installRpkFromPath(context: Context, rpkPath: String) {
        val appInfo = AppConfigParser.parseAppInfo(
            context,
            QAFileUtils.loadFileOrAsset(rpkPath + File.separator + "manifest.json", context)
        )
        if (appInfo == null) {
            return
        }
        appInfo.setAppPath(rpkPath)
        RpkInstallStore.scheduleIconRefresh(context, appInfo.getPackageName(), appInfo)
    }

    /**
     * Only flag values 1 and 0 are handled; any other value does nothing.
     */
    fun updateInstallFlag(context: Context, packageName: String, newFlag: Int) {
        val dbManager = FastAppDBManager.getInstance(context)
        val installedItem = dbManager.getInstalledAppByPkg(packageName)
        if (installedItem == null) {
            FastLogUtils.iF("RpkUpdateTask", "cannot find install item in db.")
            return
        }
        // Flag 1 always rewrites the record. updateWriteTime is set only the first time, when
        // needUpdate was not already 1 or its stored time was 0. This keeps the earliest detection
        // time across repeated checks.
        if (newFlag == 1) {
            if (installedItem.needUpdate == 1) {
                if (installedItem.updateWriteTime == 0L) {
                    installedItem.updateWriteTime = System.currentTimeMillis()
                }
            } else {
                installedItem.needUpdate = 1
                installedItem.updateWriteTime = System.currentTimeMillis()
            }
            dbManager.saveOrUpdateApps(listOf(installedItem))
        }
        // Flag 0 writes only when the stored value differs, and it also clears updateWriteTime.
        // For example, a stored 2 becomes 0 with time 0.
        if (newFlag == 0 && installedItem.needUpdate != newFlag) {
            installedItem.needUpdate = newFlag
            installedItem.updateWriteTime = 0L
            dbManager.saveOrUpdateApps(listOf(installedItem))
        }
    }

    fun updateKindInfoToDb(context: Context, packageName: String?, tagIdL2: String?, tagIdL3: String?) {
        val dbManager = FastAppDBManager.getInstance(context)
        val installedItem = dbManager.getInstalledAppByPkg(packageName)
        if (installedItem == null) {
            FastLogUtils.iF("RpkUpdateTask", "cannot find install item in db. updateKindInfoToDB failed")
            return
        }
        // Skips the write when both tag ids already match, treating two nulls as equal.
        if (TextUtils.equals(installedItem.tagIdL2, tagIdL2) && TextUtils.equals(installedItem.getTagIdL3(), tagIdL3)) {
            FastLogUtils.iF("RpkUpdateTask", "kindInfo is no update. updateKindInfoToDB return")
            return
        }
        FastLogUtils.iF("RpkUpdateTask", "update kind info to db")
        installedItem.tagIdL2 = tagIdL2
        installedItem.setTagIdL3(tagIdL3)
        dbManager.saveOrUpdateApps(listOf(installedItem))
    }

    /**
     * Accepts only update share data whose code is 0 and whose isAllSuccess is true. Null data and
     * non-update data are rejected first.
     */
    fun canProcessShareData(rpkShareData: RpkShareData?): Boolean {
        if (rpkShareData == null || !rpkShareData.isUpdate) {
            FastLogUtils.iF(
                "RpkUpdateTask",
                "do not need to deal with rpk share data for:" + rpkShareData?.isUpdate
            )
            return false
        }
        if (rpkShareData.code != 0) {
            FastLogUtils.eF(
                "RealRpkLoadTask",
                "Do not need to proc rpk update rpk code is not success code:" + rpkShareData.code
            )
            return false
        }
        if (!rpkShareData.isAllSuccess) {
            FastLogUtils.eF("RealRpkLoadTask", "Do not need to proc rpk update for task not success finished.")
            return false
        }
        return true
    }

    /**
     * Called by SingleUpdateShareListener. Non-update or null data is ignored. Unfinished
     * transfers are mapped to a result code. On full success, the upgrade is recorded, the
     * database is prepared for processSilentUpgrade, and the callback runs with isRpkConflict
     * false.
     */
    fun onRpkUpdateResult(
        appInfo: AppInfo2,
        rpkUpdateInfo: AppPackageInfo,
        rpkUpdateInfoShare: RpkShareData?,
        callback: RpkUpdateCallback
    ) {
        if (rpkUpdateInfoShare == null || !rpkUpdateInfoShare.isUpdate) {
            FastLogUtils.iF(
                "RpkUpdateTask",
                "do not need to deal with rpk share data for:" + rpkUpdateInfoShare?.isUpdate
            )
            return
        }
        if (!rpkUpdateInfoShare.isAllSuccess) {
            // For code 8 only, the database flag is reset and the callback receives true. Every
            // failed code, including 8, is then passed to handleUpdateErrorCode.
            if (rpkUpdateInfoShare.code == 8) {
                updateInstallFlag(FastAppManager.getInstance().getApplication(), appInfo.packageName, 0)
                callback.onRpkUpdate(true, rpkUpdateInfo)
            }
            handleUpdateErrorCode(appInfo, rpkUpdateInfo, rpkUpdateInfoShare.code)
            return
        }
        FastLogUtils.iF(
            "RealRpkLoadTask",
            "Start to proc rpk update inform. package:" + rpkUpdateInfoShare.packageName
        )
        val dbManager = FastAppDBManager.getInstance(FastAppManager.getInstance().getApplication())
        val installedItem = dbManager.getInstalledAppByPkg(rpkUpdateInfoShare.packageName)
        // Success data for a package without an installed record is dropped, and the callback is
        // not invoked.
        if (installedItem == null) {
            FastLogUtils.eF(
                "RealRpkLoadTask",
                "RPK update event receive but rpk not exist in local package:" + rpkUpdateInfoShare.packageName + ", ignore update result."
            )
            return
        }
        UpdateManager.getInstance().recordUpgrade(appInfo.packageName, appInfo.versionCode.toString(), rpkUpdateInfo.versionCode)
        saveUpgradeResultToDb(dbManager, installedItem, rpkUpdateInfoShare, rpkUpdateInfo)
        callback.onRpkUpdate(false, rpkUpdateInfo)
        FastLogUtils.iF(
            "RealRpkLoadTask",
            "deal with rpk:" + rpkUpdateInfo.packageName + " update inform info success."
        )
    }

    fun handleUpdateErrorCode(appInfo: AppInfo2, rpkUpdateInfo: AppPackageInfo, errorCode: Int) {
        // Maps download codes to result codes: 1 gives 1003, 7 gives 1002, 8 gives 1001, and any
        // other code gives 1004.
        when (errorCode) {
            1 -> reportUpdateResult(appInfo, rpkUpdateInfo, 1003, "limit rpk size.")
            7 -> reportUpdateResult(appInfo, rpkUpdateInfo, 1002, "limit rpk size.")
            8 -> reportUpdateResult(appInfo, rpkUpdateInfo, 1001, "certificate conflict.")
            else -> reportUpdateResult(appInfo, rpkUpdateInfo, 1004, "limit rpk size.")
        }
    }

    /**
     * Sets needUpdate to 2, clears the write time, and stores an AppUpdateEntity holding the new
     * version, hash, url and certificate data. processSilentUpgrade later reads and deletes this
     * entity. The package name must be non-null because of the !!.
     */
    fun saveUpgradeResultToDb(
        dbManager: FastAppDBManager,
        installedItem: InstalledAppItem,
        rpkUpdateShareData: RpkShareData,
        rpkUpdateInfo: AppPackageInfo
    ) {
        installedItem.needUpdate = 2
        installedItem.updateWriteTime = 0L
        dbManager.saveOrUpdateApps(listOf(installedItem))
        val cacheDao = BaseRoomDatabase.getDatabase(FastAppManager.getInstance().getApplication())
            .getCacheDao()
        val updateEntity = AppUpdateEntity(rpkUpdateShareData.packageName!!)
        updateEntity.setSha(rpkUpdateInfo.getSha())
        updateEntity.setVersionCode(rpkUpdateInfo.getVersionCode())
        updateEntity.setVersionName(rpkUpdateInfo.getVersionName())
        updateEntity.setUrl(rpkUpdateInfo.getUrl())
        updateEntity.needUpdateCertificate = rpkUpdateShareData.needUpdateCertificate
        updateEntity.setCertificate(rpkUpdateShareData.certificate)
        cacheDao?.insertUpdateEntity(updateEntity)
    }

    fun reportUpdateResult(appInfo: AppInfo2, rpkUpdateInfo: AppPackageInfo, result: Int, reason: String) {
        UpdateManager.getInstance().recordUpdateResult(appInfo.packageName, appInfo.versionCode.toString(), rpkUpdateInfo.versionCode, result, reason)
    }

    /**
     * A null certificate is only logged, and the request is still sent with it. The request is
     * marked as an update download.
     */
    fun downloadUpdateRpk(certificate: String?, rpkUpdateInfo: AppPackageInfo) {
        FastLogUtils.iF("RpkUpdateTask", "start to download update rpk. packageName:" + rpkUpdateInfo.packageName)
        if (certificate == null) {
            FastLogUtils.wF("RpkUpdateTask", "certificate is null")
        }
        val request: RpkDownloadRequest = RpkDownloadRequest.Builder()
            .withUrl(rpkUpdateInfo.getUrl())
            .withPackageName(rpkUpdateInfo.getPackageName())
            .withHash(rpkUpdateInfo.getSha())
            .withSize(rpkUpdateInfo.size)
            .withCertificate(certificate)
            .withUpdate(true)
            .build()
        DistributeClient.instance.startRemoteDownload(request)
    }

    /**
     * UpdateSdkAPI.releaseCallBack runs before the pending check, so it is called even when no
     * update is pending.
     */
    fun triggerSilentUpgrade(context: Context?) {
        if (context == null) {
            return
        }
        if (QAEnvironment.isApkLoader()) {
            return
        }
        UpdateSdkAPI.releaseCallBack()
        if (pendingRpkUpdateInfo == null || pendingRpkUpdateInfo!!.packageName == null || pendingRpkUpdateInfo!!.packageName.isEmpty()) {
            return
        }
        StringBuilder("Receive silent upgrade request of package:").append(pendingRpkUpdateInfo!!.packageName)
        try {
            val serviceIntent = Intent()
            serviceIntent.setClass(context, RpkUpdateService::class.java)
            serviceIntent.putExtra("packageName", pendingRpkUpdateInfo!!.packageName)
            context.startService(serviceIntent)
        } catch (e: Exception) {
            StringBuilder("send silent upgrade request failed for exception:").append(e.message)
        }
        // Cleared after the attempt whether or not startService threw, so a failed start is not
        // retried from this field.
        pendingRpkUpdateInfo = null
    }

    interface RpkUpdateCallback {
        /**
         * isRpkConflict defaults to false; onRpkUpdateResult passes true only for download code 8.
         */
        fun onRpkUpdate(isRpkConflict: Boolean = false, rpkUpdateInfo: AppPackageInfo)
    }
}
