/*
 * Chooses delay once: Main when the main.delay property is on and Main exists and implements
 * Delay, otherwise defaultDelay.
 */
package com.huawei.fastapp

internal val useMainDelay = systemProp("kotlinx.coroutines.main.delay", false)

internal val delay: Delay = initDelay()

@Suppress("DEPRECATION")
private fun initDelay(): Delay {
    if (!useMainDelay) return defaultDelay
    val main = Main
    return if (!main.isMissing && main is Delay) main else defaultDelay
}
