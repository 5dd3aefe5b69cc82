/*
 * Paints a window Surface opaque black by building a temporary EGL display, OpenGL ES 2 context
 * and window surface, clearing and presenting one frame, then releasing them. PlayerOverlayView
 * calls clearSurface with the full-screen player's surface after hiding that player.
 */
package com.syvonix.lib.applet.media.video

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.view.Surface

object EglSurfaceClearer {
    fun clearSurface(surface: Surface?) {
        // A null or released Surface cannot back an EGL window surface, so the call returns
        // without touching EGL.
        if (surface == null || !surface.isValid){
            return
        }
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // Major and minor versions go into slots 0 and 1 of one array and are not read afterward.
        EGL14.eglInitialize(display, version, 0, version, 1)
        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        // Asks for at most one RGBA8888 config that can render OpenGL ES 2; the match count is
        // discarded and slot 0 is used as is.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.size, IntArray(1), 0)
        val eglConfig = configs[0]
        val context = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        val eglSurface = try {
            EGL14.eglCreateWindowSurface(display, eglConfig, surface, intArrayOf(EGL14.EGL_NONE), 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (eglSurface != null) {
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)
            // 清屏为不透明黑色
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            // Presenting the cleared frame is what puts the black on the Surface; the EGL objects
            // are then released in reverse order of creation.
            EGL14.eglSwapBuffers(display, eglSurface)
            EGL14.eglDestroySurface(display, eglSurface)
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
        }
    }
}
