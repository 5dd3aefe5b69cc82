/*
 * Route line click callback handed the renderer's route line delegate.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

import com.huawei.hms.maps.provider.inhuawei.IRoutelineDelegate;

public interface IOnRouteLineClickListener {
    void onRouteLineClick(IRoutelineDelegate routeLine);
}
