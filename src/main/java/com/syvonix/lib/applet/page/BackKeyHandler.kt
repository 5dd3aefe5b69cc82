package com.syvonix.lib.applet.page

/**
 * The applet's page stack as the back key walks it: the page on top is the current one. The
 * pages are opened by the applet's page loader (navigateTo / redirectTo / switchTab).
 */
class BackKeyHandler {

    private val pages = mutableListOf<Page>()

    val currentPage: Page? get() = synchronized(pages) { pages.lastOrNull() }

    fun findPage(pageId: Int): Page? = synchronized(pages) { pages.firstOrNull { it.pageId == pageId } }

    /** The back key on [page]: true when it is the current page and takes the key itself (see BackHandlingPage). */
    fun handleBackKey(page: Page): Boolean = page is BackHandlingPage && page === currentPage

    /** Back to the first page: every page above it is closed. False when there was none above it. */
    fun backToHome(): Boolean = synchronized(pages) {
        if (pages.size <= 1) return false
        pages.subList(1, pages.size).clear()
        true
    }
}
