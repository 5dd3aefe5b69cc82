/*
 * Maps the object-fit strings "fill", "cover" and "contain" to an ImageView scale type for images
 * and an AspectRatioFrameLayout resize mode for video, so both scale the same way. fromValue falls
 * back to CONTAIN for any unmatched input, including null.
 */
package com.huawei.ascf.common.widget.video;

import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * object-fit type of video-player component
 */
@OptIn(markerClass = UnstableApi.class)
public enum ObjectFitType {

    FILL("fill",
            ScaleType.FIT_XY,
            AspectRatioFrameLayout.RESIZE_MODE_FILL),
    COVER("cover",
            ScaleType.CENTER_CROP,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
    CONTAIN("contain",
            ScaleType.FIT_CENTER,
            AspectRatioFrameLayout.RESIZE_MODE_FIT);

    private static final String tag = ObjectFitType.class.getSimpleName();
    private final String value;
    private final ScaleType scaleType;
    private final int resizeMode;

    ObjectFitType(String value, ScaleType scaleType, int resizeMode) {
        this.value = value;
        this.scaleType = scaleType;
        this.resizeMode = resizeMode;
    }

    @NonNull
    public static ObjectFitType fromValue(String value) {
        // The match is case-sensitive, so "Cover" is not recognized and yields CONTAIN after a
        // warning.
        for (ObjectFitType scaleType : ObjectFitType.values()) {
            if (scaleType.value.equals(value)) {
                return scaleType;
            }
        }
        AscfTrace.w(tag, "unknown scaleType:" + value);
        return CONTAIN;
    }

    public String getValue() {
        return this.value;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }
}
