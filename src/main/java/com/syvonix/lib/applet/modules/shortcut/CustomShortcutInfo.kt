package com.syvonix.lib.applet.modules.shortcut

/** What the host wants on an applet's launcher shortcut instead of the applet's own name. */
data class CustomShortcutInfo(val title: String?)
