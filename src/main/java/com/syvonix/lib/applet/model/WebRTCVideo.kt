/*
 * Pairs a video id and its replaceable parameters with the SurfaceView tied to it.
 */
package com.syvonix.lib.applet.model

import android.view.SurfaceView

data class WebRTCVideo(val id: String, var params: WebRTCVideoParams, val surfaceView: SurfaceView)
