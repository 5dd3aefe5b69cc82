/*
 * Constants for output surface code: a log tag and a 500 ms timeout.
 */
package com.huawei.fastapp

object OutputSurfaceConfig {
    const val OUTPUT_SURFACE_TAG: String = "OutputSurface"
    const val TIMEOUT_MS: Int = 500

}
