/*
 * Carries four nullable float values: width, height, left and top.
 */
package com.syvonix.lib.applet.model

data class NativeViewStyle (
    val width: Float?,
    val height: Float?,
    val left: Float?,
    val top: Float?
)
