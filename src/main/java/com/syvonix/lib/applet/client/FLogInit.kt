package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.modules.log.FLog

/** FLog.init as the SDK's init calls it: logging opens with the log settings of [finAppConfig]. */
internal fun FLog.init(context: Context, appId: String?, finAppConfig: FinAppConfig) {
    init(
        context,
        appId,
        finAppConfig.isEnableLog,
        finAppConfig.logLevel,
        finAppConfig.xLogDir,
        finAppConfig.logMaxAliveSec,
        finAppConfig.isEnableXLogConsole
    )
}
