/*
 * Video player settings; all fields nullable, and all but videoPlayerId can be reassigned.
 */
package com.syvonix.lib.applet.model

data class WebRTCVideoParams(var domId:String?,var muted:Boolean?,var position:Position?,var src:String?,  val videoPlayerId:String?)
