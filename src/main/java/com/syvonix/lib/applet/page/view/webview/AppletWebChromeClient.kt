/*
 * Exposes FinHTMLWebChromeClient as an open, kept class with no behaviour added.
 */
package com.syvonix.lib.applet.page.view.webview

import android.app.Activity
import androidx.annotation.Keep

@Keep
open class AppletWebChromeClient(activity: Activity) : FinHTMLWebChromeClient(activity)
