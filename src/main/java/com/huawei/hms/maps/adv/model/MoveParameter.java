/*
 * Holds camera and padding values for a map move, filled either by chained setters that clamp
 * their inputs or by a constructor that stores each value as given.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

public class MoveParameter {
    /**
     * 地图width
     */
    public int mWidth;

    /**
     * padding left
     */
    public int mLeft;
    /**
     * padding top
     */
    public int mTop;
    /**
     * padding right
     */
    public int mRight;
    /**
     * padding bottom
     */
    public int mBottom;
    /**
     * 地图级别
     */
    public float mZoom;
    /**
     * 地图倾斜角度
     */
    public float mTilt;

    /**
     * 车头角度
     */
    public float mBearing;

    /**
     * 地理经纬度
     */
    public LatLng mTarget;

    public MoveParameter() {
    }

    /**
     * @param zoom  地图级别
     * @param tilt  地图倾斜角度
     * @param bear  车头角度
     * @param point 地理经纬度
     */
    public MoveParameter cameraParameter(float zoom, float tilt, float bear, LatLng point) {
        // Zoom is clamped to 2..20 and tilt to 0..90: zoom 25 gives 20 and tilt -5 gives 0, while
        // bearing and target are stored unchecked.
        mZoom = Math.min(Math.max(zoom, 2), 20);
        mTilt = Math.min(Math.max(tilt, 0), 90);
        mBearing = bear;
        mTarget = point;
        return this;
    }

    public MoveParameter padding(int left, int top, int right, int bottom) {
        // Negative padding becomes 0; width() has no such check.
        mLeft = Math.max(left, 0);
        mTop = Math.max(top, 0);
        mRight = Math.max(right, 0);
        mBottom = Math.max(bottom, 0);
        return this;
    }

    public MoveParameter width(int width) {
        mWidth = width;
        return this;
    }

    /**
     * Performs none of the clamping done by cameraParameter and padding, and stores mCenter in
     * mTarget.
     */
    public MoveParameter(int mWidth, int mLeft, int mTop, int mRight, int mBottom, float mZoom, float mTilt,
                         float mBearing, LatLng mCenter) {
        this.mWidth = mWidth;
        this.mLeft = mLeft;
        this.mTop = mTop;
        this.mRight = mRight;
        this.mBottom = mBottom;
        this.mZoom = mZoom;
        this.mTilt = mTilt;
        this.mBearing = mBearing;
        this.mTarget = mCenter;
    }
}
