/*
 * Builds the store path as a slash, the product identification, then "/store".
 */
package com.syvonix.lib.applet.store

import com.syvonix.lib.applet.utils.StorageUtil

internal object StorePathProvider : () -> String {

    override fun invoke(): String {
        return "/${StorageUtil.getProductIdentification2()}/store"
    }
}
