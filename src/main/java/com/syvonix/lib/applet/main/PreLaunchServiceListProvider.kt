/*
 * Lists the five PreLaunchService subclasses in order, 0 through 4, as the lazy initializer for
 * PreLaunchService.preLaunchServiceClassList.
 */
package com.syvonix.lib.applet.main

internal object PreLaunchServiceListProvider : () -> List<Class<out PreLaunchService>> {
    override fun invoke(): List<Class<out PreLaunchService>> {
        return listOf(
            PreLaunchService.PreLaunchService0::class.java,
            PreLaunchService.PreLaunchService1::class.java,
            PreLaunchService.PreLaunchService2::class.java,
            PreLaunchService.PreLaunchService3::class.java,
            PreLaunchService.PreLaunchService4::class.java
        )
    }
}
