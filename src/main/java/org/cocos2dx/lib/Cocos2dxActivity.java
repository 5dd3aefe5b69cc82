package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.GameRuntime;
import com.huawei.fastapp.RenderResultRunnable;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The engine's host object: the game view (a, with the GL surface b), its helpers (video d, edit
 * box f, renderer h) and the debug info panel (i with the rows j to n). The host activity is the
 * static o; the subclass (GameHandle) builds everything when a game runs.
 */
public class Cocos2dxActivity {
    /** Bundle key of the screen mode a game runs in. */
    public static final String g = "rt_screen_mode";

    public static Activity o;

    public RelativeLayout a;
    public Cocos2dxGLSurfaceView b;
    public int[] c;
    public Cocos2dxVideoHelper d;
    public Cocos2dxEditBox f;
    public Cocos2dxRenderer h;
    public LinearLayout i;
    public O000000000 j;
    public O000000000 k;
    public O000000000 l;
    public O000000000 m;
    public O000000000 n;

    /**
     * Runs the task on the game's GL thread; without a GL view it runs on the calling thread.
     */
    public void a(Runnable task) {
        if (b != null) {
            b.queueEvent(task);
        } else {
            task.run();
        }
    }

    /**
     * Asks the engine, on the GL thread, whether the game wants the back and orientation controls.
     */
    public void queryNeedBack(GameRuntime.ToggleCallback callback) {
        if (b != null) {
            a(new RenderResultRunnable(b, callback));
        }
    }

    /** The game view is built by runGame, so there is nothing to create here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    /** Resumes the GL rendering of the game view. */
    public void onResume() {
        if (b != null) {
            b.onResume();
        }
    }

    /** Pauses the GL rendering of the game view. */
    public void onPause() {
        if (b != null) {
            b.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static Context a() {
        return o;
    }

    /**
     * True on an emulator, where the engine asks for a plain RGBA8888/depth16 config.
     */
    public static boolean b() {
        String product = Build.PRODUCT;
        return product != null && (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"));
    }

    /**
     * A row of the debug info panel.
     */
    public static class O000000000 extends TextView {
        public O000000000(Context context) {
            super(context);
        }
    }

    /**
     * Picks the EGL config that matches {red, green, blue, alpha, depth, stencil} best: an exact
     * match first, then the first config that offers at least the asked sizes.
     */
    public static class O0000000000 implements GLSurfaceView.EGLConfigChooser {
        private final int[] attrs;

        public O0000000000(int[] attrs) {
            this.attrs = attrs;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {
                EGL10.EGL_RED_SIZE, attrs[0], EGL10.EGL_GREEN_SIZE, attrs[1], EGL10.EGL_BLUE_SIZE, attrs[2],
                EGL10.EGL_ALPHA_SIZE, attrs[3], EGL10.EGL_DEPTH_SIZE, attrs[4], EGL10.EGL_STENCIL_SIZE, attrs[5],
                EGL10.EGL_NONE
            };
            int[] count = new int[1];
            EGLConfig[] configs = new EGLConfig[16];
            if (!egl.eglChooseConfig(display, spec, configs, configs.length, count) || count[0] == 0) {
                return null;
            }
            int[] value = new int[1];
            for (int idx = 0; idx < count[0]; idx++) {
                boolean exact = true;
                for (int attr = 0; attr < 6 && exact; attr++) {
                    exact = egl.eglGetConfigAttrib(display, configs[idx], spec[attr * 2], value) && value[0] == attrs[attr];
                }
                if (exact) {
                    return configs[idx];
                }
            }
            return configs[0];
        }
    }
}
