/*
 * Collects the settings for a lane guide through chained setters that each return this, with
 * getters for reading them back. List fields start as CopyOnWriteArrayList instances; lane
 * segments skip nulls, the point lists stop growing once they reach a size limit, and stroke width
 * is clamped to a fixed range. linkIds replaces its list rather than appending to it.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.bis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaneGuideOptions {
    /**
     * Upper bound for stroke width, applied by strokeWidth().
     */
    private static final float WIDTH_LIMIT = 20f;
    /**
     * Size at which maneuverPoints and laneChangePoints stop accepting more lists.
     */
    private static final int LIST_SIZE_MAX = 100000;

    private List<LaneSegment> mLaneSegments = new CopyOnWriteArrayList<>();
    private boolean mLeft = true;
    private int mFillColor = 0xff00ff00;
    private int mStrokeColor = 0xff00ff00;
    private float mStrokeWidth = 0;
    private boolean mVisible = true;
    private boolean mGradientEffect = false;
    /**
     * Stays at -1 until laneIndex() sets it.
     */
    private int mLaneIndex = -1;
    private int mZIndex = 0;
    private List<List<Float>> mManeuverPoints = new CopyOnWriteArrayList<>();
    private List<List<Float>> mLaneChangePoints = new CopyOnWriteArrayList<>();
    private boolean mIsFiltered = false;
    private List<String> mLinkIds = new CopyOnWriteArrayList<>();

    public LaneGuideOptions() {
    }

    /**
     * Null segments are ignored, so neither addLane overload ever adds null.
     */
    public LaneGuideOptions addLane(LaneSegment laneSegment) {
        if (laneSegment == null) {
            return this;
        }
        mLaneSegments.add(laneSegment);
        return this;
    }

    public LaneGuideOptions addLane(LaneSegment... laneSegments) {
        for (LaneSegment segment : laneSegments) {
            if (segment != null) {
                mLaneSegments.add(segment);
            }
        }
        return this;
    }

    public LaneGuideOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public List<List<Float>> getLaneChangePoints() {
        return mLaneChangePoints;
    }

    public int getLaneIndex() {
        return mLaneIndex;
    }

    /**
     * Like the other list getters, this returns the live list rather than a copy, so changes made
     * through it change these options.
     */
    public List<LaneSegment> getLaneSegments() {
        return mLaneSegments;
    }

    public List<List<Float>> getManeuverPoints() {
        return mManeuverPoints;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public LaneGuideOptions gradientEffect(boolean gradientEffect) {
        mGradientEffect = gradientEffect;
        return this;
    }

    public boolean hasGradientEffect() {
        return mGradientEffect;
    }

    public LaneGuideOptions isFiltered(boolean filtered) {
        mIsFiltered = filtered;
        return this;
    }

    public boolean isLeft() {
        return mLeft;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public LaneGuideOptions laneChangePoints(List<List<Float>> laneChangePoints) {
        // Only the size before adding is checked, so one call can take the list past the limit: at
        // 99,999 entries, adding ten lists leaves 100,009, and only later calls are ignored.
        if (mLaneChangePoints.size() >= LIST_SIZE_MAX) {
            return this;
        }

        if (laneChangePoints != null) {
            mLaneChangePoints.addAll(laneChangePoints);
        }
        return this;
    }

    public LaneGuideOptions laneIndex(int laneIndex) {
        mLaneIndex = laneIndex;
        return this;
    }

    public LaneGuideOptions left(boolean left) {
        mLeft = left;
        return this;
    }

    public LaneGuideOptions linkIds(List<String> linkIds) {
        // Stores the given list itself, even null, replacing the earlier list instead of adding to
        // it; bis.d is given the null case and bis.b the size.
        mLinkIds = linkIds;
        if (null == linkIds) {
            bis.d("LaneGuideOptions", "LaneGuideOptions linkIds is: null");
        } else {
            bis.b("LaneGuideOptions", "LaneGuideOptions linkIds size is:  " + linkIds.size());
        }
        return this;
    }

    public LaneGuideOptions maneuverPoints(List<List<Float>> maneuverPoints) {
        if (mManeuverPoints.size() >= LIST_SIZE_MAX) {
            return this;
        }

        if (maneuverPoints != null) {
            mManeuverPoints.addAll(maneuverPoints);
        }
        return this;
    }

    public LaneGuideOptions strokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    public LaneGuideOptions strokeWidth(float strokeWidth) {
        // Clamps into 0 to WIDTH_LIMIT: 25 becomes 20, -3 becomes 0, and 7.5 stays 7.5.
        mStrokeWidth = Math.max(0.0f, Math.min(strokeWidth, WIDTH_LIMIT));
        return this;
    }

    @Override
    public String toString() {
        return "LaneGuideOptions{" +
            "mLaneSegments=" + mLaneSegments +
            ", mLeft=" + mLeft +
            ", mFillColor=" + mFillColor +
            ", mStrokeColor=" + mStrokeColor +
            ", mStrokeWidth=" + mStrokeWidth +
            ", mVisible=" + mVisible +
            ", mGradientEffect=" + mGradientEffect +
            ", mLaneIndex=" + mLaneIndex +
            ", mZIndex=" + mZIndex +
            ", mManeuverPoints=" + mManeuverPoints +
            ", mLaneChangePoints=" + mLaneChangePoints +
            ", mIsFiltered=" + mIsFiltered +
            ", mLinkIds=" + mLinkIds +
            '}';
    }

    public LaneGuideOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public LaneGuideOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

}
