/*
 * Records which implementation classes back native components. Three fixed slots (live player,
 * live pusher, camera) are set one at a time and listed under fixed tag names. A separate map
 * links arbitrary type strings to INativeView classes for lookup, registration and removal.
 */
package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.interfaces.ICamera
import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.sdk.api.INativeViewManager

class NativeViewManagerImpl : INativeViewManager {
    private var livePlayerClass: Class<out ILivePlayer>? = null
    private var livePusherClass: Class<out ILivePusher>? = null
    private var cameraClass: Class<out ICamera>? = null
    private val registerViews: MutableMap<String, Class<out INativeView>> = LinkedHashMap()

    companion object {}

    override fun setLivePlayer(cls: Class<out ILivePlayer>) {
        this.livePlayerClass = cls
    }

    override fun setLivePusher(cls: Class<out ILivePusher>) {
        this.livePusherClass = cls
    }

    override fun setCamera(cls: Class<out ICamera>) {
        this.cameraClass = cls
    }

    override fun getInnerRegisterViews(): Map<String, String> {
        val views = LinkedHashMap<String, String>()
        // Only slots that were set appear, always in the order live-player, live-pusher, camera,
        // with the class's fully qualified name as the value.
        this.livePlayerClass?.let {
            views["live-player"] = it.name
        }
        this.livePusherClass?.let { views["live-pusher"] = it.name }
        this.cameraClass?.let { views.put("camera", it.name) }
        return views
    }

    override fun getRegisterView(type: String): Class<out INativeView>? {
        // Returns null when no class is registered for the type.
        return this.registerViews[type]
    }

    override fun getRegisterViews(): Map<String, Class<out INativeView>> {
        // Returns a copy, so callers cannot change the registry, but as a HashMap it does not keep
        // registration order.
        return HashMap(this.registerViews)
    }

    override fun registerNativeView(type: String, cls: Class<out INativeView>) {
        // Registering an existing type replaces its class.
        this.registerViews[type] = cls
    }

    override fun unregisterNativeView(type: String) {
        this.registerViews.remove(type)
    }
}
