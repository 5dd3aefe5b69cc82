/*
 * Layer data source: hasLayer claims an id, and mapLayerDataReq fills outBundle.
 */
package com.baidu.mapcomplatform.comjni.map.basemap;

import android.os.Bundle;

public interface MapLayerDataInterface {
    boolean hasLayer(long nLayerId);
    int mapLayerDataReq(Bundle reqBundle, long nLayerId, int nType, Bundle outBundle);
}
