/*
 * Routes layer data requests to MapLayerDataInterface handlers kept in a map keyed by a
 * caller-chosen long; lookup, registration and removal all share the class lock.
 */
package com.baidu.mapcomplatform.comjni.map.basemap;

import android.os.Bundle;
import android.util.LongSparseArray;

public class BaseMapCallback {

    private static LongSparseArray<MapLayerDataInterface> layerDataInterfaces = new LongSparseArray<>();

    public synchronized static int ReqLayerData(Bundle reqBundle, long nLayerId, int nType, Bundle outBundle){

        int ret = 0;

        int size = layerDataInterfaces.size();
        // Scans in ascending key order and asks only the first handler that claims the layer;
        // returns 0 if none does, for example when no handlers are registered.
        for(int i = 0; i < size; ++i) {
            MapLayerDataInterface dataInterface = layerDataInterfaces.valueAt(i);
            if(dataInterface != null && dataInterface.hasLayer(nLayerId)){
                ret = dataInterface.mapLayerDataReq(reqBundle, nLayerId, nType, outBundle);
                break;
            }
        }

        return ret;
    }

    public synchronized static void addLayerDataInterface(long k, MapLayerDataInterface v){
        layerDataInterfaces.put(k, v);
    }

    public synchronized static void removeLayerDataInterface(long k){
        layerDataInterfaces.remove(k);
    }

}
