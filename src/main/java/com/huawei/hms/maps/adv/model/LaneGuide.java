/*
 * Presents a lane guide to callers by passing its queries and updates through to an
 * ILaneGuideDelegate: adding lane segments, changing colours, width, visibility and z-index,
 * setting the navigation location and updating traffic. Equality is decided by the delegate's
 * equalsRemote, and the hash is derived from the delegate, so two LaneGuide wrappers compare by
 * what their delegates report rather than by identity.
 */
package com.huawei.hms.maps.adv.model;

import android.util.Pair;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.inhuawei.ILaneGuideDelegate;
import com.huawei.hms.maps.provider.listener.IOnRenderLaneGuideListener;

import java.util.List;
import java.util.Objects;

public class LaneGuide {

    /**
     * Never reassigned after construction and not null-checked, so each forwarding call throws if
     * the guide was built with null.
     */
    private ILaneGuideDelegate laneGuideDelegate;

    public LaneGuide(ILaneGuideDelegate laneGuideDelegate) {
        this.laneGuideDelegate = laneGuideDelegate;
    }

    /**
     * The listener is handed to the delegate together with the options; when or whether it is
     * called is up to the delegate.
     */
    public void appendLaneSegments(LaneGuideOptions laneGuideOptions, IOnRenderLaneGuideListener listener) {

        laneGuideDelegate.appendLaneSegments(laneGuideOptions, listener);
    }

    @Override
    public boolean equals(Object object) {
        // Any argument that is not a LaneGuide, null included, gives false without touching the
        // delegate.
        if (object instanceof LaneGuide) {
            ILaneGuideDelegate remoteDelegate = ((LaneGuide) object).laneGuideDelegate;
            return laneGuideDelegate.equalsRemote(remoteDelegate);
        }
        return false;
    }

    public List<Pair<LatLng, Float>> getDynamicArrowsInfo() {
        return laneGuideDelegate.getDynamicArrowsInfo();
    }

    public double getEntranceAngle() {
        return laneGuideDelegate.getEntranceAngle();
    }

    public LatLng getEntrancePosition() {
        return laneGuideDelegate.getEntrancePosition();
    }

    public List<List<LatLng>> getFenceLines() {
        return laneGuideDelegate.getFenceLines();
    }

    public int getFillColor() {
        return laneGuideDelegate.getFillColor();
    }

    public String getId() {
        return laneGuideDelegate.getId();
    }

    public List<LaneSegment> getSegments() {
        return laneGuideDelegate.getSegments();
    }

    public int getStrokeColor() {
        return laneGuideDelegate.getStrokeColor();
    }

    public float getStrokeWidth() {
        return laneGuideDelegate.getStrokeWidth();
    }

    public Object getTag() {
        return laneGuideDelegate.getTag();
    }

    public List<List<LatLng>> getTurningPoints() {
        return laneGuideDelegate.getTurningPoints();
    }

    @Override
    public int hashCode() {
        // Objects.hash over the single delegate gives 31 plus the delegate's own hashCode, or 31
        // when it is null.
        return Objects.hash(laneGuideDelegate);
    }

    public boolean isFenceAutoDisplay() {
        return laneGuideDelegate.isFenceAutoDisplay();
    }

    public boolean isLeft() {
        return laneGuideDelegate.isLeft();
    }

    public boolean isVisible() {
        return laneGuideDelegate.isVisible();
    }

    public void remove() {
        laneGuideDelegate.remove();
    }

    /**
     * The arrow options are sent along with the flag, whether it enables or disables the fence
     * display.
     */
    public void setFenceAutoDisplay(boolean enable, GuideArrowOptions options) {
        laneGuideDelegate.setFenceAutoDisplay(enable, options);
    }

    public void setFillAndStrokeColor(int fillColor, int strokeColor) {
        laneGuideDelegate.setFillAndStrokeColor(fillColor, strokeColor);
    }

    public void setNaviLocation(float naviLocation) {
        laneGuideDelegate.setNaviLocation(naviLocation);
    }

    public void setStrokeWidth(float strokeWidth) {
        laneGuideDelegate.setStrokeWidth(strokeWidth);
    }

    public void setTag(Object tag) {
        laneGuideDelegate.setTag(tag);
    }

    public void setVisible(boolean visible) {
        laneGuideDelegate.setVisible(visible);
    }

    public void setZIndex(int zIndex) {
        laneGuideDelegate.setZIndex(zIndex);
    }

    public void updateTraffic(List<TrafficFragment> trafficFragments) {
        laneGuideDelegate.updateTraffic(trafficFragments);
    }

    /**
     * This overload also passes a list of colour relations along with the fragments.
     */
    public void updateTraffic(List<TrafficFragment> trafficFragments, List<TrafficColorRelation> colorRelations) {
        laneGuideDelegate.updateTraffic(trafficFragments, colorRelations);
    }
}
