/*
 * Baidu location listener: for each non-null fix it assembles a multi-line text summary of the
 * location, then forwards the fix to the LocationCallBack given at construction.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * MyLocationListenner
 *
 */
public class MyLocationListenner implements BDLocationListener {

    private static final String TAG = "MyLocationListenner";
    /**
     * Receives every non-null fix; the field is public and can be reassigned after construction.
     */
    public LocationCallBack callback;

    public MyLocationListenner(LocationCallBack Callback) {
        this.callback = Callback;

    }

    public interface LocationCallBack {
        void sendLocationMsg(BDLocation location);
        void destroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes are dropped, so the callback never receives null.
        if (location == null) {
            return;
        }
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append(System.lineSeparator());
        sb.append("error code : ");
        sb.append(location.getLocType());
        sb.append(System.lineSeparator());
        sb.append("latitude : ");
        sb.append(location.getLatitude());
        sb.append(System.lineSeparator());
        sb.append("lontitude : ");
        sb.append(location.getLongitude());
        sb.append(System.lineSeparator());
        sb.append("radius : ");
        sb.append(location.getRadius());
        // The extra lines depend on the fix source: GPS fixes add speed and satellite count,
        // network fixes add the address, and other types add nothing.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append(System.lineSeparator());
            sb.append("speed : ");
            sb.append(location.getSpeed());
            sb.append(System.lineSeparator());
            sb.append("satellite : ");
            sb.append(location.getSatelliteNumber());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append(System.lineSeparator());
            sb.append("addr : ");
            sb.append(location.getAddrStr());
        }
        // The fix is forwarded for every location type, not only GPS or network.
        callback.sendLocationMsg(location);
    }
}
