/*
 * Draws one path on a Huawei map as three overlays built from the same points: a border polyline,
 * a main polyline, and a route line that carries arrows and segment labels. The constructor adds
 * all three hidden, and apply then passes a PolylineOption through the setters before either
 * replacing the points or just showing the overlays. Points and pointCount are shared state:
 * pointCount sets how many segment colors setColorValues keeps, so it must be updated before
 * colors are applied. When the map is null or the point list is empty, no overlay exists and most
 * setters return without effect.
 */
package com.huawei.ascf.components.map.entity;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.components.map.MapUtils;
import com.huawei.ascf.components.map.options.PolylineOption;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.adv.model.RouteLineOptions;
import com.huawei.hms.maps.model.Dash;
import com.huawei.hms.maps.model.Gap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.PatternItem;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineEx {
    private Polyline mainLine;
    private Polyline borderLine;
    private RouteLine routeLine;
    /**
     * Stays -1 until apply copies the option's id.
     */
    private int id = -1;
    /**
     * The starting values matter because setDotted and setArrow return early when asked for the
     * current value, so a new line begins solid and with arrows.
     */
    private boolean dotted = false;
    private boolean arrow = true;
    private int zIndex = 0;
    /**
     * Starts empty so that isSamePoints and apply have something to compare against even when the
     * constructor returned early.
     */
    private List<CommonLatLng> points = new ArrayList<>();

    public PolylineEx(HuaweiMap aMap, List<CommonLatLng> points) {
        if (aMap == null) {
            return;
        }
        if (CollectionUtil.isEmpty(points)) {
            return;
        }
        PolylineOptions mainOption = new PolylineOptions();
        PolylineOptions borderOptions = new PolylineOptions();
        RouteLineOptions routeLineOptions = new RouteLineOptions();
        List<LatLng> latLngs = toLatLngs(points);
        pointCount = points.size();
        mainOption.addAll(latLngs);
        borderOptions.addAll(latLngs);
        routeLineOptions.addAll(latLngs);
        this.points = points;
        mainOption.visible(false);
        borderOptions.visible(false);
        routeLineOptions.visible(false);
        // The overlays are added hidden so that none appears until apply or updatePoints calls
        // setVisible(true).
        borderLine = aMap.addPolyline(borderOptions);
        mainLine = aMap.addPolyline(mainOption);
        routeLine = MapUtils.toHuaweiMapEx(aMap).addRouteLine(routeLineOptions);
        routeLine.setClickable(true);
        MapUtils.resetRouteLineColor(routeLine);
    }

    private void updatePoints(List<CommonLatLng> points) {
        List<LatLng> latLngs = toLatLngs(points);
        // The lines are hidden while their points change and then shown again, which also makes
        // them visible if they had never been shown.
        setVisible(false);
        if (mainLine != null) {
            mainLine.setPoints(latLngs);
        }
        if (borderLine != null) {
            borderLine.setPoints(latLngs);
        }
        if (routeLine != null) {
            routeLine.setPoints(latLngs);
        }
        setVisible(true);
    }

    /**
     * Number of points last stored; a line of n points has n - 1 segments, which is how many
     * colors setColorValues keeps.
     */
    private int pointCount = 0;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        // The z-index is stored even when the overlays are missing, and all three overlays get the
        // same value.
        if (mainLine == null || borderLine == null || routeLine == null) {
            return;
        }
        this.borderLine.setZIndex(zIndex);
        this.mainLine.setZIndex(zIndex);
        this.routeLine.setZIndex(zIndex);
    }

    public void setWidth(float mainLineWidth, float borderWidth) {
        if (mainLine == null) {
            return;
        }
        setMainLineWidth(mainLineWidth);
        // The route line is resized only while arrows are on, to twice the main width through
        // setRouteLineWidth; with arrows off it keeps the width setArrow gave it.
        if (arrow) {
            // 显示箭头
            setRouteLineWidth(((int) mainLineWidth));
        }
        setBorderLineWidth(mainLineWidth, borderWidth);
    }

    public void setColorValues(List<Integer> colorList) {
        if (mainLine == null) {
            return;
        }
        if (CollectionUtil.isEmpty(colorList)) {
            return;
        }
        // One color per segment: with 5 points and colors [a, b], missingCount is 5 - 2 - 1 = 2
        // and the list becomes [a, b, b, b]. The colors are appended to the caller's list, so that
        // list must accept add.
        if (colorList.size() < pointCount - 1) {
            Integer lastColor = colorList.get(colorList.size() - 1);
            // 用最后一个颜色补齐剩余线段
            int missingCount = pointCount - colorList.size() - 1;
            for (int i = 0; i < missingCount; i++) {
                colorList.add(lastColor);
            }
            mainLine.setColorValues(colorList);
        } else {
            // Extra colors are dropped, so 5 points and 6 colors keep the first 4.
            mainLine.setColorValues(colorList.subList(0, Math.min(pointCount - 1, colorList.size())));
        }
    }

    public void setSegmentTexts(List<PolylineOption.SegmentText> list) {
        if (routeLine == null) {
            return;
        }
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // Labels and indices run in parallel: each text adds one label and two indices, so texts
        // spanning (0, 2) and (2, 5) give indices [0, 2, 2, 5].
        List<String> labels = new ArrayList<>();
        List<Integer> labelsIndex = new ArrayList<>();
        for (PolylineOption.SegmentText mSegmentText : list) {
            labels.add(mSegmentText.getName());
            labelsIndex.add(mSegmentText.getStartIndex());
            labelsIndex.add(mSegmentText.getEndIndex());
        }
        routeLine.setLabelsText(labels, labelsIndex, "EN", false);
    }

    public void setDotted(boolean dotted) {
        if (mainLine == null) {
            return;
        }
        if (borderLine == null) {
            return;
        }
        if (dotted == this.dotted) {
            return;
        }
        this.dotted = dotted;
        List<PatternItem> patternItemList = new ArrayList<>();
        patternItemList.add(new Dash(20));
        patternItemList.add(new Gap(20));
        mainLine.setPattern(patternItemList);
        borderLine.setPattern(patternItemList);
        // Dotted keeps the pattern of a 20 dash and a 20 gap; solid removes the Gap at index 1,
        // leaving a lone Dash(20).
        if (dotted) {
            borderLine.setPattern(patternItemList);
            mainLine.setPattern(patternItemList);
        } else {
            // 实线
            patternItemList.remove(1);
            borderLine.setPattern(patternItemList);
            mainLine.setPattern(patternItemList);
        }
    }

    public void setBorderColor(String borderColor) {
        if (borderLine == null) {
            return;
        }
        // The border defaults to white here and the main line to black in setLineColor, through
        // parseColorOrDefault.
        borderLine.setColor(ColorUtil.parseColorOrDefault(borderColor, Color.WHITE));
    }

    public void remove() {
        if (borderLine != null) {
            borderLine.remove();
        }
        if (mainLine != null) {
            mainLine.remove();
        }
        if (routeLine != null) {
            routeLine.remove();
        }
    }

    private void setRouteLineWidth(float width) {
        if (routeLine == null) {
            return;
        }
        // Negative widths are clamped to 0; otherwise the route line is drawn twice as wide, so 6
        // becomes 12.
        if (width < 0) {
            routeLine.setWidth(0);
            return;
        }
        routeLine.setWidth(width * 2);
    }

    private void setVisible(boolean visible) {
        if (mainLine != null) {
            mainLine.setVisible(visible);
        }
        if (borderLine != null) {
            borderLine.setVisible(visible);
        }
        if (routeLine != null) {
            routeLine.setVisible(visible);
        }
    }

    public void setLineColor(@Nullable String color) {

        if (mainLine == null) {
            return;
        }
        mainLine.setColor(ColorUtil.parseColorOrDefault(color, Color.BLACK));
    }

    public void setArrow(boolean arrow, float width) {
        if (arrow == this.arrow) {
            return;
        }
        this.arrow = arrow;
        if (routeLine != null) {
            // With arrows on, width 6 gives 12 and a negative width gives 0.1; with arrows off,
            // the route line is set to 0.1 whatever the width.
            routeLine.setWidth(arrow ? (width) < 0 ? 0.1f : width * 2 : 0.1f);
        }
    }

    /**
     * Compares with the points last stored by the constructor or apply, or with an empty list when
     * none were stored.
     */
    public boolean isSamePoints(@Nullable List<CommonLatLng> points) {
        return CollectionUtil.listsEqual(this.points, points);
    }

    public void setTextStyle(PolylineOption.TextStyle textStyle) {
        if (routeLine == null) {
            return;
        }
        // Only set fields are applied: empty color strings and a font size of 0 or less leave the
        // route line's current label style unchanged.
        if (!StringUtils.isEmpty(textStyle.getTextColor())) {
            routeLine.setLabelsColor(ColorUtil.parseColorOrZero(textStyle.getTextColor()), true);
        }
        if (!StringUtils.isEmpty(textStyle.getStrokeColor())) {
            routeLine.setLabelsStrokeColor(ColorUtil.parseColorOrZero(textStyle.getStrokeColor()), true);
        }

        if (textStyle.getFontSize() > 0) {
            routeLine.setLabelsSize(textStyle.getFontSize(), true);
        }
    }

    private void setMainLineWidth(float mainLineWidth) {
        if (mainLine == null) {
            return;
        }
        if (mainLineWidth < 0) {
            mainLine.setWidth(0);
            return;
        }
        mainLine.setWidth(mainLineWidth);
    }

    private void setBorderLineWidth(float mainLineWidth, float borderWidth) {
        if (borderLine == null) {
            return;
        }
        // The border is the main width plus borderWidth on each side, so main 6 and border 2 give
        // 10; if either value is negative, the border collapses to 0.
        if (mainLineWidth < 0 || borderWidth < 0) {
            borderLine.setWidth(0);
            return;
        }
        borderLine.setWidth(mainLineWidth + (2 * borderWidth));
    }

    public PolylineEx apply(PolylineOption polylineOption) {
        if (polylineOption == null) {
            return this;
        }
        if (this.id != polylineOption.getId()) {
            this.id = polylineOption.getId();
        }
        setZIndex(polylineOption.getzIndex());
        setLineColor(polylineOption.getColor());
        // New points are stored before the colors, which are sized by their count.
        boolean newPoints = polylineOption.getPoints() != null
            && !CollectionUtil.listsEqual(polylineOption.getPoints(), points);
        // Option points that are null, or equal to the stored ones, keep the current points and
        // pointCount.
        if (newPoints) {
            points = polylineOption.getPoints();
            pointCount = points.size();
        }
        setColorValues(polylineOption.getColorList());
        setDotted(polylineOption.isDottedLine());
        setTextStyle(polylineOption.getTextStyle());
        setSegmentTexts(polylineOption.getSegmentTexts());
        setWidth(polylineOption.getWidth(), polylineOption.getBorderWidth());
        setBorderColor(polylineOption.getBorderColor());
        setArrow(polylineOption.showArrowLine(), polylineOption.getWidth());
        // New points go through updatePoints; otherwise the overlays are just shown, which the
        // first apply needs because the constructor left them hidden.
        if (newPoints) {
            updatePoints(points);
        } else {
            setVisible(true);
        }
        return this;
    }

    public int getId() {
        return id;
    }

    private List<LatLng> toLatLngs(List<CommonLatLng> points) {
        List<LatLng> latLngs = new ArrayList<>();
        // Converts the points in order, one LatLng per element, so index i of the result matches
        // index i of the input.
        for (int i = 0; i < points.size(); i++) {
            latLngs.add(points.get(i).toLatLng());
        }
        return latLngs;
    }
}
