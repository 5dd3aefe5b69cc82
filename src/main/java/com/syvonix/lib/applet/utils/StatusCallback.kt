/*
 * Single-method callback that receives an integer status through onStatus.
 */
package com.syvonix.lib.applet.utils

interface StatusCallback {
    fun onStatus(status: Int)
}
