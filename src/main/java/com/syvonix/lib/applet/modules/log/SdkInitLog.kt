package com.syvonix.lib.applet.modules.log

import com.syvonix.lib.applet.client.FinAppConfig

private const val SDK_INIT_TAG = "FinSdkInit"

/** Logs that the SDK has initialized, with its stores and debug mode (no keys or secrets). */
fun logFinSdkInit(finAppConfig: FinAppConfig) {
    val stores = finAppConfig.finStoreConfigs?.joinToString(",") { it.apiServer }
    FLog.i(SDK_INIT_TAG, "init success, stores: [$stores], debug: ${finAppConfig.isDebugMode}")
}
