/*
 * Runnable that, when run, calls d() on the field a of the Cocos2dx GL surface view it was given.
 */
package com.huawei.fastapp;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class GLSurfaceRunnable implements Runnable {

    public final Cocos2dxGLSurfaceView surfaceView;

    public GLSurfaceRunnable(Cocos2dxGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void run() {
        this.surfaceView.a.d();
    }
}
