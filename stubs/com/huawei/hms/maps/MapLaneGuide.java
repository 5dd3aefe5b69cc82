// Stand-in for the map engine's lane guide element: keeps the segments, colours, traffic and flags it is given;
// nothing is drawn, so the derived geometry (arrows, fences, turning points, entrance) is empty.
package com.huawei.hms.maps;

import android.util.Pair;

import com.huawei.map.mapapi.HWMap;
import com.huawei.map.mapapi.model.GuideArrowOptions;
import com.huawei.map.mapapi.model.LaneGuideOptions;
import com.huawei.map.mapapi.model.LaneSegment;

import java.util.ArrayList;
import java.util.List;

public class MapLaneGuide {
    private final String id;
    private final List<LaneSegment> segments = new ArrayList<>();
    private final boolean left;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private boolean visible;
    private int zIndex;
    private Object tag;
    private float naviLocation = -1f;
    private boolean fenceAutoDisplay;
    private GuideArrowOptions enderArrow;
    private boolean removed;
    private List<LaneTrafficFragment> traffic = new ArrayList<>();
    private List<LaneTrafficColorRelation> colorRelations = new ArrayList<>();

    public MapLaneGuide(String id, LaneGuideOptions options) {
        this.id = id;
        this.left = options.isLeft();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
        if (options.getLaneSegments() != null) {
            segments.addAll(options.getLaneSegments());
        }
    }

    public void appendLaneSegments(LaneGuideOptions options, HWMap.OnLaneGuideAppendListener listener) {
        boolean ok = !removed && options != null && options.getLaneSegments() != null;
        if (ok) {
            segments.addAll(options.getLaneSegments());
        }
        if (listener != null) {
            listener.onAppendLaneGuide(ok);
        }
    }

    public String getId() { return id; }
    public List<LaneSegment> getSegments() { return new ArrayList<>(segments); }
    public List<Pair<bdg, Float>> getDynamicArrowsInfo() { return new ArrayList<>(); }
    public double getEntranceAngle() { return 0.0; }

    /** The first point of the first segment, or null without segments. */
    public bdg getEntrancePosition() {
        for (LaneSegment segment : segments) {
            if (!segment.getPoints().isEmpty()) {
                LaneSegment.Point p = segment.getPoints().get(0);
                return new bdg(p.latitude, p.longitude);
            }
        }
        return null;
    }

    public List<List<bdg>> getFenceLines() { return new ArrayList<>(); }
    public List<List<bdg>> getTurningPoints() { return new ArrayList<>(); }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public Object getTag() { return tag; }
    public boolean isFenceAutoDisplay() { return fenceAutoDisplay; }
    public boolean isLeft() { return left; }
    public boolean isVisible() { return visible; }
    public boolean isRemoved() { return removed; }
    public float getNaviLocation() { return naviLocation; }
    public int getZIndex() { return zIndex; }
    public List<LaneTrafficFragment> getTraffic() { return traffic; }
    public List<LaneTrafficColorRelation> getColorRelations() { return colorRelations; }
    public GuideArrowOptions getEnderArrow() { return enderArrow; }

    public void remove() { removed = true; }

    public void setFenceAutoDisplay(boolean enable, GuideArrowOptions arrow) {
        fenceAutoDisplay = enable;
        enderArrow = arrow;
    }

    public void setFillAndStrokeColor(int fill, int stroke) {
        fillColor = fill;
        strokeColor = stroke;
    }

    public void setNaviLocation(float location) { naviLocation = location; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public void setTag(Object tag) { this.tag = tag; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    public void updateTraffic(List<LaneTrafficFragment> fragments) {
        traffic = new ArrayList<>(fragments);
    }

    public void updateTraffic(List<LaneTrafficFragment> fragments, List<LaneTrafficColorRelation> relations) {
        traffic = new ArrayList<>(fragments);
        colorRelations = new ArrayList<>(relations);
    }
}
