/*
 * Persists what is known about an installed quick app into the local database and keeps its
 * home-screen shortcut in step. Most write paths look up the InstalledAppItem by package name,
 * decode the icon file under appPath into a Bitmap, and Base64-encode it into
 * iconString/iconProcess, unless the file's hash matches a default-icon hash. They then save the
 * row, call restoreTopPosition and refresh the shortcut. Several entry points check their inputs
 * on the caller thread and do the database work on ExecutorHolder's executor. storeInstallAppInfo
 * drives the install path through saveInstallItem, an async metadata backfill (requestRpkInfo) and
 * the rule-engine-based visibility update.
 */
package com.huawei.fastapp

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Process
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.management.helper.HalfScreenManager
import com.huawei.fastapp.app.shortcut.ShortcutUtils
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean
import com.huawei.fastapp.utils.FastLogUtils
import java.io.File

/**
 * RPK 安装后持久化相关静态工具。
 */
object RpkInstallStore {

    const val TAG = "RpkLoadDataBase"
    /**
     * These are compared with the SHA-256 FileUtil2.getFileHash of an icon file. A match marks it as a
     * default icon.
     */
    const val DEFAULT_ICON_HASH_1 =
        "3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7"
    const val DEFAULT_ICON_HASH_2 =
        "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2"
    /**
     * Compared with RuleEngineResultBean.status in applyVisibleUpdate to choose which visibility
     * columns are written.
     */
    const val STATUS_OK = "1"
    const val ICON_UPDATE = 0
    const val ICON_NO_UPDATE = 1

    @JvmStatic
    fun updateInstalledAppInfo(
        context: Context,
        appInfo: AppInfo2?,
        data: JSONObject,
        rpkLoader: RealRpkLoadTask4
    ) {
        val appName = data.getString("appName")
        val iconUrl = data.getString("icon")
        // Either key alone is enough to continue; the request is dropped only when both are
        // missing.
        if (appName == null && iconUrl == null) return
        if (appInfo == null) return
        val packageName = appInfo.packageName
        if (TextUtils.isEmpty(packageName)) return

        ExecutorHolder.getExecutor().execute(Runnable {
            updateInstalledAppInfoAsync(context, packageName, appName, appInfo, iconUrl, rpkLoader)
        })
    }

