package com.syvonix.lib.applet.check.domain

/**
 * The outcome of checking a URL's domain against the applet's registered domains.
 */
enum class DomainCheckResult {
    LEGAL,
    NOT_REGISTERED,
    BLACK_LIST,
    PORT_EXCEEDS_LIMIT;

    fun isPassed(): Boolean = this == LEGAL

    fun isInBlacklist(): Boolean = this == BLACK_LIST

    fun isNotInDomainList(): Boolean = this == NOT_REGISTERED

    fun isPortExceeded(): Boolean = this == PORT_EXCEEDS_LIMIT
}
