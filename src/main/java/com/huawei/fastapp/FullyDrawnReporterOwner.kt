/*
 * Exposes a FullyDrawnReporter from whatever component implements this contract.
 */
package com.huawei.fastapp

import androidx.activity.FullyDrawnReporter

internal interface FullyDrawnReporterOwner {
    /**
     * `FullyDrawnReporter` for this implementation.
     */
    val fullyDrawnReporter: FullyDrawnReporter
}