    /**
     * Has two branches. When a database row exists, it patches the name and icon, persists them,
     * refreshes the shortcut and notifies observers. When there is no row, it only mutates appInfo
     * and leaves persistence to rpkLoader.bindAppInfo, handling the shortcut in that callback.
     */
    private fun updateInstalledAppInfoAsync(
        context: Context,
        packageName: String,
        appName: String?,
        appInfo: AppInfo2,
        iconPath: String?,
        rpkLoader: RealRpkLoadTask4
    ) {
        val dbManager = FastAppDBManager.getInstance(context.applicationContext)
        val item: InstalledAppItem? = dbManager.getInstalledAppByPkg(packageName)
        if (item != null) {
            if (appName != null) {
                // appInfo is mutated as well, so the AppIconTask and openAppInfo calls below see
                // the new name.
                appInfo.name = appName
                item.name = appName
            }
            if (iconPath != null) {
                appInfo.icon = iconPath
                var iconBitmap: Bitmap? = null
                try {
                    // No separator is inserted here. With appPath "/a/b", an icon of "/i.png"
                    // resolves to "/a/b/i.png", while "i.png" resolves to "/a/bi.png".
                    iconBitmap = BitmapFactory.decodeFile(
                        AppPathUtils.getCanonicalPath(File(appInfo.appPath + iconPath))
                    )
                } catch (e: OutOfMemoryError) {
                }
                val iconString = BitmapUtil2.encodeToBase64(context.applicationContext, iconBitmap)
                // The stored icon is replaced only when encoding produced text, so a failed decode
                // keeps the previous icon in the row.
                if (!TextUtils.isEmpty(iconString)) {
                    item.iconString = iconString
                    item.iconProcess = iconString
                }
            }
            val list = ArrayList<InstalledAppItem>()
            list.add(item)
            dbManager.saveOrUpdateApps(list)
            MyAppManager.getInstance().restoreTopPosition(context.applicationContext, MyAppItem(item))
            // The AppIconTask goes to the executor service, which is separate from the executor
            // this method is already running on.
            ExecutorHolder.getExecutorService().submit(
                AppIconTask(context, appInfo.name, appInfo.appPath, appInfo.icon)
            )
            rpkLoader.openAppInfo(context, appInfo)
            // item.iconString is still the old icon whenever the new one could not be encoded.
            ShortcutUtils.updateShortcut(
                context, item.packageName, item.name, item.iconString
            )
            notifyDataChanged(context)
        } else {
            // Without a row, the new values live only on appInfo until bindAppInfo reports back.
            if (appName != null) appInfo.name = appName
            if (iconPath != null) appInfo.icon = iconPath
            rpkLoader.bindAppInfo(context, appInfo, object : RpkLoadTask.AppInfoCallback {
                override fun onAppInfo(appInfoArg: AppInfo2?) {
                    // A null result from bindAppInfo ends the update without an icon task or
                    // shortcut change.
                    if (appInfoArg == null) return
                    ExecutorHolder.getExecutorService().submit(
                        AppIconTask(context, appInfoArg.name, appInfoArg.appPath, appInfoArg.icon)
                    )
                    if (iconPath != null) {
                        var iconBitmap: Bitmap? = null
                        try {
                            iconBitmap = BitmapFactory.decodeFile(
                                AppPathUtils.getCanonicalPath(File(appInfoArg.appPath + iconPath))
                            )
                        } catch (e: OutOfMemoryError) {
                        }
                        val iconString = BitmapUtil2.encodeToBase64(context, iconBitmap)
                        // The shortcut is touched only when a new icon path arrived. The name
                        // passed is the raw JSON value, which may be null.
                        ShortcutUtils.updateShortcut(context, appInfoArg.packageName, appName, iconString)
                    }
                }
            })
        }
    }

    @JvmStatic
    fun updateAppIcon(
        context: Context,
        appInfo: AppInfo2?,
        pkgName: String?,
        iconPath: String?,
        icon: Bitmap?,
        isActivityStop: Boolean,
        rpkLoader: RealRpkLoadTask4
    ) {
        // A missing bitmap or appInfo makes the call a no-op.
        if (icon == null || appInfo == null) return

        val packageName = appInfo.packageName
        if (TextUtils.isEmpty(packageName)) return

        ExecutorHolder.getExecutor().execute(Runnable {
            updateAppIconAsync(
                context, packageName, iconPath, icon, isActivityStop, appInfo, rpkLoader
            )
        })
    }

