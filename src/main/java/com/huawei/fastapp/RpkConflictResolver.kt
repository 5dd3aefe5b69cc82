/*
 * Handles a reported rpk update certificate conflict. onConflictReceived sends an asynchronous
 * report and then throttles by a per-package timestamp in SettingsStore. If the conflict is
 * active, it posts to the main thread to register activity resume and pause callbacks and show a
 * confirm dialog. Confirm clears the stored keys, triggers uninstall and restart, and resets.
 * Cancel dismisses and resets. While conflictActive stays set, dialogs are tracked per Context,
 * dismissed on pause and shown again on the next resumed activity.
 */
package com.huawei.fastapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.MainThread
import com.huawei.android.hms.agent.common.ActivityMgr
import com.huawei.android.hms.agent.common.IActivityPauseCallback
import com.huawei.android.hms.agent.common.IActivityResumeCallback
import com.huawei.fastapp.app.engine.AppLifetimeManager
import com.huawei.fastapp.utils.FastLogUtils
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

/**
 * handle rpk package conflict
 *
 */
class RpkConflictResolver {

    /**
     * Set by registerAndShow and read by showOnResume; cleared by reset.
     */
    private var currentAppInfo: AppInfo2? = null
    /**
     * Gate for showing dialogs. It is set only when shouldCheckUpdate passes and stays true across
     * later throttled conflicts until reset.
     */
    private var conflictActive: Boolean = false

    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Weak keys let an activity's entry be collected after it is gone without an explicit remove.
     */
    private var dialogsByContext = WeakHashMap<Context, AlertDialog>()
    /**
     * Kept from earlier calls unless a new non-empty page uri arrives; reset does not clear it.
     */
    private var currentPagePath: String = ""

