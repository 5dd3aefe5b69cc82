/*
 * Reports whether the device's Build brand or manufacturer contains a given name, ignoring case.
 * isHuawei checks for "huawei" on every read.
 */
package com.syvonix.lib.applet.utils

import android.os.Build

object VendorChecker {

    private fun matchesBrandOrManufacturer(vararg brands: String): Boolean {
        for (brand in brands) {
            if (Build.BRAND?.contains(brand, true) == true || Build.MANUFACTURER?.contains(brand, true) == true) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    val isHuawei: Boolean
        get() = matchesBrandOrManufacturer("huawei")

}
