package com.syvonix.lib.applet.modules.shortcut

/** A host class, named in FinAppConfig, that adds applet shortcuts to the launcher. */
interface ShortcutHandler
