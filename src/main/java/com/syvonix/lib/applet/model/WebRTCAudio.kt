/*
 * Pairs an audio id with its parameters, which can be replaced later.
 */
package com.syvonix.lib.applet.model

data class WebRTCAudio(val id: String, var params: WebRTCAudioParams)
