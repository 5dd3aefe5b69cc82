/*
 * Guides the user to install the mini games app with package "com.petal.litegames", and launches
 * it when it is present. isMiniGamesInstalled builds a helper and shows a guide dialog only when
 * the app has no launch intent. The dialog's button, checkbox and back-key handlers share the
 * neverAskAgain flag, store it under "game_shortcut_never_ask_for_7_days" and report events.
 * Confirming calls downloadMiniGames, which asks installHelper for a download and then starts
 * DownloadAndInstallActivity. A second path, downloadMiniGamesWithAgd, connects AgdAdapter with
 * one shared ConnectCallback; when openAfterInstall is set, that callback launches the app after
 * the connection is lost, and unregisters and disconnects when a download or install fails.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.widget.CompoundButton
import android.widget.Toast
import com.huawei.appgallery.coreservice.ConnectionResult
import com.huawei.fastapp.app.management.model.GuideInstallThirdAppHelper
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity
import com.huawei.fastapp.utils.FastLogUtils

class MiniGamesHelper(context: Activity) {

    /**
     * Holds the Activity passed in, typed as a plain Context; ConnectCallback checks it again with
     * `is Activity` before starting a resolution or showing a toast.
     */
    private var context: Context? = context
    /**
     * Mirrors the dialog checkbox through NeverAskListener; it is read only when the dialog closes
     * through a button or the back key, so the last checkbox state decides what is stored.
     */
    private var neverAskAgain = false
    /**
     * Decides whether the install intent carries open_after_install, and whether ConnectCallback
     * keeps the AgdAdapter connection and the registered callback alive until the app can be
     * launched.
     */
    private var openAfterInstall = false
    private var installHelper: GuideInstallThirdAppHelper? = null
    /**
     * Set by showInstallGuide and sent as the "app_id" extra; it stays empty if downloadMiniGames
     * runs without the guide being shown first.
     */
    private var appId: String = ""

    init {
        // Built once per helper; downloadMiniGames and its onFail branch dereference it with !!.
        installHelper = GuideInstallThirdAppHelper(context)
    }

    /**
     * A single instance is passed to connect, register, startDownloadTask and unregister, so the
     * unregister calls receive the same object that was registered.
     */
    private var callback: ConnectionCallbacks = ConnectCallback()

    /**
     * Must be set before a download starts: startAgdDownload reads it when the task starts, and
     * the callbacks read it as their events arrive.
     */
    fun setOpenAfterInstall(openAfterInstall: Boolean) {
        this.openAfterInstall = openAfterInstall
    }

    private fun disconnectAgdClient() {
        AgdAdapter.disconnect()
    }

    /**
     * Stores packageName as appId before the dialog opens, so a later confirm can forward it; when
     * installHelper is null, nothing is shown.
     */
    fun showInstallGuide(activity: Activity, packageName: String) {
        this.appId = packageName
        val clickListener = DialogClickListener()
        val neverAskAgainListener = NeverAskListener()
        if (null != installHelper) {
            // invoked when the guide dialog is dismissed with the back key
            installHelper!!.showGuideDialog(activity, clickListener, neverAskAgainListener) {
                // Stores the never-ask flag the same way the button handlers do, then reports a
                // back click instead of a confirm or a cancel.
                if (neverAskAgain) {
                    SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", true)
                    BiReporter.reportEvent(context, "petalLiteGame", "notRemindMark")
                } else {
                    SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", false)
                }
                BiReporter.reportEvent(context, "petalLiteGame", "backClick")
            }
        }
    }

    /**
     * Logs and returns when context is null; otherwise asks installHelper for the current download
     * of "com.petal.litegames" and waits for the callback.
     */
    fun downloadMiniGames() {
        if (null == context) {
            FastLogUtils.eF(TAG, "downloadMiniGames mContext == null")
            return
        }
        installHelper!!.checkAppUpdate(context!!, "com.petal.litegames", object : DownloadCallback {
            override fun onSuccess(downloadUrl: String, sha256: String) {
                // The result can arrive after the activity is gone; in that case both branches log
                // and return without starting anything.
                if (AppDetailNavigator.isActivityInvalid(context)) {
                    FastLogUtils.wF(TAG, "onAppInfo ActivityDestroyed")
                    return
                }
                // For example, with appId "x" and openAfterInstall true, the intent carries the
                // hash, the URL, the package name, app_id "x" and open_after_install true; when
                // openAfterInstall is false, that last extra is left out rather than set to false.
                val intent = Intent(context, DownloadAndInstallActivity::class.java)
                intent.putExtra("apk_sha256", sha256)
                intent.putExtra("download_url", downloadUrl)
                intent.putExtra("app_package_name", "com.petal.litegames")
                intent.putExtra("app_id", appId)

                if (openAfterInstall) {
                    intent.putExtra("open_after_install", true)
                }
                ActivityNavigator.startContextActivity(context, intent)
            }

            override fun onFail(errorCode: Int) {
                if (AppDetailNavigator.isActivityInvalid(context)) {
                    FastLogUtils.wF(TAG, "onFail ActivityDestroyed")
                    return
                }
                // The error code goes back to installHelper; no UI is shown here.
                installHelper!!.sendInstallCode(errorCode)
            }
        })
    }

    /**
     * Copies context into a local so the null check holds for the connect call; the outcome
     * arrives in ConnectCallback.
     */
    fun downloadMiniGamesWithAgd() {
        val localContext = context
        if (null == localContext) {
            FastLogUtils.eF(TAG, "downloadMiniGamesWithAgd mContext == null")
            return
        }
        AgdAdapter.connect(localContext, callback)
    }

    /**
     * Its only caller is ConnectCallback.onConnectionClosed.
     */
    private fun startAgdDownload() {
        if (openAfterInstall) {
            // The task callback is registered only in open-after-install mode; onConnectionLost,
            // onAppDownloadFail and onAppInstallFail unregister it again in that mode before
            // disconnecting.
            AgdAdapter.registerDownloadCallback("com.petal.litegames", callback)
        }
        // If the task cannot start, the same callback receives onStartDownloadFail.
        AgdAdapter.startDownloadTask(context, "com.petal.litegames", callback)
    }

    /**
     * Handles AgdAdapter connection and task events. Without openAfterInstall, the connection is
     * dropped in onConnected or onStartDownloadFail. With openAfterInstall, onConnectionLost,
     * onAppDownloadFail and onAppInstallFail unregister and disconnect.
     */
    private inner class ConnectCallback : ConnectionCallbacks {
        override fun onConnectionClosed() {
            startAgdDownload()
        }

        override fun onConnectionFailed(result: ConnectionResult) {
            FastLogUtils.wF(TAG, "onConnectFailed: ${result.statusCode}")
            val activity = context
            // A resolution needs an Activity to start from; the status code is also used as the
            // request code.
            if (result.hasResolution() && activity is Activity) {
                try {
                    FastLogUtils.wF(TAG, "start resolution")
                    result.startResolutionForResult(activity, result.statusCode)
                } catch (e: IntentSender.SendIntentException) {
                    FastLogUtils.eF(TAG, "start resolution failed")
                }
            } else {
                FastLogUtils.eF(TAG, "onConnectFailed：hasResolution is false or context is not activity")
            }
        }

        override fun onConnectionSuspended(errorCode: Int) {
            FastLogUtils.wF(TAG, "onConnectionSuspended: $errorCode")
        }

        override fun onConnected() {
            FastLogUtils.iF(TAG, "startDownLoadSucceed by agd Succeed")
            // With openAfterInstall false, no task events are awaited, so the connection is closed
            // right after it is made.
            if (!openAfterInstall) {
                disconnectAgdClient()
            }
        }

        override fun onConnectionLost() {
            // Launches the app in a new task if a launch intent now exists, then unregisters and
            // disconnects whether or not the launch worked.
            if (openAfterInstall) {
                val localContext = context
                val packageIntent = localContext?.packageManager?.getLaunchIntentForPackage("com.petal.litegames")
                if (localContext != null && packageIntent != null) {
                    try {
                        packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        packageIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        ActivityNavigator.startContextActivity(localContext, packageIntent)
                    } catch (e: ActivityNotFoundException) {
                        FastLogUtils.eF(TAG, "jump to miniGames failed ,activity not found.")
                    }
                }
                AgdAdapter.unregisterDownloadCallback("com.petal.litegames", callback)
                disconnectAgdClient()
            }
        }

        override fun onAppDownloadFail(statusA: Int) {
            if (openAfterInstall) {
                AgdAdapter.unregisterDownloadCallback("com.petal.litegames", callback)
                disconnectAgdClient()
            }
        }

        override fun onAppInstallFail(statusB: Int) {
            if (openAfterInstall) {
                AgdAdapter.unregisterDownloadCallback("com.petal.litegames", callback)
                disconnectAgdClient()
            }
        }

        /**
         * Results of registering and unregistering the callback, and the disconnect event, are
         * ignored.
         */
        override fun onRegisterCallbackResult(statusC: Int) {
        }

        // agd download failed
        override fun onStartDownloadFail(statusD: Int) {
            // Disconnects first, then shows the toast through runOnUiThread so it is shown on the
            // main thread whichever thread delivers this callback; no toast appears if context is
            // not an Activity.
            FastLogUtils.wF(TAG, "startDownLoadSucceed by agd Failed try to download by fast app center: $statusD")
            disconnectAgdClient()
            val activity = context
            if (activity is Activity) {
                activity.runOnUiThread { Toast.makeText(context, R.string.minigames_download_toast, Toast.LENGTH_SHORT).show() }
            }
        }

        override fun onUnregisterCallbackResult(statusE: Int) {
        }

        override fun onDisconnected() {
        }
    }

    private inner class DialogClickListener : DialogInterface.OnClickListener {
        /**
         * Both buttons store the never-ask flag. Only the positive button starts downloadMiniGames
         * and clears "game_open_names"; any other button value is only logged.
         */
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    FastLogUtils.iF(TAG, "button onClick downloadMiniGamesWithAgd")
                    BiReporter.reportEvent(context, "petalLiteGame", "confirmClick")
                    if (neverAskAgain) {
                        SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", true)
                        BiReporter.reportEvent(context, "petalLiteGame", "notRemindMark")
                    } else {
                        SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", false)
                    }
                    downloadMiniGames()
                    // Runs as soon as downloadMiniGames returns, which happens once the update
                    // check has been requested, not after the install.
                    SettingsStore.getInstance(context).saveStringList("game_open_names", null)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (neverAskAgain) {
                        SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", true)
                        BiReporter.reportEvent(context, "petalLiteGame", "notRemindMark")
                    } else {
                        SettingsStore.getInstance(context).putBooleanByProvider("game_shortcut_never_ask_for_7_days", false)
                    }
                    BiReporter.reportEvent(context, "petalLiteGame", "cancelClick")
                }
                else -> {
                    FastLogUtils.iF(TAG, "button onClick error")
                }
            }
        }
    }

    private inner class NeverAskListener : CompoundButton.OnCheckedChangeListener {
        /**
         * Only records the state; the value is stored when the dialog closes.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            FastLogUtils.iF(TAG, "never ask onCheckedChanged KEY_CHECK_INSTALL_MINI_GAMES_NEVER_ASK:$isChecked")
            neverAskAgain = isChecked
        }
    }

    companion object {
        private const val TAG = "MiniGamesHelper"

        /**
         * Router "InstallMiniGamesChecker": shows the install guide when the mini games app is not
         * installed; an installed app needs nothing more.
         */
        fun isMiniGamesInstalled(activity: Activity) {
            // A missing launch intent is taken to mean the app is not installed; each call builds
            // a new helper with openAfterInstall false.
            if (activity.packageManager.getLaunchIntentForPackage("com.petal.litegames") == null) {
                MiniGamesHelper(activity).showInstallGuide(activity, "com.petal.litegames")
            }
        }

        /**
         * Router "LaunchMiniGame".
         */
        fun launchMiniGame(activity: Activity) {
            startMiniGames(activity)
        }

        /**
         * Starts the installed mini games app in its own task, as ConnectCallback.onConnectionLost
         * does after an install.
         */
        fun startMiniGames(activity: Activity) {
            // Returns silently when the app has no launch intent; only ActivityNotFoundException
            // from the start call is caught.
            val packageIntent = activity.packageManager.getLaunchIntentForPackage("com.petal.litegames") ?: return
            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            packageIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            try {
                ActivityNavigator.startContextActivity(activity, packageIntent)
            } catch (e: ActivityNotFoundException) {
                FastLogUtils.eF(TAG, "jump to miniGames failed ,activity not found.")
            }
        }
    }
}
