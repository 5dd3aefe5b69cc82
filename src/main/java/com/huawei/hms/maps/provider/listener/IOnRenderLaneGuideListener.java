/*
 * Lane guide render callback told through a boolean whether rendering is on.
 */
package com.huawei.hms.maps.provider.listener;

public interface IOnRenderLaneGuideListener {
    void onRenderLaneGuide(boolean isOnRender);
}
