// Stand-in for the map kit's marker animation: the end state it leaves the marker in.
package com.huawei.hms.maps.model.animation;

import android.view.animation.Interpolator;

import com.huawei.hms.maps.model.Marker;

public abstract class Animation {
    protected long duration;

    protected Interpolator interpolator;

    protected AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Puts the marker in the end state and tells the listener it started and ended. */
    public void applyTo(Marker marker) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        finish(marker);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    protected abstract void finish(Marker marker);

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
