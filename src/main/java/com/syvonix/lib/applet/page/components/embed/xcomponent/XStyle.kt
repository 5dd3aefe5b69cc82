/*
 * Holds a component's width and height, which the handler converts to pixels with toPixels.
 */
package com.syvonix.lib.applet.page.components.embed.xcomponent

import androidx.annotation.Keep

@Keep
data class XStyle(
        val width: Float,
        val height: Float
)
