/*
 * Runnable that reads an int result through the surface view's field a via f() and reports it to
 * the toggle callback as two flags.
 */
package com.huawei.fastapp;

import com.cocos.game.GameRuntime;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class RenderResultRunnable implements Runnable {
    public final Cocos2dxGLSurfaceView glSurfaceView;
    public final GameRuntime.ToggleCallback callback;

    public RenderResultRunnable(Cocos2dxGLSurfaceView glSurfaceView, GameRuntime.ToggleCallback callback) {
        this.glSurfaceView = glSurfaceView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int result = glSurfaceView.a.f();
        new StringBuilder().append("result ").append(result);
        // Result 1 gives (false, true), -1 gives (true, false), and any other value, such as 0,
        // gives (true, true).
        boolean resultIsNotOne = result != 1;
        boolean resultIsNotMinusOne = result != -1;
        this.callback.onToggle(resultIsNotOne, resultIsNotMinusOne);
    }
}
