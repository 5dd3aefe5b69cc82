/*
 * Declares the J2V8 engine contract on top of IJSEngine: audio buffers that are created, filled
 * frame by frame and released, plus script execution with an optional result callback.
 */
package com.syvonix.lib.applet.service.j2v8

import android.webkit.ValueCallback

import androidx.annotation.Keep

import com.syvonix.lib.applet.service.IJSEngine

interface IJ2V8Engine : IJSEngine {

    @Keep
    fun createAudioDataBuffer(size: Int)

    @Keep
    fun releaseAudioDataBuffer()

    @Keep
    fun injectAudioDataBuffer(target: String, buffer: ByteArray, isLastFrame: Boolean)

    fun executeJavaScript2(script: String, sourceUrl: String?, callback: ValueCallback<String>? = null)
}
