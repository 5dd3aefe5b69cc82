package com.syvonix.lib.applet.surface

import android.view.Surface
import com.syvonix.lib.applet.utils.Size

/**
 * Provides a Surface for rendering and expose its size.
 */
interface RenderSurfaceProvider {
    val surface: Surface
    /**
     * Size is reported alongside the surface, which does not expose its own dimensions.
     */
    val size: Size
}
