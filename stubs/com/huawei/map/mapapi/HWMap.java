// Stand-in for the map engine's map object (com.huawei.map.mapapi.HWMap). The native renderer is not part of
// this build: the engine map HuaweiMapEx.getHwMap hands out only keeps the info-window adapter it is given.
package com.huawei.map.mapapi;

import android.view.View;

import com.huawei.hms.maps.MapMarker;

public class HWMap {
    private InfoWindowAdapter infoWindowAdapter;

    /** Told whether segments appended to a lane guide were taken. */
    public interface OnLaneGuideAppendListener {
        void onAppendLaneGuide(boolean isSuccess);
    }

    /** Supplies the info window (or only its contents) of an engine marker; null for the default. */
    public interface InfoWindowAdapter {
        View getInfoContents(MapMarker marker);

        View getInfoWindow(MapMarker marker);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }
}
