/*
 * Reacts to surface events of the video view's TextureView. When the surface becomes available, it
 * is wrapped in a Surface and the view's c() runs on a new background thread. A size change may
 * seek to a stored position and restart playback. On destroy it may notify a listener with the
 * container id and code 1, then calls the view's a(true).
 */
package org.cocos2dx.lib;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public final class O0000 implements TextureView.SurfaceTextureListener {
    public final Cocos2dxVideoView a;

    public O0000(Cocos2dxVideoView videoView) {
        this.a = videoView;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(
        SurfaceTexture surface, int width, int height) {
        
        // Resume playback when playing is wanted and the surface matches the video size.
        boolean isPlaying = a.e == 3;
        boolean isSameSize = a.g == width && a.h == height;
        
        if (a.f != null && isPlaying && isSameSize) {
            int position = a.p;
            // A stored position of 0 skips the seek, and playback starts from wherever the player
            // is.
            if (position != 0) {
                a.seekTo(position);
            }
            a.start();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Cocos2dxVideoView.O0 listener = a.i;
        if (listener != null && a.d == 3) {
            int videoContainerId = a.J;
            ((Cocos2dxVideoHelper.O0000000000) listener).a(videoContainerId, 1);
        }

        a.a(true);
        // Returning false means TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        a.L = new Surface(surface);
        // c() runs on its own thread so it doesn't block the UI thread delivering this callback.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                a.c();
            }
        }).start();
    }
}
