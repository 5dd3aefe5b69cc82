/*
 * Traffic point click callback handed the clicked traffic point.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

import com.huawei.hms.maps.adv.model.TrafficPoi;

public interface IOnTrafficPoiClickListener {
    void onTrafficPoiClick(TrafficPoi trafficPoi);
}
