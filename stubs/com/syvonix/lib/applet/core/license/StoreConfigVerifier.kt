// Stand-in for the applet SDK's external licence verification (the maker's licence server, not in the tree): every verification refuses.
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
