package com.syvonix.lib.applet.modules.ext

/** The action of an intent that asks a running applet screen to go back one step instead of taking the intent as a new launch. */
const val ACTION_APPLET_NAVIGATE_BACK = "com.syvonix.lib.applet.action.NAVIGATE_BACK"

/** Whether [action] is the go-back action (FinAppHomeActivity.onNewIntent: then the new intent is not kept). */
fun matches(action: String?): Boolean = action == ACTION_APPLET_NAVIGATE_BACK
