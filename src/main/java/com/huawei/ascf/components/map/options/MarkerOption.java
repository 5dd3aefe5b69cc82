/*
 * Holds the display settings for one map marker, filled by the parser one setter at a time, with
 * the position and z-index held in BaseOption. Width and height are kept as the raw strings the
 * caller sent and are parsed only when read. getMarkerSize turns them into a pixel size capped at
 * 512 on the longer side and caches the first result. The other getters return the stored values,
 * except getRotate, which normalizes the angle.
 */
package com.huawei.ascf.components.map.options;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.components.map.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overlay management entity
 */
@KeepNotProguard
public class MarkerOption extends BaseOption {
    /**
     * Defaults to this instance's hashCode(), so a marker whose JSON carries no id still has a
     * value; the parser overwrites it when an id is given.
     */
    private int id = hashCode();

    /**
     * Kept as the unparsed string; the default "-1" keeps isSizeValid false until both sizes are
     * set to positive values.
     */
    private String width = "-1";

    private String height = "-1";

    private String title;

    private String iconPath;

    private double alpha = 1.0;

    private double rotate = 0.0;

    private boolean clickable = false;

    private JSONObject anchor;

    private JSONObject callout;

    private JSONArray label;

    private boolean joinCluster = false;

    public boolean getJoinCluster() {
        return joinCluster;
    }

    /**
     * Returns null unless both sizes parse to positive values. The first valid call converts the
     * dp sizes to pixels with the given context and caches the result. Later setWidth or setHeight
     * calls do not refresh the cache; only setMarkerSize replaces it.
     */
    @Nullable
    public MarkerSize getMarkerSize(Context context) {
        if (!isSizeValid()) {
            return null;
        }
        if (mMarkerSize == null) {
            mMarkerSize = MarkerSize.createFromDp(context, getOriginalWidth(), getOriginalHeight());
        }
        return mMarkerSize;
    }

    public float getOriginalWidth() {
        return MapUtils.parseSizeValue(width, -1f);
    }

    public float getOriginalHeight() {
        return MapUtils.parseSizeValue(height, -1f);
    }

    public boolean isSizeValid() {
        return getOriginalWidth() > 0 && getOriginalHeight() > 0;
    }

    /**
     * Pixel size capped so the longer side is at most 512 while the aspect ratio is kept, with the
     * shorter side truncated to int. For 1024 by 600 the result is 512 by 300; for 300 by 1024 it
     * is 150 by 512; for 400 by 400 it stays unchanged.
     */
    public static class MarkerSize {
        private MarkerSize(float originWidth, float originHeight) {
            int maxSpan = 512;
            // A square larger than the cap takes this branch, so 600 by 600 becomes 512 by 512.
            if (originWidth >= originHeight && originWidth > maxSpan) {
                width = maxSpan;
                height = (int) (originHeight * maxSpan / originWidth);
            } else if (originWidth < originHeight && originHeight > maxSpan) {
                height = maxSpan;
                width = (int) (originWidth * maxSpan / originHeight);
            } else {
                width = (int) originWidth;
                height = (int) originHeight;
            }
        }

        public int width = 0;

        public int height = 0;

        /**
         * Converts dp to pixels first, so the 512 cap applies to pixels, not to dp.
         */
        public static MarkerSize createFromDp(Context context, float width, float height) {
            int widthPx = DensityUtil.dipToPx(context, width);
            int heightPx = DensityUtil.dipToPx(context, height);
            return new MarkerSize(widthPx, heightPx);
        }

        public static MarkerSize create(float width, float height) {
            return new MarkerSize(width, height);
        }

        public boolean isValid() {
            return width > 0 && height > 0;
        }
    }

    public JSONObject getCallout() {
        return callout;
    }

    private MarkerSize mMarkerSize;

    public int getId() {
        return id;
    }

    public double getAlpha() {
        return alpha;
    }

    public String getIconPath() {
        return iconPath;
    }

    @Nullable
    public JSONArray getLabel() {
        return label;
    }

    /**
     * The stored angle is truncated toward zero to whole degrees before normalizing, so 45.9 is
     * passed on as 45.
     */
    public double getRotate() {
        return MapUtils.normalizeDegrees((float) (int) rotate);
    }

    public JSONObject getAnchor() {
        return anchor;
    }

    public Boolean getClickable() {
        return clickable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setLabel(JSONArray label) {
        this.label = label;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setRotate(double rotate) {
        this.rotate = rotate;
    }

    public void setMarkerSize(MarkerSize markerSize) {
        mMarkerSize = markerSize;
    }

    public void setAnchor(JSONObject anchor) {
        this.anchor = anchor;
    }

    public void setCallout(JSONObject callout) {
        this.callout = callout;
    }

    public void setClickable(Boolean clickable) {
        this.clickable = clickable;
    }

    public void setJoinCluster(boolean joinCluster) {
        this.joinCluster = joinCluster;
    }
}
