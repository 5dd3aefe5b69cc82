/*
 * Keeps the local database record of each installed fast app package up to date, covering its
 * name, Base64 icon, channel, visibility flags and usage history, and keeps launcher shortcuts and
 * the app list in step with it. Most public entry points check their inputs on the calling thread
 * and then move database and bitmap work onto the work executor. Icons are handled the same way
 * throughout: the path is resolved through I18nProvider, the file is decoded with BitmapFactory,
 * the bitmap is encoded to Base64, and the result is written to both the icon string and the icon
 * process fields. saveInstalledApp is the main load-time path. It builds or updates an
 * InstalledAppItem, may schedule requestRpkInfo for fields it lacks, writes through saveAppItem,
 * and then calls updateVisibleOrTimeToDB2, which waits for the rule engine's "history" answer
 * before it changes visibility. Icons whose SHA-256 matches either VALID_SIGNATURE constant are
 * kept from overwriting an icon that is already stored.
 */
package com.huawei.fastapp

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.management.helper.HalfScreenManager
import com.huawei.fastapp.app.shortcut.ShortcutUtils
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean
import com.huawei.fastapp.utils.FastLogUtils
import java.io.File
import java.util.ArrayList

object RpkInstallManager {
    /**
     * Log tag passed to every FastLogUtils call in this object.
     */
    const val TAG = "RpkLoadDataBase"

    /**
     * Compared against FileUtil2.getFileHash (SHA-256) of an icon file. A match changes how the stored icon
     * is replaced in updateIconFromBitmap, saveAppItem and saveInstalledApp.
     */
    const val VALID_SIGNATURE_1 = "3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7"

    /**
     * Second accepted hash; every signature check below compares against both constants.
     */
    const val VALID_SIGNATURE_2 = "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2"

    /**
     * Integer flags used as the iconInfoChanged marker, the initial open count and the
     * recently-visible value.
     */
    const val FLAG_FALSE = 0

    const val FLAG_TRUE = 1

    /**
     * Rule engine status string that onVisibleRecordResult treats as an existing visible record.
     */
    const val STATUS_OK = "1"

