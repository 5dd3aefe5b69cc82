package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL callbacks to the engine. c and d are the surface's width and height in pixels, f is
 * the screen mode, g the limit of skipped frames before a warning; o and p are told of surface and
 * frame events.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    public int c;
    public int d;
    public int f;
    public int g;
    public O00000000 o;
    public O000000000 p;

    /** Told when the GL surface is (re)created. */
    public interface O00000000 {
    }

    /** Told when frames are drawn. */
    public interface O000000000 {
    }

    /** Asks the running game's view to draw its next frame. */
    public static void a() {
        Cocos2dxActivity current = Cocos2dxHelper.getCocos2dxActivity();
        if (current != null && current.b != null) {
            current.b.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        c = width;
        d = height;
    }

    /**
     * The engine's answer to queryNeedBack: 1 hides the back control, -1 the orientation control.
     * The native engine is not in this build, so the answer is 0 and both controls stay.
     */
    public int f() {
        return 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
