/*
 * Holds one FinClipSDKCoreManager, built with a default Builder on the first getSdkCoreManager
 * call and returned unchanged on every later call.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager

class SdkCoreManagerHolder {

    companion object SdkCoreManagerAccess {

        private val finClipSDKCoreManager by lazy {
            FinClipSDKCoreManager.Builder().build()
        }

        fun getSdkCoreManager(): FinClipSDKCoreManager {
            return finClipSDKCoreManager
        }
    }

}
