package com.huawei.ascf.common.utils.media.transcoder.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * The class which the decode extract data got from upstream should be rendered to the surface
 * signal passed to the encode stage and texture which attaches to TextureId get the decode data
 * This is the input of the InputSurface
 * <p>OutputSurface and InputSurface are connected by TextureRender. </p>
 */
class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Guards frameAvailable between the SurfaceTexture callback thread and awaitFrame.
     */
    private final Object frameLock = new Object();

    /**
     * Used to provide input to InputSurface.
     **/
    @Nullable
    Surface surface = null;
    int frameCount = 0;


    @Nullable
    private SurfaceTexture surfaceTexture = null;
    private boolean frameAvailable = false;

    /** Responsible about open gl coding. **/
    @Nullable
    private TextureRender textureRender = null;

    OutputSurface() {
        setup();
    }

    /**
     * The SurfaceTexture wraps the render's texture. Frames the decoder writes into surface land
     * in that texture.
     */
    private void setup() {
        textureRender = new TextureRender();
        textureRender.init();
        surfaceTexture = new SurfaceTexture(textureRender.textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }


    void awaitFrame() throws Exception {
        synchronized (frameLock) {
            // Waits once, for up to 500 ms. A wake-up without a frame also throws.
            while (!frameAvailable) {
                // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                // stalling the ASCF framework if it doesn't arrive.
                frameLock.wait(500);
                if (!frameAvailable) {
                    throw new AscfException("Surface frame wait timed out");
                }
            }
            // Cleared before updateTexImage so the next frame can be signalled while this one is
            // drawn.
            frameAvailable = false;
        }
        if (textureRender != null) {
            textureRender.checkGlError("before updateTexImage");
        }
        if (surfaceTexture != null) {
            // Latches the newest frame into the texture. This needs a GL context current on this
            // thread.
            surfaceTexture.updateTexImage();
        }
    }

    void drawFrame() {
        if (surfaceTexture == null || textureRender == null) {
            return;
        }
        textureRender.drawFrame(surfaceTexture);
    }

    @Nullable
    public Surface getSurface() {
        return surface;
    }

    void release() {
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            // The listener is removed first so no callback arrives after release.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureRender = null;
        surface = null;
    }

    // Called when a new frame is available on the SurfaceTexture.
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            frameCount++;
            // Only one pending frame is tracked. A second frame arriving before awaitFrame
            // consumes the first is logged, not queued; frameCount still counts every callback.
            if (frameAvailable) {
                AscfTrace.e("OutputSurface", "mFrameAvailable already set, frame could be dropped");
            } else {
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }
    }
}
