/*
 * Holds a font size, a font weight string and a color string together.
 */
package com.syvonix.lib.applet.model

data class PlaceholderStyle (
    val fontSize: Float,
    val fontWeight: String,
    val color: String
)