    companion object {
        private const val TAG = "RpkConflictResolve"
        private const val UPDATE_CHECK_KEY = "RPK_UPDATE_CONFLICT_CHECK"
        private const val UPDATE_CHECK_ALWAYS_KEY = "RPK_UPDATE_CONFLICT_CHECK_ALWAYS"

        //1 week
        private const val UPDATE_CONFLICT_INTERVAL_MS = 7L * 24 * 3600 * 1000

        /**
         * A single shared instance created on first access under synchronisation.
         */
        @JvmStatic
        val instance: RpkConflictResolver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RpkConflictResolver()
        }
    }

    /**
     * clear cached state and stop listening to activity events
     */
    @MainThread
    fun reset() {
        currentAppInfo = null;
        dialogsByContext.clear()
        val mgr = ActivityMgr.INST
        mgr.unRegisterActivitResumeEvent(resumeCallback)
        mgr.unRegisterActivitPauseEvent(pauseCallback)
        conflictActive = false
    }

    private fun dismissDialog(context: Context?) {
        // An entry is removed only if its dialog was showing, so a dialog already hidden stays
        // mapped.
        val currentDialog = dialogsByContext[context] ?: return
        if (currentDialog.isShowing) {
            currentDialog.dismiss()
            dialogsByContext.remove(context);
        }

    }

    /**
     * Returns true when there is no stored timestamp, the last one is over a week old, or the
     * "always" flag is set, and records now as the new timestamp. Example: the first call stores
     * now and returns true; a call two days later returns false; a call eight days later returns
     * true and sets the flag, so every later call returns true until proceedWithUpdate removes
     * both keys.
     */
    private fun shouldCheckUpdate(packageName: String): Boolean {
        val updateKey = "$UPDATE_CHECK_KEY-${packageName}"
        val updateAlwaysKey = "$UPDATE_CHECK_ALWAYS_KEY-${packageName}"

        val updateFlag = SettingsStore
            .getInstance(FastAppManager.instance.application)
            .getBoolean(updateAlwaysKey, false)

        val lastCheckTime = SettingsStore
            .getInstance(FastAppManager.instance.application)
            .getLong(updateKey, -1)

        val curTimeMills = System.currentTimeMillis();

        FastLogUtils.iF(
            TAG,
            "updateKey: $updateAlwaysKey updateFlag: $updateFlag $lastCheckTime"
        )

        if (lastCheckTime == -1L
            || (curTimeMills - lastCheckTime) > UPDATE_CONFLICT_INTERVAL_MS
            || updateFlag
        ) {
            // update preference
            SettingsStore
                .getInstance(FastAppManager.instance.application)
                .putLong(updateKey, curTimeMills)
            // Only an expired interval sets the flag; a first-ever check does not.
            if (lastCheckTime != -1L && (curTimeMills - lastCheckTime) > UPDATE_CONFLICT_INTERVAL_MS) {
                SettingsStore
                    .getInstance(FastAppManager.instance.application)
                    .putBoolean(
                        updateAlwaysKey,
                        true
                    )
            }
            return true
        } else {
            return false;
        }

    }

    private fun reportConflictAsync(appInfo: AppInfo2, rpkUpdateInfo: AppPackageInfo) {
        // Runs the report on the shared executor so logging and reporting do not block the caller.
        ExecutorHolder.getExecutor().execute {
            reportConflict(appInfo, rpkUpdateInfo)
        }
    }

    private fun reportConflict(appInfo: AppInfo2, rpkUpdateInfo: AppPackageInfo) {
        val report = HashMap<String, String>()
        report["packageName"] = appInfo.getPackageName()
        report["currentVersion"] = appInfo.getVersionCodeInt().toString()
        report["currentVersionName"] = appInfo.getVersionName()
        report["remoteVersion"] = rpkUpdateInfo.getVersionCode()
        report["remoteVersionName"] = rpkUpdateInfo.getVersionName()
        report["message"] = "rpk check update certificate conflict"

        FastLogUtils.eF(
            TAG,
            "rpk update conflict detected, detail:$report"
        )
        MaintainDataReporter.instance.reportUpdateErrorDetail(
            FastAppManager.instance.application, appInfo.getPackageName(), report
        )
    }

    fun onConflictReceived(
        activity: Activity,
        loaderInfo: LoaderInfo,
        appInfo: AppInfo2?,
        rpkUpdateInfo: AppPackageInfo
    ) {
        // Reporting and the stored timestamp both need a package name, so nothing happens without
        // one.
        if (appInfo == null || appInfo.getPackageName().isNullOrEmpty()) {
            return;
        }

        // the message is built but not logged
        StringBuilder("receive rpk conflict inform, isForeUpdate:")
            .append(loaderInfo.isForceUpdate)

        // Every valid conflict is reported, even ones that the throttle below suppresses.
        reportConflictAsync(appInfo, rpkUpdateInfo)

        val packageName = appInfo.getPackageName()
        // The check above guarantees a non-null name here.
        val shouldHandle = shouldCheckUpdate(packageName!!)

        if (shouldHandle) {
            conflictActive = true
        }

        // A conflict that passed earlier keeps later ones active even when this call is throttled.
        if (!conflictActive) {
            return
        }

        // Registration and dialog display are posted to the main looper.
        mainHandler.post {
            registerAndShow(appInfo, activity, loaderInfo)
        }
    }

    private fun proceedWithUpdate(context: Context?, appInfo: AppInfo2?, pagePath: String) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return
        }

        // Removing both keys makes the next conflict for this package count as a first check.
        val updateKey = "$UPDATE_CHECK_KEY-${appInfo.getPackageName()}"
        val updateAlwaysKey = "$UPDATE_CHECK_ALWAYS_KEY-${appInfo.getPackageName()}"
        SettingsStore
            .getInstance(FastAppManager.instance.application)
            .remove(updateKey)
        SettingsStore
            .getInstance(FastAppManager.instance.application)
            .remove(updateAlwaysKey)

        // Restart is requested before reset, so the callbacks are still registered while it runs.
        AppLifetimeManager.getInstance()
            .notifyUninstallAndRestart(context, appInfo.getPackageName(), pagePath)
        reset()
    }

    private fun showConflictDialog(context: Context?, appInfo: AppInfo2?, pagePath: String) {
        if (context == null || appInfo == null) {
            return;
        }

        if (!conflictActive) {
            return
        }

        val alertDialog = dialogsByContext.get(context)
        // Prevents a second dialog on the same context while one is visible.
        if (alertDialog?.isShowing == true) {
            return
        }

        // The context must be an Activity; any other Context makes this cast throw.
        val activity = context as Activity
        if (activity.isDestroyed || activity.isFinishing) {
            // the context may be destroyed
            return;
        }
        val dialogBuilder: AlertDialog.Builder = DialogFactory.createDialogBuilder(context)
        dialogBuilder.setMessage(R.string.fastapp_rpk_update_conflict)
            .setPositiveButton(R.string.fastapp_confirm) { di: DialogInterface, which: Int ->
                onConfirmClick(
                    context, appInfo, pagePath, di, which
                )
            }
            .setNegativeButton(R.string.fastapp_cancel) { di: DialogInterface, which: Int ->
                onCancelClick(
                    di, which
                )
            }

        val dialog = dialogBuilder.create()


        // Outside touches are ignored, but back still cancels. That path sets no listener and
        // calls neither handler, so the state stays active and a new dialog appears on the next
        // resume.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.show()

        // Recorded so pause can dismiss it and a repeat show can be skipped.
        dialogsByContext.put(context, dialog)
    }

    private fun onConfirmClick(
        context: Context, appInfo: AppInfo2, pagePath: String, di: DialogInterface, which: Int
    ) {
        proceedWithUpdate(context, appInfo, pagePath)
    }

    private fun onCancelClick(di: DialogInterface, which: Int) {
        di.dismiss()
        // After reset, only a later onConflictReceived that passes the throttle shows the prompt
        // again.
        reset()
    }


    /**
     * Stored as fields so the same instances are passed to register and unregister.
     */
    private val pauseCallback = IActivityPauseCallback { activity -> dismissOnPause(activity) }
    private val resumeCallback = IActivityResumeCallback { activity -> showOnResume(activity) }

    private fun dismissOnPause(activity: Activity?) {
        if (activity != null) {
            dismissDialog(activity)
        }
    }

    private fun showOnResume(activity: Activity?) {
        if (!conflictActive) {
            return
        }

        // Uses whichever activity resumed, with the saved app info and page path.
        showConflictDialog(activity, this.currentAppInfo, this.currentPagePath)
    }

    private fun registerAndShow(appInfo: AppInfo2?, activity: Activity, loaderInfo: LoaderInfo) {
        val mgr = ActivityMgr.INST
        // Callbacks are registered before the liveness check, so even if this activity is
        // finishing, the next resumed activity shows the dialog.
        mgr.registerActivitResumeEvent(resumeCallback)
        mgr.registerActivitPauseEvent(pauseCallback)
        this.currentAppInfo = appInfo

        if (activity.isDestroyed || activity.isFinishing) {
            // the context may be destroyed
            return;
        }

        if (loaderInfo.rpkPageInfo != null && (!TextUtils.isEmpty(loaderInfo.rpkPageInfo.pageUri))) {
            this.currentPagePath = loaderInfo.rpkPageInfo.pageUri
        }
        showConflictDialog(activity, appInfo, this.currentPagePath)
    }
}
