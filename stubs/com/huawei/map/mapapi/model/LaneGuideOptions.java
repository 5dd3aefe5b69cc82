// Stand-in for the map engine's lane guide options. Field names follow the kit's LaneGuideOptions, which
// reaches it as JSON (ILaneGuideDelegate converts by a Gson round trip).
package com.huawei.map.mapapi.model;

import java.util.ArrayList;
import java.util.List;

public class LaneGuideOptions {
    private List<LaneSegment> mLaneSegments = new ArrayList<>();
    private boolean mLeft = true;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private boolean mVisible = true;
    private int mZIndex;

    public List<LaneSegment> getLaneSegments() { return mLaneSegments; }
    public boolean isLeft() { return mLeft; }
    public int getFillColor() { return mFillColor; }
    public int getStrokeColor() { return mStrokeColor; }
    public float getStrokeWidth() { return mStrokeWidth; }
    public boolean isVisible() { return mVisible; }
    public int getZIndex() { return mZIndex; }
}
