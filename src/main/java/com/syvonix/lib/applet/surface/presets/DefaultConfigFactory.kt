/*
 * Returns a new SurfaceConfig with both flags set on each call.
 */
package com.syvonix.lib.applet.surface.presets

internal object DefaultConfigFactory : () -> SurfaceConfig {

    override fun invoke(): SurfaceConfig {
        return SurfaceConfig(true, true)
    }
}
