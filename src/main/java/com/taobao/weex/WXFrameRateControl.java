/*
 * Delivers a callback on every display frame: start posts a frame callback to the current thread's
 * Choreographer, and each callback reposts itself and then notifies the listener until stop
 * removes it. The listener is held weakly, so once it is collected, frames keep being scheduled
 * but nothing is notified.
 */
package com.taobao.weex;

import android.view.Choreographer;

import java.lang.ref.WeakReference;

public class WXFrameRateControl {
    private WeakReference<VSyncListener> listenerRef;
    private final Choreographer choreographer;
    private final Choreographer.FrameCallback frameCallback;

    public WXFrameRateControl(VSyncListener listener) {
        listenerRef = new WeakReference<>(listener);
        choreographer = Choreographer.getInstance();
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Reposting before notifying keeps the loop alive even if onVSync throws.
                choreographer.postFrameCallback(frameCallback);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onVSync();
                }
            }
        };
    }

    public void start() {
        if (choreographer != null) {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public void stop() {
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    public interface VSyncListener {
        void onVSync();
    }
}
