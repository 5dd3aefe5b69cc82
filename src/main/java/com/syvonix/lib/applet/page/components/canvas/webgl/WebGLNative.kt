/*
 * Exposes native WebGL extension calls for vertex array objects and instanced drawing through two
 * interface-typed singletons. The object's init block loads the "webgl" native library before
 * either field is assigned, so the first access to WebGLNative triggers the load. Each interface
 * method logs its name at debug level and passes its arguments unchanged to a private external
 * function of the same name. No checks or conversions happen on the Kotlin side. Callers can reach
 * the native functions only through extOESVertexArrayObject and extANGLEInstancedArrays.
 */
package com.syvonix.lib.applet.page.components.canvas.webgl

import android.util.Log

object WebGLNative {
    private const val TAG = "WebGLNative"
    // extOESVertexArrayObject
    val extOESVertexArrayObject: OESVertexArrayObject

    interface OESVertexArrayObject {
        fun createVertexArrayOES(): Int
        fun deleteVertexArrayOES(va: Int)
        fun isVertexArrayOESv(va: Int): Boolean
        fun bindVertexArrayOES(va: Int)
    }

    /**
     * The body is supplied by the loaded native library, and the private visibility keeps callers
     * on the logging wrappers.
     */
    private external fun createVertexArrayOES(): Int

    private external fun deleteVertexArrayOES(va: Int)

    private external fun isVertexArrayOESv(va: Int): Boolean

    private external fun bindVertexArrayOES(va: Int)

    // extANGLEInstancedArrays
    interface ANGLEInstancedArrays {
        fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int)
        fun drawElementsInstancedANGLE(mode: Int, count: Int, type: Int, offset: Int, primcount: Int)
        fun vertexAttribDivisorANGLE(index: Int, divisor: Int)
    }

    private external fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int)

    private external fun drawElementsInstancedANGLE(mode: Int, count: Int, type: Int, offset: Int, primcount: Int)

    private external fun vertexAttribDivisorANGLE(index: Int, divisor: Int)

    val extANGLEInstancedArrays: ANGLEInstancedArrays

    init {
        // This must run before any external function is called. If the library cannot be loaded,
        // the error is raised while the object initialises, and neither extension field becomes
        // usable.
        System.loadLibrary("webgl")
        extOESVertexArrayObject = object : OESVertexArrayObject {
            override fun createVertexArrayOES(): Int {
                Log.d(TAG, "createVertexArrayOES")
                // The this@WebGLNative qualifier is required. Inside the anonymous object, an
                // unqualified call would resolve to this override and recurse forever.
                return this@WebGLNative.createVertexArrayOES()
            }

            override fun deleteVertexArrayOES(va: Int) {
                Log.d(TAG, "deleteVertexArrayOES")
                this@WebGLNative.deleteVertexArrayOES(va)
            }

            override fun isVertexArrayOESv(va: Int): Boolean {
                Log.d(TAG, "isVertexArrayOESv")
                return this@WebGLNative.isVertexArrayOESv(va)
            }

            override fun bindVertexArrayOES(va: Int) {
                Log.d(TAG, "bindVertexArrayOES")
                this@WebGLNative.bindVertexArrayOES(va)
            }
        }
        extANGLEInstancedArrays = object : ANGLEInstancedArrays {
            override fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int) {
                Log.d(TAG, "drawArraysInstancedANGLE")
                this@WebGLNative.drawArraysInstancedANGLE(mode, first, count, primcount)
            }

            override fun drawElementsInstancedANGLE(
                mode: Int,
                count: Int,
                type: Int,
                offset: Int,
                primcount: Int
            ) {
                Log.d(TAG, "drawElementsInstancedANGLE")
                this@WebGLNative.drawElementsInstancedANGLE(mode, count, type, offset, primcount)
            }

            override fun vertexAttribDivisorANGLE(index: Int, divisor: Int) {
                Log.d(TAG, "vertexAttribDivisorANGLE")
                this@WebGLNative.vertexAttribDivisorANGLE(index, divisor)
            }
        }
    }
}
