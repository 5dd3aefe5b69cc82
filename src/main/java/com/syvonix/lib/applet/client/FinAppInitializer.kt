/*
 * Runs the SDK's startup work through the single entry point start. start sets up logging first,
 * so every later step can log. Only when isFirstInit is true does it run the one-time steps: IPC
 * router, web view setup, native runtime download, gray version loading, process prelaunch,
 * background fetch scheduling and the common event report. On every call it runs the private
 * report and license checks, Retrofit setup and a rebind broadcast. Work handed to runAsync or
 * runWhenIdle is not awaited, so start can return before it finishes.
 */
package com.syvonix.lib.applet.client

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import com.syvonix.lib.applet.component.apm.EventReporter
import com.syvonix.lib.applet.component.backgroundfetch.ApiChecker
import com.syvonix.lib.applet.component.grayversion.GrayVersionManager
import com.syvonix.lib.applet.config.model.SdkKeyInfo
import com.syvonix.lib.applet.component.tbs.EmbeddedPluginInitializer
import com.syvonix.lib.applet.ipc.FinAppAIDLRouter
import com.syvonix.lib.applet.main.PreLaunchService
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.runWhenIdle
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateFactory
import com.syvonix.lib.applet.modules.webview.CookieCleaner
import com.syvonix.lib.applet.net.RetrofitHelper
import com.syvonix.lib.applet.service.j2v8.download.J2V8SoDownloader
import com.syvonix.lib.applet.utils.DeviceInfoUtils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.webview.TbsHelper
import com.syvonix.lib.applet.webview.WebView

internal class FinAppInitializer {

    companion object {
        private const val TAG = "FinAppInitializer"
    }

    private fun checkCallLicenseConfig(finAppManager: FinAppManager) {
        finAppManager.checkLicenseConfigWhenInit()
    }

    /**
     * Reports only if every store config's sdkKey parses to a valid SdkKeyInfo. The first key that
     * fails to parse or is invalid returns early. For example, with two configs whose second key
     * is unparsable, nothing is reported. With no configs the loop is skipped and the report
     * always runs.
     */
    private fun checkCommonApmReport(finAppConfig: FinAppConfig, application: Application) {
        for (storeConfig in finAppConfig.finStoreConfigs) {
            if (SdkKeyInfo.fromSdkKey(storeConfig.sdkKey)?.isValid() != true) {
                return
            }
        }
        EventReporter(application).report()
    }

    private fun checkPrivateApmReport(finAppManager: FinAppManager) {
        finAppManager.checkPrivateApmReportWhenInit()
    }

    private fun downloadJ2V8(context: Context, finAppConfig: FinAppConfig) {
        // Checks for the library built for the device's primary ABI only.
        val hasJ2v8So = StorageUtil.hasJ2v8SoFor(context, DeviceInfoUtils.getPrimaryAbi())
        // Downloads only when the library for that ABI is missing and J2V8 is enabled in the
        // config.
        if (!hasJ2v8So && finAppConfig.isEnableJ2V8) {
            runAsync {
                try {
                    J2V8SoDownloader(context).download()
                } catch (e: Throwable) {
                    FLog.e(TAG, "downloadJ2V8So failed", e)
                }
            }
        }
    }

    private fun initAIDLRouter(application: Application) {
        FinAppAIDLRouter.init(application)
    }

    private fun initBackgroundFetchTask(finAppConfig: FinAppConfig, application: Application) {
        val backgroundFetchPeriod = finAppConfig.backgroundFetchPeriod
        // A period of 0 disables scheduling. Any other value, negative included, is passed to
        // ApiChecker unchanged.
        if (backgroundFetchPeriod != 0) {
            ApiChecker().schedule(backgroundFetchPeriod, application)
        }
    }

    private fun initGrayVersionManager() {
        GrayVersionManager.load()
    }

    private fun initLog(application: Application, finAppConfig: FinAppConfig) {
        // FLog is given a null second argument here, and LogDelegateFactory is set up only after
        // FLog.
        FLog.init(application, null, finAppConfig)
        LogDelegateFactory.initialize(finAppConfig)
    }

    private fun initRetrofit() {
        RetrofitHelper.init()
    }

    private fun initWebView(context: Context, finAppConfig: FinAppConfig) {
        context.runWhenIdle {
            Looper.myQueue().addIdleHandler {
                try {
                    if (finAppConfig.isDebugMode) {
                        WebView.setDebugMode(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning false removes this idle handler after its first run, so debug mode is
                // applied at most once.
                false
            }
        }
        val needToRemoveCookiesDomains = finAppConfig.needToRemoveCookiesDomains
        // Above API 33 the TBS path is skipped without calling the availability check.
        val initTbs = if (Build.VERSION.SDK_INT > 33) {
            false
        } else {
            TbsHelper.Availability.check()
        }
        // Async work is scheduled only if there are domains to clear or TBS should start. For
        // example, on API 34 with null domains nothing runs.
        if (needToRemoveCookiesDomains != null || initTbs) {
            runAsync {
                try {
                    needToRemoveCookiesDomains?.let { CookieCleaner().removeCookies(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (initTbs) {
                    EmbeddedPluginInitializer(context).initialize(finAppConfig)
                }
            }
        }
    }

    private fun preLaunchAppletProcess(finAppConfig: FinAppConfig, context: Context) {
        if (!finAppConfig.isEnablePreNewProcess) {
            return
        }

        // Starts the first service class in preLaunchServiceClassList, and only when
        // isEnablePreNewProcess is set.
        try {
            val intent = Intent(
                context,
                PreLaunchService.preLaunchServiceClassList[0]
            )
            context.startService(intent)
            android.util.Log.d("PreLaunchService", "launch PreLaunchService0")
        } catch (e: Throwable) {
        }
    }

    private fun sendRebindBroadcast(application: Application) {
        val intent = Intent("com.syvonix.lib.applet.ipc.FinAppAIDLService.Rebind")
        // Restricting the intent to this app's package and requiring broadcastPermission limits
        // delivery to this app's receivers that hold that permission.
        intent.setPackage(application.packageName)
        application.sendBroadcast(intent, application.broadcastPermission())
    }

    fun start(
        application: Application,
        finAppConfig: FinAppConfig,
        finAppManager: FinAppManager,
        isFirstInit: Boolean
    ) {
        // Must come first, because the FLog.d call on the next line and later steps depend on the
        // logger.
        initLog(application, finAppConfig)
        FLog.d(TAG, "start $isFirstInit")
        if (isFirstInit) {
            initAIDLRouter(application)
            initWebView(application, finAppConfig)
            downloadJ2V8(application, finAppConfig)
            initGrayVersionManager()
            preLaunchAppletProcess(finAppConfig, application)
            initBackgroundFetchTask(finAppConfig, application)
            checkCommonApmReport(finAppConfig, application)
        }
        // From here down, steps run on every call, whether or not this is the first init.
        checkPrivateApmReport(finAppManager)
        checkCallLicenseConfig(finAppManager)

        initRetrofit()
        sendRebindBroadcast(application)
    }

}
