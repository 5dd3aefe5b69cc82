package com.syvonix.lib.applet.modules.log_delegate

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog

/** Builds the host's log delegate that FinAppConfig names (none when it names none or the class can't be made). */
object LogDelegateFactory {
    private const val TAG = "LogDelegateFactory"

    @Volatile
    var logDelegate: IAppletLogDelegate? = null
        private set

    fun initialize(finAppConfig: FinAppConfig) {
        val className = finAppConfig.logDelegate
        logDelegate = if (className.isNullOrBlank()) {
            null
        } else {
            try {
                Class.forName(className).getDeclaredConstructor().newInstance() as IAppletLogDelegate
            } catch (e: Exception) {
                FLog.e(TAG, "cannot create the log delegate $className", e)
                null
            }
        }
    }
}
