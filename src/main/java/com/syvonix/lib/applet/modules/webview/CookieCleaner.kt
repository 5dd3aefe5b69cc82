/*
 * Clears, expires and sets cookies in the process-wide WebView CookieManager. Per-URL removal
 * reads the cookie names held for a URL and gets the host variants from getCookieDomains. It then
 * writes an already-expired empty value for each name on each variant and flushes. The other
 * public methods wrap removeAllCookies and setCookie, each followed by a flush.
 */
package com.syvonix.lib.applet.modules.webview

import android.net.Uri
import android.os.AsyncTask
import android.webkit.CookieManager
import android.webkit.ValueCallback

import com.syvonix.lib.applet.modules.log.FLog

open class CookieCleaner {
    companion object CookieCleanerCompanion {
        private const val TAG = "WebViewCookieManager"
    }

    private fun getCookieDomains(url: String): HashSet<String> {
        val cookieDomains = HashSet<String>()
        val uri = Uri.parse(url)
        var mainHost = uri.host
        if (mainHost != null) {
            cookieDomains.add(mainHost)
            cookieDomains.add(".$mainHost")

            val wwwLastIndex = mainHost.lastIndexOf(".")
            val wwwFirstIndex = mainHost.indexOf(".")
            if (wwwFirstIndex != wwwLastIndex) {
                mainHost = mainHost.substring(mainHost.indexOf('.'))
                cookieDomains.add(mainHost)
            }
        }
        return cookieDomains
    }

    fun removeCookies(urls: List<String>) {
        FLog.d(TAG, "removeCookies : $urls")
        urls.forEach {
            removeCookiesForUrl(it)
        }
    }

    private fun flushCookies() {
        // The flush runs on the shared AsyncTask pool, so it does not block the caller.
        AsyncTask.THREAD_POOL_EXECUTOR.execute { CookieManager.getInstance().flush() }
    }

    fun removeAllCookies2(callback: ValueCallback<Boolean>?) {
        val valueCallback = callback ?: ValueCallback<Boolean> { FLog.i("CookieManager", "removeAllCookies:$it") }
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(valueCallback)
        flushCookies()
    }

    fun removeCookiesForUrl(url: String) {
        val cookieManager = CookieManager.getInstance() ?: return
        val cookies = cookieManager.getCookie(url) ?: return
        cookies.split(";").forEach { cookie ->
            val cookieKvParts = cookie.split("=")
            if (cookieKvParts.size < 2) {
                return@forEach
            }
            val cookieDomains = getCookieDomains(url)
            if (cookieDomains.isEmpty()) {
                return@forEach
            }

            cookieDomains.forEach {
                cookieManager.setCookie(
                    it,
                    "${cookieKvParts[0]}=; Expires=Mon, 1 Jan 1970 00:00:00 GMT"
                )
            }
        }
        // Flushes once after all names are expired, on the calling thread.
        cookieManager.flush()
    }

    fun setCookie(url: String, value: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager?.apply {
            removeExpiredCookie()
            setCookie(url, value)
            flush()
        }
    }
}
