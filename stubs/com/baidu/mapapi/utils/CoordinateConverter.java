// Stand-in for the Baidu map SDK's coordinate converter (outside code): converts to BD-09 with the public formulas.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapcomplatform.comjni.tools.JNITools;

public class CoordinateConverter {
    public enum CoordType {
        GPS,
        COMMON,
        BD09LL
    }

    private CoordType mFrom = CoordType.GPS;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    /** The coordinate in BD-09; null when none was given. */
    public LatLng convert() {
        if (mCoord == null) {
            return null;
        }
        double[] out;
        switch (mFrom) {
            case GPS:
                out = JNITools.wgsToBaidu(mCoord.latitude, mCoord.longitude);
                break;
            case COMMON:
                out = JNITools.gcjToBaidu(mCoord.latitude, mCoord.longitude);
                break;
            default:
                out = new double[]{mCoord.latitude, mCoord.longitude};
        }
        return new LatLng(out[0], out[1]);
    }
}