    /**
     * update fast app icon
     *
     * @param context       Context
     * @param mPkgName      the pkg name of fast app.
     * @param appLoadResult the fast app loadResult
     */
    private fun updateInstallItem(context: Context, mPkgName: String, appLoadResult: AppInfo2) {
        // Any exception thrown inside is caught and dropped, so a failure leaves the shortcut
        // unchanged and nothing reaches the executor.
        try {
            // When no row exists, an in-memory item holding only the package name is used; this
            // method never writes the item back to the database and only pushes name and icon to
            // the shortcut.
            var installedApp: InstalledAppItem? = FastAppDBManager.getInstance(context).getInstalledAppByPkg(mPkgName)
            val isDBExist = installedApp != null
            if (!isDBExist) {
                installedApp = InstalledAppItem()
                installedApp.setPackageName(mPkgName)
            }
            // The stored name is compared before setName overwrites it; swapping these two steps
            // would make shouldUpdateLabel always false.
            val shouldUpdateLabel = !(installedApp!!.name).let { installLabel ->
                installLabel == appLoadResult.name
            }

            installedApp.setName(appLoadResult.name)
            val iconPath = (appLoadResult.icon)
            val iconPathNew = I18nProvider.translate(iconPath, true, true)
            val bitmap: Bitmap?
            try {
                // An OutOfMemoryError while decoding ends the whole update, whereas the other icon
                // paths in this object fall back to a null bitmap.
                bitmap = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPathNew)))
            } catch (e: OutOfMemoryError) {
                return
            }
            var iconString = ""

            val installIconUrl = installedApp.iconString
            var shouldUpdateIcon = false
            iconString = BitmapUtil2.encodeToBase64(context, bitmap)

            // The icon counts as changed only when encoding produced a non-empty string that
            // differs from the stored one, so an empty encoding keeps the old icon.
            if (!TextUtils.isEmpty(iconString) && !TextUtils.equals(installIconUrl, iconString)) {
                shouldUpdateIcon = true
            }
            if (shouldUpdateIcon) {
                installedApp.setIconString(iconString)
                installedApp.setIconProcess(iconString)
            }

            // The shortcut is refreshed when either the label or the icon changed; when neither
            // did, this method has no visible effect.
            if (shouldUpdateLabel || shouldUpdateIcon) {
                ShortcutUtils.updateShortcut(context, mPkgName, installedApp.name, installedApp.iconString)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Update visit time to db.
     *
     * @param context    Context
     */
    @JvmStatic
    fun updateVisibleOrTimeToDB2(context: Context?, mPkgName: String?, isFirstOpen: Boolean, isHalfScreen: Boolean) {
        StringBuilder().append("updateVisibleOrTimeToDB() start ").append(mPkgName)
        // A null context is logged and ignored, and no database access happens.
        if (context == null) {
            FastLogUtils.eF(TAG, "updateVisibleOrTimeToDB() context is null")
            return
        }

        val manager = FastAppDBManager.getInstance(context)
        val contentValues = ContentValues()
        // Half-screen launches return before the rule engine is queried, so they never change
        // visibility or last-use time.
        if (isHalfScreen) {
            FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() half screen not update")
            return
        }
        // The lambda captures the manager and the empty ContentValues, so the row is updated only
        // when the engine calls back with its result for the "history" rule.
        val method: ((bean: RuleEngineResultBean) -> Unit) = { bean -> onVisibleRecordResult(isFirstOpen, contentValues, manager, mPkgName, context, bean) }
        RuleEngineHolder.getEngine().queryRuleCallback("history", method)
    }

    /**
     * on visible record result
     *
     * @param isFirstOpen is first open
     * @param contentValues content values
     * @param manager fast app database manager
     * @param mPkgName package name
     * @param context context
     * @param bean rule engine result bean
     */
    private fun onVisibleRecordResult(isFirstOpen: Boolean, contentValues: ContentValues,
                                      manager: FastAppDBManager, mPkgName: String?, context: Context,
                                      bean: RuleEngineResultBean) {
        // Decision table: status "1" and first open set app_recently_visible to 0; "1" and a
        // repeat open change nothing; any other status and first open change nothing; any other
        // status and a repeat open set visible to 1 and stamp the last use time.
        val status = bean.getStatus()
        StringBuilder().append("updateVisibleOrTimeToDB() status: ").append(status)
        if (STATUS_OK == status) {
            if (!isFirstOpen) {
                FastLogUtils.iF(TAG,
                        "updateVisibleOrTimeToDB() There is a visible open "
                                + "record before. Do not update this time.")
                return
            } else {
                // Example: a first open with status "1" stores only app_recently_visible = 0 and
                // leaves app_last_use_time untouched.
                contentValues.put("app_recently_visible", 0)
                FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() first open no show")
            }
        } else {
            if (isFirstOpen) {
                FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() show first open not update")
                return
            } else {
                contentValues.put("app_recently_visible", 1)
                contentValues.put("app_last_use_time",
                        System.currentTimeMillis())
                FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() normal update")
            }
        }
        // Reached only from the two branches that put values, so the update never runs with empty
        // ContentValues.
        manager.updateAppByPkg(mPkgName, contentValues)
        notifyAppListChanged(context)
    }

    /**
     *
     * @param appInfo fast app info
     * @param context Context
     * @param updateTagId 是否更新tag id
     * @param updateIcon  是否更新icon
     * @param updateIsGame 是否更新游戏标签
     */
    @JvmStatic
    private fun fetchRpkInfo(appInfo: AppInfo2, context: Context, updateTagId: Boolean, updateIcon: Boolean, updateIsGame: Boolean) {
        // A null result from openRpkInfo skips every update.
        val loaderInfo = RpkInfoManager.getInstance().openRpkInfo(appInfo.packageName, context, true)

        loaderInfo?.let { result ->
            val installedApp = InstalledAppItem()
            installedApp.setPackageName(appInfo.packageName)
            installedApp.setIconUrl(result.icon)
            installedApp.setServiceType(result.isGame)
            if (updateTagId) {
                installedApp.setTagIdL2(result.tagIdL2)
                installedApp.setTagIdL3(result.tagIdL3)
                // The QuickAppInfo2 singleton receives the same tag ids as the database row.
                QuickAppInfo2.getInstance().setTagIdL2(result.tagIdL2)
                QuickAppInfo2.getInstance().setTagIdL3(result.tagIdL3)
            }
            val installedAppList = ArrayList<InstalledAppItem>()
            installedAppList.add(installedApp)
            try {
                // Waits 100 ms before writing; if interrupted, the wait ends early and the write
                // still happens.
                Thread.sleep(100)
            } catch (e: InterruptedException) {
            }

            val manager = FastAppDBManager.getInstance(context)
            val columns = ArrayList<String>()
            val table2Columns = ArrayList<String>()
            // Example: updateIcon = true and the other flags false give columns = [icon_url],
            // table2Columns = [icon_url].
            if (updateIcon) {
                columns.add("icon_url")
            }
            if (updateIsGame) {
                columns.add("app_service_type")
                table2Columns.add("app_service_type")
            }

            if (updateTagId) {
                columns.add("tag_id_l2")
                columns.add("tag_id_l3")
            }
            manager.updateColumns(installedAppList, columns)
            // icon_url is always added for the MyAppManager update whatever updateIcon is, while
            // app_service_type goes there only when updateIsGame is set.
            table2Columns.add("icon_url")
            val wrapper = MyAppItem(installedApp)
            MyAppManager.getInstance().updateAppKeys(context, wrapper, table2Columns)
        }
    }

    /**
     * Returns silently when iconPath or packageName is null; iconUri and remoteLocal may be null.
     * Otherwise the database and shortcut work runs on the work executor.
     */
    @JvmStatic
    fun updateInstalledIconAsync(context: Context, packageName: String?,
                                 iconPath: String?, iconUri: String?, remoteLocal: String?) {
        if (iconPath == null) {
            return
        }

        if (packageName == null) {
            return
        }

        val runnable = Runnable {
            updateInstalledAppItem(context, packageName, iconPath, remoteLocal, iconUri)
        }
        ExecutorManager.getWorkExecutor().execute(runnable)
    }

    /**
     * for the “install app” need update icons
     *
     * @param context     Context
     * @param packageName fast app package name
     * @param iconPath    fast app icon path
     * @param remoteLocal remote local flag
     * @param iconUri     icon uri
     */
    private fun updateInstalledAppItem(context: Context, packageName: String, iconPath: String?,
                                       remoteLocal: String?, iconUri: String?) {
        // we need save icon to db
        val dbManager = FastAppDBManager.getInstance(context.applicationContext)

        // Only an existing row is updated; an unknown package leaves the database, shortcut and
        // list untouched.
        val installedApp = dbManager.getInstalledAppByPkg(packageName)
        if (installedApp != null) {
            if (iconPath != null) {
                var iconString = ""
                var bitmap: Bitmap?
                try {
                    // Only in the main process is I18nProvider given the context and last package
                    // name before the path is translated.
                    if (AppContextHelper.getProcessName(context) == FastAppEnvironment.getMainProcessName()) {
                        I18nProvider.setContext(context)
                        I18nProvider.setLastPkgName(packageName)
                    }
                    // Translation uses the package name stored in the row, not the argument passed
                    // in.
                    val translateIcon = I18nProvider.translateForPackage(iconPath, true, true, installedApp.packageName)
                    val iconPathNew = translateIcon
                    bitmap = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPathNew)))
                } catch (e: OutOfMemoryError) {
                    // On OutOfMemoryError the bitmap is null, and its encoding is still stored
                    // below, replacing the previous icon string.
                    bitmap = null
                }

                iconString = BitmapUtil2.encodeToBase64(context.applicationContext, bitmap)
                installedApp.setIconString(iconString)
                installedApp.setIconProcess(iconString)
            }
            // remoteLocal is always written, even when null, while the icon URL is written only
            // when non-empty.
            installedApp.setRemoteLocal(remoteLocal)
            if (!TextUtils.isEmpty(iconUri)) {
                installedApp.setIconUrl(iconUri)
            }
            val installedAppList = java.util.ArrayList<InstalledAppItem>()
            StringBuilder().append("install app item save to db, app name:").append(installedApp.name)
            installedAppList.add(installedApp)
            dbManager.saveOrUpdateApps(installedAppList)

            val wrapper = MyAppItem(installedApp)
            MyAppManager.getInstance().restoreTopPosition(context.applicationContext, wrapper)
            // The icon task gets an empty app path and the raw, untranslated icon path.
            ExecutorManager.getIoExecutor().submit(AppIconTask(context, installedApp.name, "", iconPath))
            ShortcutUtils.updateShortcut(context, installedApp.packageName, installedApp.name, installedApp.iconString)
            notifyAppListChanged(context)
        }
    }

    /**
     * update app info from json asynchronously
     *
     * @param context     Context
     * @param appInfo     fast app info
     * @param data        json object
     * @param rpkLoader   rpk loader
     */
    @JvmStatic
    fun updateAppInfoFromJson(context: Context, appInfo: AppInfo2?,
                              data: JSONObject, rpkLoader: RealRpkLoadTask4) {
        // JSONObject.getString returns null for an absent key, so each field is optional here.
        val optAppLabelString = data.getString("appName")

        val optAppIconPathString = data.getString("icon")

        // With neither name nor icon present there is nothing to apply, and the method returns
        // before any work is scheduled.
        if (optAppLabelString == null && optAppIconPathString == null) {
            return
        }
        if (appInfo == null) {
            return
        }
        val packageName = appInfo.packageName

        if (TextUtils.isEmpty(packageName)) {
            return
        }

        val runnable: Runnable = object : Runnable {
            override fun run() {
                // we need save app name to db
                val dbManager = FastAppDBManager.getInstance(
                        context.applicationContext)
                val installedApp = dbManager.getInstalledAppByPkg(packageName)
                // With a stored row, name and icon go to both appInfo and the row, which is saved
                // before the loader, the shortcut and the list listeners see it.
                if (installedApp != null) {
                    if (optAppLabelString != null) {
                        appInfo.setName(optAppLabelString)
                        installedApp.setName(optAppLabelString)
                    }

                    if (optAppIconPathString != null) {
                        appInfo.setIcon(optAppIconPathString)

                        var bitmap: Bitmap?
                        try {
                            // The JSON icon path is translated before decoding; an
                            // OutOfMemoryError leaves a null bitmap whose encoding is still
                            // stored.
                            val iconPathNew = I18nProvider.translate(optAppIconPathString, true, true)
                            bitmap = BitmapFactory.decodeFile(
                                    AppPathUtils.getCanonicalPath(File(iconPathNew)))
                        } catch (e: OutOfMemoryError) {
                            bitmap = null
                        }

                        val iconString = BitmapUtil2.encodeToBase64(
                                context.applicationContext, bitmap)
                        installedApp.setIconString(iconString)
                        installedApp.setIconProcess(iconString)
                    }

                    val installedAppList = java.util.ArrayList<InstalledAppItem>()
                    StringBuilder().append("install app item save to db, app name:").append(installedApp.name)
                    installedAppList.add(installedApp)
                    dbManager.saveOrUpdateApps(installedAppList)

                    val wrapper = MyAppItem(installedApp)
                    MyAppManager.getInstance().restoreTopPosition(context.applicationContext, wrapper)
                    ExecutorManager.getIoExecutor().submit(AppIconTask(context, appInfo.name, appInfo.appPath, appInfo.icon))
                    // openAppInfo gets appInfo after it was mutated above, so it sees the new name
                    // and icon.
                    rpkLoader.openAppInfo(context, appInfo)
                    ShortcutUtils.updateShortcut(context, installedApp.packageName, installedApp.name, installedApp.iconString)
                    notifyAppListChanged(context)
                } else {
                    // Without a stored row, only appInfo changes; the shortcut is refreshed later
                    // by RpkInstallCallback once the loader binds the app info.
                    if (optAppLabelString != null) {
                        appInfo.setName(optAppLabelString)
                    }
                    if (optAppIconPathString != null) {
                        appInfo.setIcon(optAppIconPathString)
                    }
                    // use rpk loader to update app info, such as icon or app name.
                    rpkLoader.bindAppInfo(
                            context,
                            appInfo,
                            RpkInstallCallback(context, optAppIconPathString, optAppLabelString))
                }
            }
        }
        ExecutorManager.getWorkExecutor().execute(runnable)
    }

    /**
     * update app icon from bitmap
     *
     * @param context        Context
     * @param appInfo        fast app info
     * @param pkgName        pkg name
     * @param iconPath       icon path
     * @param icon           icon bitmap
     * @param isActivityStop is activity stop
     * @param rpkLoader      rpk loader
     */
    @JvmStatic
    fun updateIconFromBitmap(context: Context, appInfo: AppInfo2?, pkgName: String?,
                             iconPath: String?, icon: Bitmap?, isActivityStop: Boolean,
                             rpkLoader: RealRpkLoadTask4) {
        // A null bitmap, a null appInfo or an empty package name returns before anything is
        // scheduled.
        if (icon == null) {
            return
        }
        if (appInfo == null) {
            return
        }
        StringBuilder().append("pkgName : ").append(pkgName).append("iconString :").append(icon)
        val packageName = appInfo.packageName
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        val runnable: Runnable = object : Runnable {
            override fun run() {
                val dbManager = FastAppDBManager.getInstance(
                        context.applicationContext)
                val installedApp = dbManager.getInstalledAppByPkg(packageName)
                if (installedApp != null) {
                    var iconInfoChanged = FLAG_FALSE
                    // With an empty iconPath the stored icon is kept, but the shortcut is still
                    // refreshed and the row still saved when the activity is not stopped.
                    if (!TextUtils.isEmpty(iconPath)) {
                        val iconPathNew = iconPath!!
                        var bitmap: Bitmap?
                        try {
                            bitmap = BitmapFactory.decodeFile(
                                    AppPathUtils.getCanonicalPath(File(iconPathNew)))
                        } catch (e: OutOfMemoryError) {
                            bitmap = null
                        }
                        var defaultIconBitmap = BitmapUtil2.encodeToBase64(
                                context.applicationContext, bitmap)
                        // The file hash decides whether the file icon may replace the stored icon.
                        val iconSignature = FileUtil2.getFileHash(iconPathNew, "SHA-256")
                        if (iconSignature == VALID_SIGNATURE_1 || iconSignature == VALID_SIGNATURE_2) {
                            // For a matching hash with a stored icon, the passed bitmap replaces
                            // the file encoding as the candidate; FLAG_TRUE then records that the
                            // candidate equals the stored icon.
                            if (!TextUtils.isEmpty(installedApp.iconString)) {
                                defaultIconBitmap = BitmapUtil2.encodeToBase64(context.applicationContext, icon)
                            }
                            // Example: stored icon "X" and the passed bitmap also encoding to "X"
                            // set iconInfoChanged to FLAG_TRUE, which skips the save, loader and
                            // icon task below.
                            if (defaultIconBitmap == installedApp.iconString) {
                                iconInfoChanged = FLAG_TRUE
                            }
                            else {
                                installedApp.setIconString(defaultIconBitmap)
                                installedApp.setIconProcess(defaultIconBitmap)

                            }
                        } else {
                            // For a hash matching neither constant, the file encoding is stored
                            // unconditionally, even when decoding failed.
                            installedApp.setIconString(defaultIconBitmap)
                            installedApp.setIconProcess(defaultIconBitmap)
                        }
                    }

                    // The shortcut is refreshed for every stored row, before the save decision.
                    ShortcutUtils.updateShortcut(context, installedApp.packageName, installedApp.name, installedApp.iconString)

                    // Saving needs both an icon that differs from the stored one and a running
                    // activity.
                    if (iconInfoChanged == FLAG_FALSE && !isActivityStop) {
                        val installedAppList = java.util.ArrayList<InstalledAppItem>()
                        installedAppList.add(installedApp)
                        dbManager.saveOrUpdateApps(installedAppList)

                        val wrapper = MyAppItem(installedApp)
                        MyAppManager.getInstance().restoreTopPosition(context.applicationContext, wrapper)
                        ExecutorManager.getIoExecutor().submit(AppIconTask(context, appInfo.name, appInfo.appPath, appInfo.icon))
                        rpkLoader.openAppInfo(context, appInfo)
                    }
                }
            }
        }
        ExecutorManager.getWorkExecutor().execute(runnable)
    }

    /**
     * save app item in database
     *
     * @param context  Context
     * @param appInfo  request info
     * @param updateInfoCallBack the call back for update info.
     */
    fun saveAppItem(context: Context, appInfo: AppInfo2?, appItem: InstalledAppItem?, updateInfoCallBack: RpkLoadTask.AppInfoCallback?, needReportActivationToPPS: Boolean = false) {
        // Either argument being null returns before any database access, and the callback is not
        // called.
        if (appItem == null) {
            return
        }

        if (appInfo == null) {
            return
        }
        val installedAppList = ArrayList<InstalledAppItem>()
        // Name and icon from appInfo are applied only when both package names match; otherwise
        // appItem is saved exactly as given.
        if (appItem.packageName != null && appItem.packageName == appInfo.packageName) {
            appItem.setName(appInfo.name)
            var bitmap: Bitmap?
            if (appInfo.icon != null) {
                // The translated path is used both for decoding and for the signature hash below.
                val iconPathNew = I18nProvider.translate(appInfo.icon, true, true)
                try {
                    bitmap = BitmapFactory.decodeFile(AppPathUtils.getCanonicalPath(File(iconPathNew)))
                } catch (e: OutOfMemoryError) {
                    bitmap = null
                }

                // Icon sources in order: the decoded file, then the stored icon string, then the
                // launcher resource for detailType 1 with a valid icon path.
                if (bitmap == null && !TextUtils.isEmpty(appItem.iconString)) {
                    bitmap = BitmapUtil2.decodeBase64(appItem.iconString)
                } else {
                    // This else branch is also taken when the file decoded; the inner null check
                    // keeps a decoded bitmap from being replaced.
                    if (bitmap == null && appItem.detailType == 1) {
                        if (RpkUtils.isValidIcon(iconPathNew)) {
                            try {
                                bitmap = BitmapFactory
                                        .decodeResource(context.resources, R.mipmap.ic_launcher)
                            } catch (e: OutOfMemoryError) {
                                bitmap = null
                            }

                        }
                    }
                }
                val iconString = BitmapUtil2.encodeToBase64(context, bitmap)
                val iconSignature = FileUtil2.getFileHash(iconPathNew, "SHA-256")
                // A hash matching either constant, or an empty encoding, leaves appItem's icon
                // unchanged, so such an icon never replaces one that is stored.
                if (iconSignature != VALID_SIGNATURE_1
                        && iconSignature != VALID_SIGNATURE_2 && !TextUtils.isEmpty(iconString)) {
                    appItem.setIconString(iconString)
                    appItem.setIconProcess(iconString)
                }
            }
        }

        val dbManager = FastAppDBManager.getInstance(context)

        // The row is read before saving, so the existing-versus-new decision below reflects the
        // state before this write.
        val installedAppRaw = dbManager.getInstalledAppByPkg(appItem.packageName)
        // For an existing row, a name that is still an expression template is replaced by the stored one. For a new row,
        // activation is reported only when the caller asks for it.
        if (installedAppRaw != null) {
            if (ExpressionUtils.isExpression(appItem.name)) {
                appItem.setName(installedAppRaw.name)
            }
        } else {
            if (needReportActivationToPPS) {
                ChannelHelper.reportActivation(context, appItem, "fastAppActivation")
            }
        }

        installedAppList.add(appItem)
        StringBuilder().append("item shortCutUsedTimes = ").append(appItem.shortcutUsedTimes)
        dbManager.saveOrUpdateApps(installedAppList)

        val wrapper = MyAppItem(appItem)

        // The channel id and callback stored by ChannelHelper are copied onto the wrapper before
        // restoreTopPosition uses it.
        val record = ChannelHelper.queryMyAppItem(context, appItem.packageName)
        if (record != null) {
            wrapper.setChannelId(record.channelId)
            wrapper.setCallback(record.callback)
        }
        MyAppManager.getInstance().restoreTopPosition(context, wrapper)
        // The callback fires only after the database write and the top-position update.
        if (updateInfoCallBack != null) {
            updateInfoCallBack.onAppInfo(appInfo)
        }
    }

    /**
     * @param context Context
     */
    private fun notifyAppListChanged(context: Context) {
        // Every list refresh in this object passes through here to RpkInstallStore.
        RpkInstallStore.notifyDataChanged(context)
    }

    /**
     * @param request        rpk request info
     * @param loaderInfo     rpk loader info
     * @param appInfo        fast app info
     */
    fun saveInstalledApp(request: LoadRequest, loaderInfo: LoaderInfo?,
                         appInfo: AppInfo2?) {
        val context = request.context
        // A missing context, appInfo or loaderInfo aborts before any database access, and the
        // request callback is left as it was.
        if (context == null || appInfo == null || loaderInfo == null) {
            StringBuilder().append("cannot save install app info to db. ").append(appInfo)
                    .append(' ').append(loaderInfo)
            return
        }

        val path = loaderInfo.uri
        val pkgName = loaderInfo.packageName
        // Aborts only when both the URI and the loader package name are empty; one of them is
        // enough to continue.
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(pkgName)) {
            StringBuilder().append("store failed path:").append(path).append(" packageName:")
                    .append(pkgName)
            return
        }
        val dbManager = FastAppDBManager.getInstance(context)
        // The row is looked up by appInfo's package name, while the channel and visibility steps
        // use loaderInfo's package name.
        var installedApp = dbManager.getInstalledAppByPkg(appInfo.packageName)
        val isFirstOpen = installedApp == null
        // The channel update gets the existing row, or null on a first open.
        ChannelHelper.updateLaunchChannel(context, loaderInfo.source, pkgName, loaderInfo.extraParams, installedApp)
        // name and icon stored before this update, used to decide whether the shortcut changes
        var installName: String? = null
        var installIconUrl: String? = null
        // First open: a new item is built from appInfo with install state 1, open count 0, use
        // duration 0 and channel data from fillChannelInfo.
        if (isFirstOpen) {
            val info = AppItemData(appInfo)

            fillChannelInfo(context, loaderInfo, info, pkgName)

            info.setLoadPath(path)
            info.setReferrer(loaderInfo.referrer)
            info.setStartUrl(loaderInfo.startUrl)
            info.setInstallTime(System.currentTimeMillis())
            info.setVersionName(appInfo.versionName)
            info.setVersionCode(appInfo.versionCodeInt)
            info.setInstallState(1)
            info.setLaunchSource(loaderInfo.launchSource)
            info.setMinPlatformVersion(appInfo.minPlatformVersion)
            info.setCertificateHash(appInfo.certificate)
            val installedAppInfo = InstalledAppItem(info)
            installedAppInfo.setOpenCount(FLAG_FALSE)
            installedAppInfo.setUseDuration(0)
            // Example: a half-screen first launch stores recently visible 0; a normal one stores
            // 1.
            val typeFlag = if (loaderInfo.isHalfScreen) (FLAG_FALSE) else (FLAG_TRUE)
            installedAppInfo.setRecentlyVisible(typeFlag)
            installedApp = installedAppInfo
        } else {
            // Repeat open: the shortcut use count goes up by one, and referrer and start URL are
            // overwritten only when the loader provides non-empty values.
            installedApp!!.setShortcutUsedTimes(installedApp.shortcutUsedTimes + 1)
            installedApp.setLoadPath(path)
            installedApp.setLoadCachePath(appInfo.appPath)
            if (!TextUtils.isEmpty(loaderInfo.referrer)) {
                installedApp.setReferrer(loaderInfo.referrer)
            }
            installedApp.setMinPlatformVersion(appInfo.minPlatformVersion)

            installedApp.setCertificateHash(appInfo.certificate)
            if (!TextUtils.isEmpty(loaderInfo.startUrl)) {
                installedApp.setStartUrl(loaderInfo.startUrl)
            }
            installedApp.setLoadPathHash(appInfo.sha)
            installedApp.setPackageSize(appInfo.size)
            installedApp.setVersionName(appInfo.versionName)
            installedApp.setVersionCode(appInfo.versionCodeInt)
            installedApp.setAppType(appInfo.appType)
            installedApp.setLaunchMode(appInfo.launchType)
            // Background launches keep the previously stored launch source.
            if (!loaderInfo.isBackgroundLaunch) {
                installedApp.setLaunchSource(loaderInfo.launchSource)
            }
            // The old name and icon are captured here, before setName and the icon steps below
            // overwrite them.
            installName = installedApp.name
            installIconUrl = installedApp.iconString
        }

        installedApp.setOrientation(appInfo.screenOrientation)
        installedApp.setName(appInfo.name)
        // The certificate hash set from appInfo above is overwritten here by the loader's value in
        // both branches.
        installedApp.setCertificateHash(loaderInfo.certificateHash)

        installedApp.setVersionState(loaderInfo.versionState)
        installedApp.setFileSize(loaderInfo.fileSize)
        // The icon URL comes from appInfo and falls back to the stored URL when appInfo has none.
        var opRpkName = appInfo.iconUrl
        if (TextUtils.isEmpty(opRpkName) && !TextUtils.isEmpty(installedApp.iconUrl)) {
            opRpkName = installedApp.iconUrl
        }

        // A loader value of -1 is replaced by the stored serviceType when that is 0 or 1;
        // otherwise it stays -1 and the type is fetched.
        var rpkType = loaderInfo.isGame
        if (rpkType == -1 && (installedApp.serviceType == 0 || installedApp.serviceType == 1)) {
            rpkType = installedApp.serviceType
        }

        // Example: no icon URL, rpkType 1 and both tag ids null give requestRpkInfo(updateIcon =
        // true, updateIsGame = false, updateTagId = true), which writes those columns later on the
        // work executor.
        if (TextUtils.isEmpty(opRpkName) || rpkType == -1 || hasNoCallback(loaderInfo)) {
            requestRpkInfo(context, appInfo,
                    TextUtils.isEmpty(opRpkName), rpkType == -1, hasNoCallback(loaderInfo))
        }

        // The tag ids from the loader are written even when null.
        installedApp.setTagIdL2(loaderInfo.tagIdL2)
        installedApp.setTagIdL3(loaderInfo.tagIdL3)

        installedApp.setIconUrl(opRpkName)
        installedApp.setServiceType(rpkType)
        installedApp.setCardType(loaderInfo.cardType)
        installedApp.setAppId(appInfo.appId)
        val iconPathNew = I18nProvider.translate(appInfo.icon, true, true)
        var bitmap: Bitmap?
        try {
            bitmap = BitmapFactory.decodeFile(
                    AppPathUtils.getCanonicalPath(File(iconPathNew)))
        } catch (e: OutOfMemoryError) {
            bitmap = null
        }

        val iconString = BitmapUtil2.encodeToBase64(context, bitmap)
        val iconSignature = FileUtil2.getFileHash(iconPathNew, "SHA-256")
        // For a matching hash, the new encoding fills the icon only when none is stored; otherwise
        // it must be non-empty and the path must not be an expression.
        if (iconSignature == VALID_SIGNATURE_1 || iconSignature == VALID_SIGNATURE_2) {
            if (TextUtils.isEmpty(installedApp.iconString)) {
                installedApp.setIconString(iconString)
                installedApp.setIconProcess(iconString)
            }
        } else {
            if (!TextUtils.isEmpty(iconString) && !ExpressionUtils.isExpression(iconPathNew)) {
                installedApp.setIconString(iconString)
                installedApp.setIconProcess(iconString)

            }
        }
        // On a first open installName and installIconUrl are null, so the shortcut changes only
        // when forced. Because && binds tighter than ||, either a changed icon or a changed name
        // is enough.
        if (loaderInfo.isForceUpdateShortcut) {
            // The shortcut receives the fresh encoding even when the row kept its old icon above.
            ShortcutUtils.updateShortcut(context, appInfo.packageName, appInfo.name, iconString)
        } else {
            if (installIconUrl != null && installIconUrl.isNotEmpty() && installIconUrl != iconString || installName != null && installName.isNotEmpty() && installName != appInfo.name) {
                ShortcutUtils.updateShortcut(context, appInfo.packageName, appInfo.name, iconString)
            }
        }
        // saveAppItem reapplies appInfo's name and icon under its own signature rules and calls
        // the request callback.
        saveAppItem(context, appInfo, installedApp, request.callback, ChannelHelper.needReportActivation(loaderInfo.extraParams))

        FastLogUtils.iF(TAG, "updateVisibleOrTimeToDB() isFirstOpen: $isFirstOpen")
        updateVisibleOrTimeToDB2(context, loaderInfo.packageName, isFirstOpen, loaderInfo.isHalfScreen)

        // The callback is cleared after saveAppItem has invoked it.
        request.callback = null
    }

    /**
     * Returns true only when both loader tag ids are null; saveInstalledApp passes the result as
     * requestRpkInfo's updateTagId flag.
     */
    private fun hasNoCallback(loaderInfo: LoaderInfo): Boolean {
        return loaderInfo.tagIdL2 == null && loaderInfo.tagIdL3 == null
    }

    /**
     * Store Rpk History
     *
     * @param context Context
     * @param appInfo Rpk App's info
     */
    fun saveRpkHistory(context: Context?, appInfo: AppInfo2?,
                       appJSInfo: AppInfo2? = null) {
        // A missing context or appInfo is logged, and no history is written.
        if (context == null || appInfo == null) {
            FastLogUtils.eF(TAG, "store rpk history failed.")
            return
        }
        val bean = RpkInfo()
        bean.setPackageName(appInfo.packageName)
        bean.setRpkName(appInfo.name)
        bean.setTime(System.currentTimeMillis())

        val dbManager = FastAppDBManager.getInstance(context)
        val fastAppHistoryRecord = RpkUsageRecord(bean)
        // insert into a new record with app name and package name
        // not only store package name.
        if (appJSInfo != null && appInfo.packageName != null && appInfo.packageName == appJSInfo.packageName) {
            fastAppHistoryRecord.rpkName = appJSInfo.name
        }
        // Expired history entries are deleted after each insert.
        dbManager.updateRpkHistories(listOf(fastAppHistoryRecord))
        dbManager.deleteExpiredRpkHistory()
    }

    /**
     * update history rpk name
     *
     * @param context Context
     * @param appInfo Rpk App's info
     */
    fun updateHistoryRpkName(context: Context?, appInfo: AppInfo2) {
        // A null context throws here, since the parameter type allows null but it is asserted
        // non-null.
        val dbManager = FastAppDBManager.getInstance(context!!)
        val historyBeanList = dbManager.queryAllRpkHistories()
        val updateHistory = ArrayList<RpkUsageRecord>()
        for (bean in historyBeanList) {
            if (appInfo.packageName != null && appInfo.packageName == bean.rpkPackageName) {
                val name = bean.rpkName
                // Only names that still contain the "${" or "{{$" placeholder markers are
                // replaced; a record named "${title}" gets appInfo.name, while a plain name stays
                // as it is.
                if (name != null
                        && (name.contains("\${") || name.contains("{{$"))) {
                    bean.rpkName = appInfo.name
                    updateHistory.add(bean)
                }
            }
        }
        // Called even when no record matched, with an empty list.
        dbManager.updateRpkHistories(updateHistory)
    }

    /**
     * update icon and name of the installed item asynchronously
     *
     * @param context
     * @param packageName 待更新的包名
     * @param appInfo
     */
    fun updateInstallItemAsync(context: Context?, packageName: String?,
                               appInfo: AppInfo2?) {
        // A null or empty package, a null context or a null appInfo drops the request without
        // scheduling work.
        if (context == null || packageName == null || packageName.isEmpty() || appInfo == null) {
            return
        }
        ExecutorManager.getWorkExecutor().execute { updateInstallItem(context, packageName, appInfo) }
    }

    /**
     * Holds the icon path and name read from JSON until the loader finishes binding the app info.
     */
    private class RpkInstallCallback(private val context: Context,
                                     private val iconPath: String?, private val appName: String?) : RpkLoadTask.AppInfoCallback {
        override fun onAppInfo(appInfo: AppInfo2?) {
            if (appInfo == null) {
                return
            }
            // The icon task is submitted for every non-null appInfo, even when no icon path was
            // given.
            ExecutorManager.getIoExecutor().submit(AppIconTask(context, appInfo.name, appInfo.appPath,
                    appInfo.icon))
            if (iconPath != null) {
                var bitmap: Bitmap?

                try {
                    // The icon path is appended to appPath by plain string concatenation, with no
                    // separator added.
                    val iconPathNew = appInfo.appPath + iconPath
                    bitmap = BitmapFactory.decodeFile(
                            AppPathUtils.getCanonicalPath(File(iconPathNew)))
                } catch (e: OutOfMemoryError) {
                    bitmap = null
                }

                val iconString = BitmapUtil2.encodeToBase64(context, bitmap)
                // The shortcut label is the JSON name, which may be null, not appInfo.name.
                ShortcutUtils.updateShortcut(context, appInfo.packageName, appName, iconString)
            }
        }
    }

    /**
     * get channel info
     *
     * @param context       Context
     * @param loaderInfo    rpk loader info
     * @param installedApp  install app info
     * @param packageName   package name
     */
    private fun fillChannelInfo(context: Context, loaderInfo: LoaderInfo,
                                installedApp: AppItemData, packageName: String?) {
        // Channel sources in priority order: the loader's extra parameters, then shortcut channel
        // info, then the my-app record; the first valid channel id is stored and ends the search.
        val data = loaderInfo.extraParams
        if (data != null && data.containsKey("hw_fapp_channel_id")) {
            val natureChannel = data.getString("hw_fapp_channel_id")
            if (ChannelHelper.isValidChannelId(natureChannel)) {
                val callback = data.getString("callback")
                installedApp.setChannelId(data.getString("hw_fapp_channel_id"))
                installedApp.setCallback(data.getString("callback"))
                val channelMD5 = ChannelHelper.ChannelInfo(natureChannel, callback)
                ChannelHelper.saveChannelInfo(installedApp.packageName, channelMD5)
                return
            }
        }

        if (ChannelHelper.isShortcutSource(loaderInfo.source)) {
            val channelInfo = ChannelHelper.getShortcutChannelInfo(context,
                    packageName) ?: return
            val natureChannel = channelInfo.channelId
            val callback = channelInfo.callback
            if (ChannelHelper.isValidChannelId(natureChannel)) {
                installedApp.setChannelId(natureChannel)
                installedApp.setCallback(callback)
                val channelMD5 = ChannelHelper.ChannelInfo(natureChannel, callback)
                ChannelHelper.saveChannelInfo(installedApp.packageName, channelMD5)
                return
            }
        }

        // The last source; when no valid id is found, the item keeps no channel data.
        if (ChannelHelper.isMyAppSource(loaderInfo.source)) {
            val installItem = ChannelHelper.queryMyAppItem(context, packageName)

            if (installItem != null) {
                val natureChannel = installItem.channelId
                val callback = installItem.callback
                if (ChannelHelper.isValidChannelId(natureChannel)) {
                    installedApp.setChannelId(natureChannel)
                    installedApp.setCallback(callback)
                    val channelMD5 = ChannelHelper.ChannelInfo(natureChannel, callback)
                    ChannelHelper.saveChannelInfo(installedApp.packageName, channelMD5)
                }
            }
        }
    }

    /**
     * save process info when process is running
     *
     * @param context     Context
     * @param processName process name
     * @param path        path
     * @param appInfo     app info
     */
    fun saveProcessRecord(context: Context?, processName: String?,
                          path: String?, appInfo: AppInfo2?) {
        // An empty process name, a null context or a null appInfo skips the record.
        if (context == null || appInfo == null || TextUtils.isEmpty(processName)) {
            return
        }

        val record = AppInfoRecord()

        record.setProcessName(processName)
        // The pid is that of the process making this call.
        record.setProcessId(android.os.Process.myPid())
        record.setCreateTime(System.currentTimeMillis())
        record.setLoadPath(path)
        record.setPackageName(appInfo.packageName)
        record.setAppType(appInfo.appType)
        record.setHalfScreen(HalfScreenManager.isCurrentPackage(appInfo.packageName))

        val dbManager = FastAppDBManager.getInstance(context)

        val record2List = ArrayList<AppInfoRecord>()
        record2List.add(AppInfoRecord(record))
        // Existing process rows for the package are deleted before the new one is saved.
        dbManager.deleteProcessInfo(appInfo.packageName)
        dbManager.saveProcessInfos(record2List)
    }

    /**
     * queryRpkInstallItem
     *
     * @param context     Context
     * @param pkgName     packageName
     * @return query result
     */
    fun queryRpkInstallItem(context: Context?, pkgName: String
    ): InstalledAppItem? {
        // A null context or an empty package returns null without a query, so callers cannot tell
        // this apart from a missing row.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null
        }
        val manager = FastAppDBManager.getInstance(context)
        val item = manager.getInstalledAppByPkg(pkgName)
        StringBuilder().append("queryRpkInstallItem ").append("pkgName=")
                .append(pkgName).append(" result is null == ").append(item == null)
        return item
    }

    /**
     * update fast app icon, game tag, group tag, need get rpk info asynchronously
     *
     * @param context      Context
     * @param appInfo      fast app info
     * @param updateIcon   update icon
     * @param updateIsGame update game tag
     * @param updateTagId  update tag id
     */
    fun requestRpkInfo(context: Context, appInfo: AppInfo2, updateIcon: Boolean, updateIsGame: Boolean, updateTagId: Boolean) {
        StringBuilder().append("requestRpkInfo flag updateIcon: ")
                .append(updateIcon).append("| updateIsGame: ")
                .append(updateIsGame).append("| updateTagId: ")
                .append(updateTagId)
        // The flags are passed by name in a different order, so updateTagId, updateIcon and
        // updateIsGame each still reach the matching fetchRpkInfo parameter.
        val runnable = Runnable { fetchRpkInfo(appInfo, context, updateTagId, updateIcon, updateIsGame) }
        ExecutorManager.getWorkExecutor().execute(runnable)
    }
}
