/*
 * Builds lane-guide render options from a lane segment parent and picks fill and stroke colors for
 * lane paths. getLaneGuideOptions copies the segments, lane index and side into a LaneGuideOptions
 * and colors it through getLanePathColor. It adds lane-change and turn points when hint points are
 * present. getLanePathColor reads the map's dark mode to choose one of two color tables, and each
 * table maps a traffic status to a pair of color resource ids. The day or night id of each pair is
 * resolved from the application context, and one shared instance is reached through getInstance.
 */
package com.huawei.hms.maps.adv.control;

import android.annotation.SuppressLint;

import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.adv.model.navi.FullScreenHintPoints;
import com.huawei.hms.maps.adv.model.navi.LaneSegmentParent;
import com.huawei.hms.maps.foundation.cache.ContextDataCache;
import com.huawei.hms.maps.utils.LogM;

import java.util.List;
import java.util.Optional;

/**
 * 压盖车道线辅助类
 *
 */
public class LaneGuideHelper {

    private LaneGuideHelper() { }

    /**
     * Resolves the first resource id when the flag is true and the second otherwise, against the
     * app context's resources with a null theme. The two-argument getColor needs API 23, which is
     * why lint is suppressed.
     */
    @SuppressLint("NewApi")
    private int resolveColor(boolean lane, int daySystem, int night) {
        return lane ? ContextDataCache.getAppContext().getResources().getColor(daySystem, null) : ContextDataCache.getAppContext().getResources().getColor(night, null);
    }

    /**
     * 获取实例
     *
     * @return LaneGuideHelper
     */
    public static LaneGuideHelper getInstance() {
        return LaneGuideHelper.InstanceHolder.instance;
    }

    /**
     * 赋值正在使用的车道信息（背景车道线 和 指示车道线）
     *
     * @param laneSegmentParent  laneSegmentParent
     * @param naviMapRenderController naviMapRenderController
     * @return LaneGuideOptions
     */
    @SuppressLint("NewApi")
    public LaneGuideOptions getLaneGuideOptions(LaneSegmentParent laneSegmentParent, NaviMapRenderController naviMapRenderController) {
        LaneSegment[] laneSegments = laneSegmentParent.getLaneSegmentArray();
        // A null or empty segment array yields null instead of options, so callers must handle a
        // missing result.
        if (laneSegments != null && laneSegments.length != 0) {
            // Style 1 matches no case in either color table, so it takes the default pair; with
            // day true, the first id of each pair is resolved.
            int laneStyle = 1;
            int[] ints = getLanePathColor(laneStyle, true, naviMapRenderController);
            LaneGuideOptions laneGuideOptions = new LaneGuideOptions()
                    .addLane(laneSegmentParent.getLaneSegmentArray())
                    .fillColor(ints[0])
                    .strokeColor(ints[1])
                    .laneIndex(laneSegmentParent.getLaneIndex())
                    .gradientEffect(true)
                    .left(laneSegmentParent.isLeft())
                    .strokeWidth(6f);
            // map turns a null hint-point object into an empty Optional, so lane-change and turn
            // points are set only when hint points exist.
            Optional.of(laneSegmentParent).map(LaneSegmentParent::getFullScreenHintPoints).ifPresent(fullScreenHintPoints -> {
                applyHintPoints(laneGuideOptions, fullScreenHintPoints);
            });
            return laneGuideOptions;
        } else {
            return null;
        }
    }

    /**
     * 获取车道线渲染颜色
     *
     * @param trafficStatus          trafficStatus
     * @param day                    day
     * @param naviMapRenderController naviMapRenderController
     * @return int[]
     */
    public int[] getLanePathColor(int trafficStatus, boolean day, NaviMapRenderController naviMapRenderController) {

        // Dark mode picks the dark table. Separately, day picks the first or second id within each
        // pair of that table.
        boolean night = naviMapRenderController.isMapDarkMode();
        LogM.d("LaneGuideHelper", "getLanePathColor, trafficStatus = "+ trafficStatus);
        return night ? getDarkPathColors(trafficStatus, day) : getLightPathColors(trafficStatus, day);
    }

