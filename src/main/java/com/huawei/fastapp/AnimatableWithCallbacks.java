/*
 * Animatable whose callbacks are registered as adapter objects rather than platform callbacks.
 * Each adapter has overridable start and end hooks and, on API 23 and above, lazily creates one
 * platform Animatable2.AnimationCallback that forwards to them.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public interface AnimatableWithCallbacks extends Animatable {
    abstract class AnimationCallbackAdapter {
        public Animatable2.AnimationCallback callback;

        public void onAnimationStart(Drawable drawable) {}

        public void onAnimationEnd(Drawable drawable) {}

        @RequiresApi(23)
        public Animatable2.AnimationCallback getCallback() {
            // The callback is cached in the field, so repeated calls return the same instance and
            // a platform unregister can match the one that was registered.
            if (callback == null) {
                callback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        AnimationCallbackAdapter.this.onAnimationStart(drawable);
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        AnimationCallbackAdapter.this.onAnimationEnd(drawable);
                    }
                };
            }
            return callback;
        }
    }

    void clearAnimationCallbacks();

    void registerAnimationCallback(@NonNull AnimationCallbackAdapter animationCallbackAdapter);

    boolean unregisterAnimationCallback(@NonNull AnimationCallbackAdapter animationCallbackAdapter);
}
