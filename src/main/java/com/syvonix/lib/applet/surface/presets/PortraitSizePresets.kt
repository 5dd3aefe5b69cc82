/*
 * Portrait 4:3 sizes by name, the landscape pairs with width and height swapped.
 */
package com.syvonix.lib.applet.surface.presets

import com.syvonix.lib.applet.utils.Size

internal object PortraitSizePresets : () -> Map<String, Size> {

    override fun invoke() = mapOf(
        "small" to Size(288, 384),
        "medium" to Size(480, 640),
        "large" to Size(720, 960)
    )
}
