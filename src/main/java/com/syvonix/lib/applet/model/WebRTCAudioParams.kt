/*
 * Audio player settings; every field nullable, and all but audioPlayerId can be reassigned.
 */
package com.syvonix.lib.applet.model

data class WebRTCAudioParams(
    val audioPlayerId: String?,
    var domId:String?,
    var muted: Boolean?,
    var src: String?

)
