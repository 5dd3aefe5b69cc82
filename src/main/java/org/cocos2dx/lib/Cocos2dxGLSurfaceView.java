package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view; it draws through the Cocos2dxRenderer it is given.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxRenderer a;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        a = renderer;
        setRenderer(renderer);
    }
}