    private static void applyHintPoints(LaneGuideOptions laneChangeLaneOptions, FullScreenHintPoints fullScreenHintPoints) {
        // Both lists are passed on as returned; the turn points become the options' maneuver
        // points.
        List<List<Float>> laneChange = fullScreenHintPoints.getLaneChange();
        List<List<Float>> maneuverPoints = fullScreenHintPoints.getTurnPoint();
        laneChangeLaneOptions.laneChangePoints(laneChange);
        laneChangeLaneOptions.maneuverPoints(maneuverPoints);
    }

    /**
     * Each case puts the fill color at index 0 and the stroke color at index 1. Statuses other
     * than -1 and 2 to 6 share the default pair. Example: status 3 with day true resolves the
     * first id of both case 3 pairs.
     */
    private int[] getLightPathColors(int trafficStatus, boolean day) {
        int[] ints = new int[2];
        // 参数为颜色资源 id：[0] 填充色，[1] 描边色
        switch (trafficStatus) {
            case -1:
                ints[0] = resolveColor(day, 1896221496, 1896221498);
                ints[1] = resolveColor(day, 1896221428, 1896221430);
                break;
            case 2:
                ints[0] = resolveColor(day, 1896221504, 1896221506);
                ints[1] = resolveColor(day, 1896221436, 1896221438);
                break;
            case 3:
                ints[0] = resolveColor(day, 1896221492, 1896221494);
                ints[1] = resolveColor(day, 1896221424, 1896221426);
                break;
            case 4:
                ints[0] = resolveColor(day, 1896221500, 1896221502);
                ints[1] = resolveColor(day, 1896221432, 1896221434);
                break;
            case 5:
                ints[0] = resolveColor(day, 1896221478, 1896221480);
                ints[1] = resolveColor(day, 1896221410, 1896221412);
                break;
            case 6:
                ints[0] = resolveColor(day, 1896221486, 1896221488);
                ints[1] = resolveColor(day, 1896221418, 1896221420);
                break;
            default:
                ints[0] = resolveColor(day, 1896221482, 1896221484);
                ints[1] = resolveColor(day, 1896221414, 1896221416);
                break;
        }

        return ints;
    }

    /**
     * Mirrors getLightPathColors case for case with the dark-mode resource ids, so a given status
     * fills the same slots in either table.
     */
    private int[] getDarkPathColors(int trafficStatus, boolean day) {
        int[] ints = new int[2];

        // 参数为颜色资源 id：[0] 填充色，[1] 描边色
        switch (trafficStatus) {
            case -1:
                ints[0] = resolveColor(day, 1896221497, 1896221499);
                ints[1] = resolveColor(day, 1896221429, 1896221431);
                break;
            case 2:
                ints[0] = resolveColor(day, 1896221505, 1896221507);
                ints[1] = resolveColor(day, 1896221437, 1896221439);
                break;
            case 3:
                ints[0] = resolveColor(day, 1896221493, 1896221495);
                ints[1] = resolveColor(day, 1896221425, 1896221427);
                break;
            case 4:
                ints[0] = resolveColor(day, 1896221501, 1896221503);
                ints[1] = resolveColor(day, 1896221433, 1896221435);
                break;
            case 5:
                ints[0] = resolveColor(day, 1896221479, 1896221481);
                ints[1] = resolveColor(day, 1896221411, 1896221413);
                break;
            case 6:
                ints[0] = resolveColor(day, 1896221487, 1896221489);
                ints[1] = resolveColor(day, 1896221419, 1896221421);
                break;
            default:
                ints[0] = resolveColor(day, 1896221483, 1896221485);
                ints[1] = resolveColor(day, 1896221415, 1896221417);
                break;
        }

        return ints;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on first access to this class, under
     * class-initialization locking.
     */
    static final class InstanceHolder {
        private static final LaneGuideHelper instance = new LaneGuideHelper();
    }

}
