// Stand-in: the maker's external licence verification; no key is made here, so every verification refuses.
package com.syvonix.lib.applet.core.license

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler

/** Checks a store config's licence against the host's verify handler. */
object StoreConfigVerifier {

    @JvmStatic
    fun isKeyNotEmpty(key: String?): Boolean = !key.isNullOrEmpty()

    /** Whether the store config is licensed; always false in this build. */
    @JvmStatic
    fun verify(
        context: Context,
        storeConfig: FinStoreConfig,
        handler: IInitConfigVerifyHandler,
        tempKey: String,
        digestBySHA: String?,
        encodeBySM2: String?
    ): Boolean = false
}
