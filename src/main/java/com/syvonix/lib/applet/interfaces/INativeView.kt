package com.syvonix.lib.applet.interfaces

/** A native view that the host app registers for an applet component type (INativeViewManager). */
interface INativeView
