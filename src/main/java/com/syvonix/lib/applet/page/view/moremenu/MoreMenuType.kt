package com.syvonix.lib.applet.page.view.moremenu

/** The kind of an entry of the applet's "more" menu. */
enum class MoreMenuType {
    COMMON
}