    /**
     * Only apps that already have a database row are handled. The shortcut is always refreshed,
     * but the row is saved only when the icon is not an unchanged default and the activity has not
     * stopped.
     */
    private fun updateAppIconAsync(
        context: Context,
        packageName: String,
        iconPath: String?,
        iconBitmap: Bitmap?,
        activityStopped: Boolean,
        appInfo: AppInfo2,
        rpkLoader: RealRpkLoadTask4
    ) {
        val dbManager = FastAppDBManager.getInstance(context.applicationContext)
        val item = dbManager.getInstalledAppByPkg(packageName) ?: return

        var wasDefaultIcon = false
        if (!TextUtils.isEmpty(iconPath)) {
            var iconBm: Bitmap? = null
            try {
                // Unlike the other methods, iconPath is used as a complete file path, not joined
                // to appPath.
                iconBm = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPath!!)))
            } catch (e: OutOfMemoryError) {
            }
            var iconString = BitmapUtil2.encodeToBase64(context.applicationContext, iconBm)
            val fileMd5 = FileUtil2.getFileHash(iconPath!!, "SHA-256")
            // When the file is a default icon and the row already holds an icon, the candidate
            // becomes the encoding of the caller's bitmap. Example: stored "X" and caller bitmap
            // encodes to "X", so wasDefaultIcon becomes true and the save below is skipped. If it
            // encodes to "Y", the row takes "Y".
            if (TextUtils.equals(fileMd5, DEFAULT_ICON_HASH_1) ||
                TextUtils.equals(fileMd5, DEFAULT_ICON_HASH_2)
            ) {
                if (!TextUtils.isEmpty(item.iconString)) {
                    iconString = BitmapUtil2.encodeToBase64(context.applicationContext, iconBitmap)
                }
                if (TextUtils.equals(iconString, item.iconString)) {
                    wasDefaultIcon = true
                } else {
                    item.iconString = iconString
                    item.iconProcess = iconString
                }
            } else if (!TextUtils.isEmpty(iconString)) {
                item.iconString = iconString
                item.iconProcess = iconString
            }
        }

        // Runs even when the save below is skipped, using whatever iconString the row now holds.
        ShortcutUtils.updateShortcut(context, item.packageName, item.name, item.iconString)
        if (!wasDefaultIcon && !activityStopped) {
            val list = ArrayList<InstalledAppItem>()
            list.add(item)
            dbManager.saveOrUpdateApps(list)
            MyAppManager.getInstance().restoreTopPosition(context.applicationContext, MyAppItem(item))
            ExecutorHolder.getExecutorService().submit(
                AppIconTask(context, appInfo.name, appInfo.appPath, appInfo.icon)
            )
            rpkLoader.openAppInfo(context, appInfo)
        }
    }

    @JvmStatic
    fun updateVisibleOrTime(
        context: Context?,
        mPkgName: String?,
        isFirstOpen: Boolean,
        isHalfScreen: Boolean
    ) {
        // context is checked before FastAppDBManager.getInstance, which receives it directly.
        if (context == null) {
            FastLogUtils.eF(TAG, "updateVisibleOrTimeToDB() context is null")
            return
        }
        val dbManager = FastAppDBManager.getInstance(context)
        val values = ContentValues()

        // Half-screen launches never change the recently-visible or last-use columns.
        if (isHalfScreen) {
            FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() half screen not update")
            return
        }

        // The decision depends on the "history" rule's status, so the database write happens
        // inside the rule-engine callback.
        RuleEngineHolder.getEngine().queryRuleCallback("history") { result ->
            applyVisibleUpdate(isFirstOpen, values, dbManager, mPkgName, context, result)
        }
    }

    /**
     * Decision table: status "1" with a first open writes app_recently_visible 0. Status "1"
     * without a first open writes nothing. Any other status with a first open writes nothing. Any
     * other status without a first open writes visible 1 plus the current time as
     * app_last_use_time.
     */
    private fun applyVisibleUpdate(
        isFirstOpen: Boolean,
        values: ContentValues,
        dbManager: FastAppDBManager,
        packageName: String?,
        context: Context,
        result: RuleEngineResultBean
    ) {
        val status: String = result.status
        if (STATUS_OK == status) {
            if (!isFirstOpen) {
                FastLogUtils.iF(
                    TAG, "updateVisibleOrTimeToDB() There is a visible open record before. Do not update this time."
                )
                return
            }
            values.put("app_recently_visible", 0)
            FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() first open no show")
        } else {
            if (isFirstOpen) {
                FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() show first open not update")
                return
            }
            values.put("app_recently_visible", 1)
            values.put("app_last_use_time", System.currentTimeMillis())
            FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() normal update")
        }
        dbManager.updateAppByPkg(packageName, values)
        notifyDataChanged(context)
    }

    /**
     * 安装完成后按 loaderInfo 把 rpk 相关字段持久化到 InstalledAppItem + 更新快捷方式。
     */
    fun storeInstallAppInfo(request: LoadRequest, loaderInfo: LoaderInfo?, appInfo: AppInfo2?) {
        // All three inputs are required; a missing one makes the call a no-op.
        val context = request.context
        if (context == null || appInfo == null || loaderInfo == null) {
            return
        }

        val path = loaderInfo.uri
        val packageName = loaderInfo.packageName
        // At least one of the load uri or the loader's package name must be present.
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(packageName)) {
            return
        }

        val dbManager = FastAppDBManager.getInstance(context)
        var installedItem = dbManager.getInstalledAppByPkg(appInfo.packageName)
        // isFirstOpen means no row existed before this call. It is passed to updateVisibleOrTime
        // later, after the row has been saved.
        val isFirstOpen = installedItem == null

        // Runs with the possibly null existing row, before a new item is built.
        ChannelHelper.updateLaunchChannel(context, loaderInfo.source, packageName, loaderInfo.extraParams, installedItem)

        var existName: CharSequence? = null
        var existIconString: CharSequence? = null
        // A new install gets channel info, install time, installState 1, needUpdate 0, and
        // recentlyVisible 0 for half-screen launches or 1 otherwise.
        if (installedItem == null) {
            val item = AppItemData(appInfo)
            RpkInstallStore.fillInstalledAppChannel(context, loaderInfo, item, packageName)
            item.loadPath = path
            item.appId = loaderInfo.appId
            item.loadPathHash = loaderInfo.hash
            item.installTime = System.currentTimeMillis()
            item.certificateHash = appInfo.certificate
            item.signatureHash = appInfo.signature
            item.installState = 1
            item.rpkType = loaderInfo.rpkType
            item.certificateValidityTime = appInfo.getCertificateValidityTime()
            item.certificateValidityIsFirst = appInfo.getHasAllowExpiredCertificate()
            installedItem = InstalledAppItem(item)
            installedItem.needUpdate = 0
            installedItem.updateWriteTime = 0L
            installedItem.recentlyVisible = if (loaderInfo.isHalfScreen) 0 else 1
        } else {
            // Every store on an existing row increments shortcutUsedTimes. appId and hash are
            // overwritten only when non-empty, and rpkType is kept when isRpkTypeFixed.
            installedItem.shortcutUsedTimes = installedItem.shortcutUsedTimes + 1
            installedItem.loadPath = path
            installedItem.loadCachePath = appInfo.appPath
            if (!TextUtils.isEmpty(loaderInfo.appId)) {
                installedItem.appId = loaderInfo.appId
            }
            installedItem.certificateValidityTime = appInfo.getCertificateValidityTime()
            installedItem.certificateValidityIsFirst = appInfo.getHasAllowExpiredCertificate()
            if (!TextUtils.isEmpty(loaderInfo.hash)) {
                installedItem.loadPathHash = loaderInfo.hash
            }
            installedItem.versionName = appInfo.versionName
            installedItem.versionCode = appInfo.versionCodeInt
            installedItem.certificateHash = appInfo.certificate
            installedItem.signatureHash = appInfo.signature
            installedItem.appType = appInfo.appType
            installedItem.minPlatformVersion = appInfo.minPlatformVersion
            if (!loaderInfo.isRpkTypeFixed) {
                installedItem.rpkType = loaderInfo.rpkType
            }
            // The previous name and icon are captured before the overwrites below, for the
            // shortcut comparison.
            existName = installedItem.name
            existIconString = installedItem.iconString
        }

        installedItem.permissionDesc = appInfo.permissionReasons
        installedItem.name = appInfo.name
        installedItem.detailType = loaderInfo.detailType
        installedItem.showDetailUrl = loaderInfo.showDetailUrl
        installedItem.exemptionType = loaderInfo.exemptionType

        var iconUrl = appInfo.iconUrl
        // An empty icon URL from the package falls back to the one already stored.
        if (TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(installedItem.iconUrl)) {
            iconUrl = installedItem.iconUrl
        }
        var isGame = loaderInfo.isGame
        // A value of -1 from the loader is replaced by the stored serviceType only when that is 0
        // or 1. Example: stored 1 gives 1, but stored 5 leaves -1, which then triggers the
        // backfill.
        if (isGame == -1) {
            val itemGame = installedItem.serviceType
            if (itemGame == 0 || itemGame == 1) {
                isGame = itemGame
            }
        }
        // The backfill runs asynchronously and later overwrites only the flagged columns. The
        // values set just below are written first by saveInstallItem.
        if (TextUtils.isEmpty(iconUrl) || isGame == -1 || isLoaderInfoEmpty(loaderInfo)) {
            requestRpkInfo(
                context, appInfo,
                TextUtils.isEmpty(iconUrl),
                isGame == -1,
                isLoaderInfoEmpty(loaderInfo)
            )
        }
        installedItem.tagIdL2 = loaderInfo.tagIdL2
        installedItem.tagIdL3 = loaderInfo.tagIdL3
        installedItem.iconUrl = iconUrl
        installedItem.serviceType = isGame
        installedItem.unionAppId = loaderInfo.leagueAppId
        installedItem.splashAdSlotId = appInfo.splashAdSlotId

        var iconFile: Bitmap? = null
        val iconName = appInfo.icon
        // This join avoids a doubled or missing slash. With appPath "/data/x", both "icon.png" and
        // "/icon.png" become "/data/x/icon.png".
        val iconPath = if (iconName.startsWith(File.separator)) {
            appInfo.appPath + appInfo.icon
        } else {
            appInfo.appPath + File.separator + appInfo.icon
        }
        try {
            iconFile = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPath)))
        } catch (e: OutOfMemoryError) {
        }
        val iconString = BitmapUtil2.encodeToBase64(context, iconFile)

        val iconFileMd5 = FileUtil2.getFileHash(iconPath, "SHA-256")
        // A default icon is stored only when the row has none. A real icon replaces the stored one
        // unless it failed to encode or the path is an expression.
        if (TextUtils.equals(iconFileMd5, DEFAULT_ICON_HASH_1) ||
            TextUtils.equals(iconFileMd5, DEFAULT_ICON_HASH_2)
        ) {
            if (TextUtils.isEmpty(installedItem.iconString)) {
                installedItem.iconString = iconString
                installedItem.iconProcess = iconString
            }
        } else if (!TextUtils.isEmpty(iconString) && !ExpressionUtils.isExpression(iconPath)) {
            installedItem.iconString = iconString
            installedItem.iconProcess = iconString
        }

        // For a new install, existName and existIconString are null, so only isForceUpdateShortcut
        // can trigger this. The icon comparison uses the fresh encoding, even when it was not
        // stored above.
        if (loaderInfo.isForceUpdateShortcut ||
            (existIconString != null && existIconString.isNotEmpty() && existIconString != iconString) ||
            (existName != null && existName.isNotEmpty() && existName != appInfo.name)
        ) {
            ShortcutUtils.updateShortcut(context, appInfo.packageName, appInfo.name, iconString)
        }

        // saveInstallItem decodes the icon again with its own fallbacks, writes the row, and fires
        // request.callback.
        RpkInstallStore.saveInstallItem(
            context, appInfo, installedItem, request.callback,
            ChannelHelper.needReportActivation(loaderInfo.extraParams)
        )

        FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() isFirstOpen: $isFirstOpen")
        updateVisibleOrTime(context, loaderInfo.packageName, isFirstOpen, loaderInfo.isHalfScreen)
        // The callback is cleared so that it cannot fire again for this request.
        request.callback = null
    }

    /**
     * Writes one usage record stamped with the current time, then prunes expired history. The name
     * comes from appJSInfo only when both infos share a non-null package name.
     */
    fun storeRpkHistory(context: Context?, appInfo: AppInfo2?, appJSInfo: AppInfo2? = null) {
        if (context == null || appInfo == null) {
            FastLogUtils.eF(TAG, "store rpk history failed.")
            return
        }
        val rpkRecord = RpkInfo()
        rpkRecord.packageName = appInfo.packageName
        rpkRecord.rpkName = appInfo.name
        rpkRecord.time = System.currentTimeMillis()

        val dbManager = FastAppDBManager.getInstance(context)
        val entity = RpkUsageRecord(rpkRecord)
        if (appJSInfo != null) {
            if (appInfo.packageName != null &&
                appInfo.packageName == appJSInfo.packageName
            ) {
                entity.rpkName = appJSInfo.name
            }
        }
        dbManager.updateRpkHistories(listOf(entity))
        dbManager.deleteExpiredRpkHistory()
    }

    fun updateTemplateRpkNames(context: Context?, appInfo: AppInfo2) {
        // context!! throws if context is null.
        val dbManager = FastAppDBManager.getInstance(context!!)
        val records = dbManager.queryAllRpkHistories()
        val list = ArrayList<RpkUsageRecord>()
        for (record in records) {
            val rpkName = record.rpkName
            // Only records for the same package whose stored name still contains "${" or "{{$" are
            // renamed. The update is called even when the list is empty.
            if (appInfo.packageName != null &&
                appInfo.packageName == record.rpkPackageName &&
                rpkName != null &&
                (rpkName.contains("\${") || rpkName.contains("{{\$"))
            ) {
                record.rpkName = appInfo.name
                list.add(record)
            }
        }
        dbManager.updateRpkHistories(list)
    }

    fun scheduleIconRefresh(context: Context?, packageName: String?, appInfo: AppInfo2?) {
        // Null or empty inputs are ignored before anything is queued.
        if (context == null || packageName.isNullOrEmpty() || appInfo == null) return
        ExecutorHolder.getExecutor().execute(Runnable {
            refreshAppIconFromFile(context, packageName, appInfo)
        })
    }

    /**
     * Compares the current name and icon with the stored row, or with a fresh item when none
     * exists. It refreshes the shortcut only if one of them changed; this method itself does not
     * save the item.
     */
    private fun refreshAppIconFromFile(context: Context, packageName: String, appInfo: AppInfo2) {
        try {
            val dbManager = FastAppDBManager.getInstance(context)
            var item = dbManager.getInstalledAppByPkg(packageName)
            if (item == null) {
                item = InstalledAppItem()
                item.packageName = packageName
            }
            val oldName = item.name
            val newName = appInfo.name
            val nameChanged = !TextUtils.equals(oldName, newName)
            item.name = newName

            var iconFile: Bitmap? = null
            val iconName = appInfo.icon
            val iconPath = if (iconName.startsWith(File.separator)) {
                appInfo.appPath + appInfo.icon
            } else {
                appInfo.appPath + File.separator + appInfo.icon
            }
            try {
                iconFile = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPath)))
            } catch (e: OutOfMemoryError) {
                // Running out of memory while decoding ends the refresh with no shortcut update.
                return
            }
            val oldIcon = item.iconString
            val iconString = BitmapUtil2.encodeToBase64(context, iconFile)
            var iconChanged = false
            if (!TextUtils.isEmpty(iconString) && !TextUtils.equals(oldIcon, iconString)) {
                iconChanged = true
                item.iconString = iconString
                item.iconProcess = iconString
            }

            if (nameChanged || iconChanged) {
                ShortcutUtils.updateShortcut(context, packageName, item.name, item.iconString)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Fills the row's name and icon from appInfo only when both package names match. It then
     * reconciles with any existing row, saves it, restores the top position with channel data, and
     * finally invokes the callback.
     */
    fun saveInstallItem(
        context: Context,
        appInfo: AppInfo2?,
        appItem: InstalledAppItem?,
        updateInfoCallBack: RpkLoadTask.AppInfoCallback?,
        needReportActivationToPPS: Boolean = false
    ) {
        if (appItem == null || appInfo == null) return

        val list = ArrayList<InstalledAppItem>()

        if (appItem.packageName != null &&
            appItem.packageName == appInfo.packageName
        ) {
            appItem.name = appInfo.name
            if (appInfo.icon != null) {
                val icon = appInfo.icon
                val iconFile = if (icon.startsWith(File.separator)) {
                    appInfo.appPath + appInfo.icon
                } else {
                    appInfo.appPath + File.separator + appInfo.icon
                }
                // Icon fallback order: the file under appPath, then the row's stored Base64 icon,
                // then a bundled resource for detailType 1 when RpkUtils accepts the path.
                var iconFileBm = try {
                    BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconFile)))
                } catch (e: OutOfMemoryError) {
                    null
                }
                if (iconFileBm == null && !TextUtils.isEmpty(appItem.iconString)) {
                    iconFileBm = BitmapUtil2.decodeBase64(appItem.iconString)
                } else if (iconFileBm == null && appItem.detailType == 1 &&
                    RpkUtils.isValidIcon(iconFile)
                ) {
                    iconFileBm = try {
                        BitmapFactory.decodeResource(context.resources, 0x71080680)
                    } catch (e: OutOfMemoryError) {
                        null
                    }
                }
                val iconString = BitmapUtil2.encodeToBase64(context, iconFileBm)
                val iconMd5 = FileUtil2.getFileHash(iconFile, "SHA-256")
                // When the file is a default icon, the row keeps its previous iconString, even if
                // a fallback bitmap was decoded above.
                if (!TextUtils.equals(iconMd5, DEFAULT_ICON_HASH_1) &&
                    !TextUtils.equals(iconMd5, DEFAULT_ICON_HASH_2)
                ) {
                    if (!TextUtils.isEmpty(iconString)) {
                        appItem.iconString = iconString
                        appItem.iconProcess = iconString
                    }
                }
            }
        }

        val dbManager = FastAppDBManager.getInstance(context)
        val myApp = dbManager.getInstalledAppByPkg(appItem.packageName)
        if (myApp != null) {
            // For an app already saved, an expression name is replaced with the stored name. A
            // brand-new app may instead be reported for activation before saving.
            if (ExpressionUtils.isExpression(appItem.name)) {
                appItem.name = myApp.name
            }
        } else if (needReportActivationToPPS) {
            ChannelHelper.reportActivation(context, appItem, "fastAppActivation")
        }

        appItem.let { list.add(it) }
        dbManager.saveOrUpdateApps(list)

        val activationApp = MyAppItem(appItem)
        // Channel id and callback come from ChannelHelper's record, not from appItem.
        val channelItem = ChannelHelper.queryMyAppItem(context, appItem.packageName)
        if (channelItem != null) {
            activationApp.channelId = channelItem.channelId
            activationApp.callback = channelItem.callback
        }
        MyAppManager.getInstance().restoreTopPosition(context, activationApp)
        // The callback receives appInfo only after the row is saved and its position restored.
        updateInfoCallBack?.onAppInfo(appInfo)
    }

    /**
     * Tries three channel sources in order: the extras' hw_fapp_channel_id, the shortcut's stored
     * channel (shortcut sources only), and the my-app item (my-app sources only). The first valid
     * id is copied to the item and saved through saveChannelInfo.
     */
    fun fillInstalledAppChannel(
        context: Context,
        loaderInfo: LoaderInfo,
        installedApp: AppItemData,
        packageName: String?
    ) {
        val extra: JSONObject? = loaderInfo.extraParams
        if (extra != null && extra.containsKey("hw_fapp_channel_id")) {
            val channelId = extra.getString("hw_fapp_channel_id")
            if (ChannelHelper.isValidChannelId(channelId)) {
                val callback = extra.getString("callback")
                installedApp.channelId = extra.getString("hw_fapp_channel_id")
                installedApp.callback = extra.getString("callback")
                ChannelHelper.saveChannelInfo(installedApp.packageName, ChannelHelper.ChannelInfo(channelId, callback))
                return
            }
        }
        val source = loaderInfo.source
        if (ChannelHelper.isShortcutSource(source)) {
            // Missing shortcut info returns at once, so the my-app source check is never reached.
            val shortcutInfo = ChannelHelper.getShortcutChannelInfo(context, packageName) ?: return
            val localChannelId = shortcutInfo.channelId
            val localCallBack = shortcutInfo.callback
            if (ChannelHelper.isValidChannelId(localChannelId)) {
                installedApp.channelId = localChannelId
                installedApp.callback = localCallBack
                ChannelHelper.saveChannelInfo(installedApp.packageName, ChannelHelper.ChannelInfo(localChannelId, localCallBack))
                return
            }
        }
        val source1 = loaderInfo.source
        if (ChannelHelper.isMyAppSource(source1)) {
            val quickItem = ChannelHelper.queryMyAppItem(context, packageName)
            if (quickItem != null) {
                val channelId = quickItem.channelId
                val callback = quickItem.callback
                if (ChannelHelper.isValidChannelId(channelId)) {
                    installedApp.channelId = channelId
                    installedApp.callback = callback
                    ChannelHelper.saveChannelInfo(installedApp.packageName, ChannelHelper.ChannelInfo(channelId, callback))
                }
            }
        }
    }

    fun isLoaderInfoEmpty(loaderInfo: LoaderInfo): Boolean {
        // Counts as empty only when both tag ids are null.
        return loaderInfo.tagIdL2 == null && loaderInfo.tagIdL3 == null
    }

    fun requestRpkInfo(
        context: Context,
        appInfo: AppInfo2,
        updateIcon: Boolean,
        updateIsGame: Boolean,
        updateTagId: Boolean
    ) {
        ExecutorHolder.getExecutor().execute(Runnable {
            fetchAndSaveRpkInfo(
                appInfo, context, updateTagId,
                updateIcon, updateIsGame
            )
        })
    }

    /**
     * Fetches package metadata and writes only the selected columns of a partial row. iconUrl and
     * serviceType are always set on the object, but they are persisted only when flagged. A null
     * result from openRpkInfo ends the method.
     */
    private fun fetchAndSaveRpkInfo(
        appInfo: AppInfo2,
        context: Context,
        updateTagId: Boolean,
        updateIcon: Boolean,
        updateIsGame: Boolean
    ) {
        val shareInfo = RpkInfoManager.getInstance().openRpkInfo(
            appInfo.packageName, context, true
        ) ?: return

        val updatedApp = InstalledAppItem()
        updatedApp.packageName = appInfo.packageName
        updatedApp.iconUrl = shareInfo.icon
        updatedApp.serviceType = shareInfo.isGame
        if (updateTagId) {
            updatedApp.tagIdL2 = shareInfo.tagIdL2
            updatedApp.tagIdL3 = shareInfo.tagIdL3
            // The shared QuickAppInfo2 instance receives the same tag ids.
            QuickAppInfo2.getInstance().tagIdL2 = shareInfo.tagIdL2
            QuickAppInfo2.getInstance().tagIdL3 = shareInfo.tagIdL3
        }

        val updatedAppList = ArrayList<InstalledAppItem>()
        updatedAppList.add(updatedApp)
        try {
            // Waits 100 ms before writing, and ignores interruption.
            Thread.sleep(100)
        } catch (e: InterruptedException) {
        }

        val dbManager = FastAppDBManager.getInstance(context)
        val keys = ArrayList<String>()
        val keysArray = ArrayList<String>()
        if (updateIcon) keys.add("icon_url")
        if (updateIsGame) {
            keys.add("app_service_type")
            // Only the service type is passed on to MyAppManager; icon and tag columns go to the
            // database alone.
            keysArray.add("app_service_type")
        }
        if (updateTagId) {
            keys.add("tag_id_l2")
            keys.add("tag_id_l3")
        }

        dbManager.updateColumns(updatedAppList, keys)
        val updateServiceApp = MyAppItem(updatedApp)
        MyAppManager.getInstance().updateAppKeys(context, updateServiceApp, keysArray)
    }

    fun querRpkInfo(context: Context?, pkgName: String): InstalledAppItem? {
        if (context == null || TextUtils.isEmpty(pkgName)) return null
        val dbManager = FastAppDBManager.getInstance(context)
        val item = dbManager.getInstalledAppByPkg(pkgName)
        return item
    }

    /**
     * Records the current process id and time for the package.
     */
    fun saveRpkProcessInfo(
        context: Context?,
        processName: String?,
        path: String?,
        appInfo: AppInfo2?
    ) {
        if (context == null || appInfo == null || TextUtils.isEmpty(processName)) {
            return
        }
        val rpkProcess = AppInfoRecord()
        rpkProcess.processName = processName
        rpkProcess.processId = Process.myPid()
        rpkProcess.setCreateTime(System.currentTimeMillis())
        rpkProcess.loadPath = path
        rpkProcess.packageName = appInfo.packageName
        rpkProcess.appType = appInfo.appType
        rpkProcess.isHalfScreen = HalfScreenManager.isCurrentPackage(appInfo.packageName)
        val dbManager = FastAppDBManager.getInstance(context)
        val list = ArrayList<AppInfoRecord>()
        list.add(AppInfoRecord(rpkProcess))
        // Existing process rows for the package are deleted first, so the package keeps a single
        // current entry.
        dbManager.deleteProcessInfo(appInfo.packageName)
        dbManager.saveProcessInfos(list)
    }

    fun notifyDataChanged(context: Context) {
        // Notifies the configured data observer so that views reading these tables can reload.
        AppContext.getInstance().getConfig().getDataObserver().notifyChanged(context)
    }

}
