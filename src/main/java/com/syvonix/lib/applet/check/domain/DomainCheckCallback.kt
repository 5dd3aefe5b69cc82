package com.syvonix.lib.applet.check.domain

/**
 * Told when a URL that a web view of the applet goes to fails the check of its domain against the
 * applet's registered domains (FinHTMLWebLayout shows its error page then).
 */
interface DomainCheckCallback {
    fun onDomainCheck(url: String, result: DomainCheckResult)
}
