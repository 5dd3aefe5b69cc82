package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.ICamera
import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.interfaces.INativeView

/** The native views the host app supplies for applet components, by component type. */
interface INativeViewManager {
    fun setLivePlayer(cls: Class<out ILivePlayer>)

    fun setLivePusher(cls: Class<out ILivePusher>)

    fun setCamera(cls: Class<out ICamera>)

    /** The built-in component types that have a view set, with its class name. */
    fun getInnerRegisterViews(): Map<String, String>

    fun getRegisterView(type: String): Class<out INativeView>?

    fun getRegisterViews(): Map<String, Class<out INativeView>>

    fun registerNativeView(type: String, cls: Class<out INativeView>)

    fun unregisterNativeView(type: String)
}
