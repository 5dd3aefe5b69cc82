/*
 * Holds an applet start path and query string, both nullable, behind read-only getters.
 */
package com.syvonix.lib.applet.model

data class StartParams(
    private val path: String?,
    private val query: String?
) {

    fun getPath(): String? = path

    fun getQuery(): String? = query
}
