/*
 * Returns a new Regex for digits followed by at least three ampersand separators.
 */
package com.syvonix.lib.applet.util

internal object DelimitedRecordPattern : () -> Regex {

    override fun invoke(): Regex {
        return Regex("^\\d+&.*&.*&.*")
    }
}
