package com.syvonix.lib.applet.interfaces

/** The host app's native view for the applet "live-pusher" component. */
interface ILivePusher : INativeView
