package com.syvonix.lib.applet.sdk.location

/** A location client: startLocation begins a run that reports to its callback, stopLocation ends it. */
interface ILocationClient {

    fun startLocation()

    fun stopLocation()
}
