// Stand-in for the map engine's map object (com.huawei.map.mapapi.HWMap). The native renderer is not part of
// this build: the engine map HuaweiMapEx.getHwMap hands out keeps no rendered state.
package com.huawei.map.mapapi;

public class HWMap {
    /** Told whether segments appended to a lane guide were taken. */
    public interface OnLaneGuideAppendListener {
        void onAppendLaneGuide(boolean isSuccess);
    }
}
