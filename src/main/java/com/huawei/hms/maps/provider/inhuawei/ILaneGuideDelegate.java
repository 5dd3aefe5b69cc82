package com.huawei.hms.maps.provider.inhuawei;

import android.util.Pair;

import com.huawei.hms.maps.adv.model.GuideArrowOptions;
import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.adv.model.TrafficColorRelation;
import com.huawei.hms.maps.adv.model.TrafficFragment;
import com.huawei.hms.maps.LaneTrafficColorRelation;
import com.huawei.hms.maps.LaneTrafficFragment;
import com.huawei.hms.maps.MapLaneGuide;
import com.huawei.hms.maps.foundation.utils.ObjectCheckUtil;
import com.huawei.hms.maps.foundation.utils.RequestBodyJsonUtil;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.provider.listener.IOnRenderLaneGuideListener;
import com.huawei.hms.maps.provider.util.LatLngUtil;
import com.huawei.hms.maps.provider.utils.LaneGuideConvertUtil;
import com.huawei.hms.maps.utils.LogM;
import com.huawei.map.mapapi.HWMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the LaneGuideDelegate class.
 *
 */
public class ILaneGuideDelegate {

    /**
     * Every accessor below checks this for null, logs a warning and returns a neutral value
     * instead of throwing: 0, false, an empty list, an empty string or a 0,0 position. The setters
     * simply return.
     */
    private MapLaneGuide mLaneGuide;

    /**
     * Held weakly, so this delegate does not keep the map delegate alive. remove() skips
     * unregistering once it has been collected.
     */
    private WeakReference<IHuaweiMapDelegate> delegateRef;

    /**
     * Constructor, to assign the mLaneGuide and delegateRef values.
     *
     * @param laneGuide mLaneGuide instance
     * @param delegate map delegate, held weakly.
     */
    public ILaneGuideDelegate(MapLaneGuide laneGuide, IHuaweiMapDelegate delegate) {
        this.mLaneGuide = laneGuide;
        this.delegateRef = new WeakReference<>(delegate);
    }

