/*
 * True when any key equals key, ignoring letter case.
 */
package com.syvonix.lib.applet.utils

internal fun Map<String, *>.containsKeyIgnoreCase(key: String): Boolean {
    return keys.any { it.equals(key, true) }
}
