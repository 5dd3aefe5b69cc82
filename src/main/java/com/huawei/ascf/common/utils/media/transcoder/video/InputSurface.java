package com.huawei.ascf.common.utils.media.transcoder.video;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeException;

/**
 * InputSurface represent the input Surface which the decode stage connect to me throw authorizing decodec to output surface
 * And encode will use this surface as the input surface.
 * so InputSurface apply the EGL resource, connecting decode and encode,
 **/
class InputSurface {
    @Nullable
    private EGLDisplay display = null;
    @Nullable
    private EGLContext context = null;
    @Nullable
    private EGLSurface eglSurface = null;
    @Nullable
    private Surface windowSurface;

    /**
     * Create a InputSurface.
     *
     * @param surface the window surface to render into
     */
    InputSurface(@Nullable Surface surface) {
        // EGL setup needs a window surface, so a null one fails before any EGL call is made.
        if (surface == null) {
            throw new MediaTranscodeException("surface is null");
        }
        windowSurface = surface;
        initEgl();
    }

    /**
     * Checks for EGL errors.
     */
    private void checkEglError() {
        boolean hasError = false;
        // Drains every pending error so a stale one cannot fail a later check. The error codes
        // themselves are discarded.
        while (EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
            hasError = true;
        }
        if (hasError) {
            throw new MediaTranscodeException("EGL error encountered (see log)");
        }
    }

    /**
     * Creates EGL surface associated with the Surface.
     */
    private void initEgl() {
        // Order matters: display, then config, then context, then window surface; each step needs
        // the one before.
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new MediaTranscodeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major version goes to version[0] and the minor to version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new MediaTranscodeException("unable to initialize EGL14");
        }
        // RGB 8-8-8 with ES 2.0 rendering. EGL_RECORDABLE_ANDROID asks for a config whose surface
        // can feed a video encoder.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // At most one matching config is requested, and configs[0] is used for both the context
        // and the surface.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0,
                configs.length, numConfigs, 0)) {
            throw new MediaTranscodeException("unable to find RGB888+recordable ES2 EGL config");
        }
        // Client version 2 matches the ES2 renderable bit in the config.
        int[] attribListCtx = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        };
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attribListCtx, 0);
        checkEglError();
        if (context == null) {
            throw new MediaTranscodeException("null context");
        }
        int[] surfaceAtrri = { EGL14.EGL_NONE
        };
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], windowSurface, surfaceAtrri, 0);
        checkEglError();
        if (eglSurface == null) {
            throw new MediaTranscodeException("surface was null");
        }
    }

    /**
     * Makes our EGL context and surface current.
     */
    void makeCurrent() {
        // Binds the context and surface to the calling thread. GL calls for this surface must then
        // run on that thread.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new MediaTranscodeException("eglMakeCurrent failed");
        }
    }

    /**
     * Discards all resources held by this class, notably the EGL context.  Also releases the
     * Surface that was passed to our constructor.
     */
    void release() {
        // Unbind first if this context is current, so destroying the context and surface is not
        // deferred.
        if (EGL14.eglGetCurrentContext() == context) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, context);
        // This also releases the Surface passed to the constructor; it must not be used
        // afterwards.
        if (windowSurface != null) {
            windowSurface.release();
        }
        // Terminate the display last, after the surface and context are destroyed.
        EGL14.eglTerminate(display);
        display = null;
        context = null;
        eglSurface = null;
        windowSurface = null;
    }

    void unmakeCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new MediaTranscodeException("eglMakeCurrent failed");
        }
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     */
    void swapBuffers() {
        // Queues the rendered frame to the window surface, which is the encoder's input.
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
     */
    void setPresentationTime(long nsecs) {
        // Nanoseconds: at 30 fps the second frame is 33_333_333.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }
}
