/*
 * Lane guide click callback that answers its caller with a boolean.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

import com.huawei.hms.maps.adv.model.LaneGuide;

public interface IOnLaneGuideClickListener {
    boolean onLaneGuideClick(LaneGuide laneGuide);
}
