/*
 * Describes one domain's certificate text and whether it has expired; any field may be null.
 */
package com.syvonix.lib.applet.rest.model

data class DomainCrtResp(
    val domain: String?,
    val crt: String?,
    val expired: Boolean?
)
