package com.syvonix.lib.applet.interfaces

/** The host app's native view for the applet "camera" component. */
interface ICamera : INativeView
