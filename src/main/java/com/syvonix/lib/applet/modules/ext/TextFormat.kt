package com.syvonix.lib.applet.modules.ext

import com.syvonix.lib.applet.client.FinAppClient

/** The text with the host's applet term (FinAppConfig.appletText) in place of the default one. */
fun String.formatText(): String = AppletStringUtils.formatText(this, FinAppClient.finAppConfig?.appletText)

/** A message for the host: the applet term replaced as in [formatText]. */
fun String.formatMessage(): String = formatText()