    /**
     * Append lane segment to the map.
     *
     * @param options lane option.
     * @param listener listener.
     */
    public void appendLaneSegments(LaneGuideOptions options, final IOnRenderLaneGuideListener listener) {
        // A null options still reports failure through the listener, so the listener must be
        // non-null on every path.
        if (options == null) {
            LogM.w("ILaneGuideDelegate", "option is null");
            listener.onRenderLaneGuide(false);
            return;
        }
        // The public options are turned into the engine's LaneGuideOptions by a JSON round trip.
        // If that yields null, the lane number copy is skipped and null is passed on to the
        // engine.
        String jsonStr = RequestBodyJsonUtil.toJson(options);
        com.huawei.map.mapapi.model.LaneGuideOptions hwLaneOptions =
            RequestBodyJsonUtil.fromJson(jsonStr, com.huawei.map.mapapi.model.LaneGuideOptions.class);
        List<LaneSegment> options1LaneSegments = options.getLaneSegments();
        if (hwLaneOptions != null) {
            List<com.huawei.map.mapapi.model.LaneSegment> laneOption2LaneSegments = hwLaneOptions.getLaneSegments();
            if (options1LaneSegments != null && laneOption2LaneSegments != null) {
                // lane numbers are copied over separately from the JSON conversion
                for (int i = 0; i < options1LaneSegments.size(); i++) {
                    // Reads the converted list at the source index, so both lists must have the
                    // same length and order. For example, three source segments need three
                    // converted ones.
                    com.huawei.map.mapapi.model.LaneSegment laneOption2Segment = laneOption2LaneSegments.get(i);
                    if (laneOption2Segment != null) {
                        LaneSegment options1Segment = options1LaneSegments.get(i);
                        if (options1Segment != null && options1Segment.getLaneNums() != null) {
                            // Segments that are null on either side or have no lane numbers keep
                            // whatever the JSON conversion produced.
                            laneOption2Segment.addLaneNumbers(options1Segment.getLaneNums().toArray(new Integer[0]));
                        }
                    }
                }
            }
        }
        // Success is reported only through the engine's append callback, which forwards its flag
        // unchanged.
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            listener.onRenderLaneGuide(false);
            return;
        }
        mLaneGuide.appendLaneSegments(hwLaneOptions, new HWMap.OnLaneGuideAppendListener() {
            @Override
            public void onAppendLaneGuide(boolean isSuccess) {
                listener.onRenderLaneGuide(isSuccess);
            }
        });
    }

    /**
     * Checks whether the given delegate has the same lane element ID.
     *
     * @param laneGuideObj ILaneGuideDelegate type parameter.
     * @return true if the IDs are equal, else false.
     */
    public boolean equalsRemote(ILaneGuideDelegate laneGuideObj) {
        LogM.d("ILaneGuideDelegate", "equalsRemote: ");
        // False when this side has no lane guide or the other delegate is null.
        if (ObjectCheckUtil.isNull("ILaneGuideDelegate", mLaneGuide, "mLaneGuide")) {
            return false;
        }
        if (laneGuideObj == null) {
            return false;
        }
        // A delegate with no lane guide gives an empty ID and so matches only an ID that is itself
        // empty.
        return laneGuideObj.getId().equals(mLaneGuide.getId());
    }

    /**
     * Returns the dynamic arrows information.
     *
     * @return List<Pair<LatLng, Float>> type parameter.
     */
    public List<Pair<LatLng, Float>> getDynamicArrowsInfo() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return new ArrayList<Pair<LatLng, Float>>();
        } else {
            return LaneGuideConvertUtil.toDynamicArrowsInfo(mLaneGuide.getDynamicArrowsInfo());
        }
    }

    /**
     * Returns the entrance angle.
     *
     * @return double entrance angle.
     */
    public double getEntranceAngle() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            // When there is no lane guide the angle reads as 0.0, and the fill and stroke colors
            // below read as 0.
            return 0.0;
        }
        return mLaneGuide.getEntranceAngle();
    }

    /**
     * Returns the entrance position.
     *
     * @return LatLng entrance position.
     */
    public LatLng getEntrancePosition() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            // A missing lane guide reads as 0,0, which is also a real coordinate, so the value
            // alone does not show that the guide was absent.
            return new LatLng(0.0, 0.0);
        } else {
            return LatLngUtil.toLatLng(mLaneGuide.getEntrancePosition());
        }
    }

    /**
     * Returns the fence lines.
     *
     * @return List<List<LatLng>> type parameter.
     */
    public List<List<LatLng>> getFenceLines() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return new ArrayList<List<LatLng>>(0);
        } else {
            return LaneGuideConvertUtil.toLatLngLists(mLaneGuide.getFenceLines());
        }
    }

    /**
     * Returns the fill color.
     *
     * @return int fill color of the lane area.
     */
    public int getFillColor() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return 0;
        }
        return mLaneGuide.getFillColor();
    }

    /**
     * Returns the ID.
     *
     * @return String lane element ID.
     */
    public String getId() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            // Empty rather than null, which equalsRemote relies on when it calls equals on another
            // delegate's ID.
            return "";
        }
        return mLaneGuide.getId();
    }

    /**
     * Returns the lane segments.
     *
     * @return List<LaneSegment> type parameter.
     */
    public List<LaneSegment> getSegments() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return new ArrayList<LaneSegment>();
        } else {
            return LaneGuideConvertUtil.toLaneSegments(mLaneGuide.getSegments());
        }
    }

    /**
     * Returns the stroke color.
     *
     * @return int strokeColor.
     */
    public int getStrokeColor() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return 0;
        }
        return mLaneGuide.getStrokeColor();
    }

    /**
     * Returns the stroke width.
     *
     * @return float Guide line width of a lane element.
     */
    public float getStrokeWidth() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return 0.0f;
        }
        return mLaneGuide.getStrokeWidth();
    }

    /**
     * Returns the tag.
     *
     * @return Object object.
     */
    public Object getTag() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            // An empty string stands in for the tag here, and it cannot be told apart from a tag
            // that was set to an empty string.
            return "";
        }
        return mLaneGuide.getTag();
    }

    /**
     * Returns the turning points.
     *
     * @return List<List<LatLng>> type parameter.
     */
    public List<List<LatLng>> getTurningPoints() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return new ArrayList<List<LatLng>>(0);
        } else {
            return LaneGuideConvertUtil.toLatLngLists(mLaneGuide.getTurningPoints());
        }
    }

    /**
     * Returns the wrapped lane element.
     *
     * @return MapLaneGuide lane element.
     */
    public MapLaneGuide getmLaneGuide() {
        // The only accessor without a null check. It returns null when the delegate was built
        // without a lane guide.
        return mLaneGuide;
    }

    /**
     * Returns whether the fence is displayed automatically.
     *
     * @return An identifying boolean value, true(automatic display) and false(no need for automatic display).
     */
    public boolean isFenceAutoDisplay() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return false;
        }
        return mLaneGuide.isFenceAutoDisplay();
    }

    /**
     * Returns whether the lane element is on the left.
     *
     * @return true（true left, false not left）
     */
    public boolean isLeft() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return false;
        }
        return mLaneGuide.isLeft();
    }

    /**
     * Returns whether the lane element is visible.
     *
     * @return boolean value, true(visible) and false(not visible).
     */
    public boolean isVisible() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return false;
        }
        return mLaneGuide.isVisible();
    }

    /**
     * Remove the lane element from the map.
     */
    public void remove() {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        // The map delegate is unregistered before the element's own remove(). If it has been
        // collected, only the element itself is removed.
        IHuaweiMapDelegate delegate = delegateRef.get();
        if (delegate != null) {
            delegate.removeLaneGuide(mLaneGuide);
        }
        mLaneGuide.remove();
    }

    /**
     * Let the system automatically displays the road lane line according to the navigation location.
     */
    public void setFenceAutoDisplay(boolean enable, GuideArrowOptions enderArrowInfo) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        // The arrow options are converted to the engine's type on each call before being passed on
        // with the flag.
        mLaneGuide.setFenceAutoDisplay(enable, LaneGuideConvertUtil.toGuideArrowOptions(enderArrowInfo));
    }

    /**
     * Set the color of the lane area.
     *
     * @param fillColor   Fill color of the lane area.
     * @param strokeColor Border color of the lane area.
     */
    public void setFillAndStrokeColor(int fillColor, int strokeColor) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setFillAndStrokeColor(fillColor, strokeColor);
    }

    /**
     * Update the navigation location.
     *
     * @param naviLocation The value of NaviLocation
     */
    public void setNaviLocation(float naviLocation) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setNaviLocation(naviLocation);
    }

    /**
     * Set the guide line width of a lane element.
     *
     * @param strokeWidth The value of the strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setStrokeWidth(strokeWidth);
    }

    /**
     * Set the object that is associated with the element.
     *
     * @param tag The value of the tag
     */
    public void setTag(Object tag) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setTag(tag);
    }

    /**
     * Set the object visible in the MapView
     *
     * @param visible The value of the visible
     */
    public void setVisible(boolean visible) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setVisible(visible);
    }

    /**
     * Set the z-index of the lane element.
     *
     * @param zIndex the value of the zIndex
     */
    public void setZIndex(int zIndex) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        mLaneGuide.setZIndex(zIndex);
    }

    /**
     * Set the traffic information, which will display the traffic in the lane element.
     *
     * @param trafficFragments traffic fragments
     */
    public void updateTraffic(List<TrafficFragment> trafficFragments) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        // Each fragment is copied into the engine's LaneTrafficFragment with its indices and
        // colors, keeping list order. trafficFragments must be non-null, and an empty list is
        // passed on as an empty update.
        List<LaneTrafficFragment> trafficFragmentLists = new ArrayList<LaneTrafficFragment>();
        for (int i = 0; i < trafficFragments.size(); i++) {
            TrafficFragment fragment = trafficFragments.get(i);
            trafficFragmentLists.add(new LaneTrafficFragment(fragment.getStartIndex(), fragment.getEndIndex(), fragment.getFragColor(), fragment.getStrokeColor()));
        }
        mLaneGuide.updateTraffic(trafficFragmentLists);
    }

    /**
     * Set the traffic information, which will display the traffic in the lane element.
     *
     * @param trafficFragments traffic fragments
     * @param colorRelation traffic color info
     */
    public void updateTraffic(List<TrafficFragment> trafficFragments, List<TrafficColorRelation> colorRelation) {
        if (mLaneGuide == null) {
            LogM.w("ILaneGuideDelegate", "mLaneGuide is null");
            return;
        }
        List<LaneTrafficFragment> trafficFragmentLists = new ArrayList<LaneTrafficFragment>();
        for (int i = 0; i < trafficFragments.size(); i++) {
            TrafficFragment fragment = trafficFragments.get(i);
            trafficFragmentLists.add(new LaneTrafficFragment(fragment.getStartIndex(), fragment.getEndIndex(), fragment.getFragColor(), fragment.getStrokeColor()));
        }
        // Color relations are copied the same way, in order. colorRelation must be non-null as
        // well.
        List<LaneTrafficColorRelation> colorRelationLists = new ArrayList<LaneTrafficColorRelation>();
        for (TrafficColorRelation relation : colorRelation) {
            colorRelationLists.add(new LaneTrafficColorRelation(relation.getFirstColor(), relation.getSecondColor(), relation.getInsertColor()));
        }
        mLaneGuide.updateTraffic(trafficFragmentLists, colorRelationLists);
    }
}
