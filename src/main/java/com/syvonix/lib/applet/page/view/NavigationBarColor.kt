/*
 * Holds a navigation bar's foreground and background color as Int values.
 */
package com.syvonix.lib.applet.page.view

data class NavigationBarColor(val frontColor: Int, val backgroundColor: Int)
