package com.syvonix.lib.applet.externallib.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/** The zoomable image view that also tells a listener of a single tap (the media viewer closes on it). */
public class SubsamplingScaleTapImageView extends SubsamplingScaleImageView {

    /** Told of a single tap on the image. */
    public interface b {
        void onTap();
    }

    public SubsamplingScaleTapImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view takes a single tap as a click once its gestures have not used it for zoom or pan. */
    public void setOnTapListener(b listener) {
        setOnClickListener(listener == null ? null : v -> listener.onTap());
    }
}
