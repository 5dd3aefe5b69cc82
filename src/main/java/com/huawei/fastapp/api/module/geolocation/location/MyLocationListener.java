/*
 * Adapts location updates into a LocationCallback. Each non-null location is logged with its type
 * and id and then passed unchanged to the callback given at construction; null locations are
 * ignored.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.huawei.fastapp.utils.FastLogUtils;

public class MyLocationListener implements BDLocationListener {
    public static final String LOG_TAG = "MyLocationListenner";
    /**
     * Public and not checked for null; a null callback makes the first non-null location throw.
     */
    public LocationCallback callback;

    public interface LocationCallback {
        /**
         * destroy is declared for implementers but is not called from this listener.
         */
        void destroy();

        void onLocation(BDLocation bDLocation);
    }

    public MyLocationListener(LocationCallback callback2) {
        this.callback = callback2;
    }

    public void onReceiveLocation(BDLocation location) {
        // A null location is dropped without logging and without calling the callback.
        if (location != null) {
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
            // Only these two type codes add extra fields; every other code gets the common fields
            // only.
            if (location.getLocType() == 61) {
                sb.append(System.lineSeparator());
                sb.append("speed : ");
                sb.append(location.getSpeed());
                sb.append(System.lineSeparator());
                sb.append("satellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == 161) {
                sb.append(System.lineSeparator());
                sb.append("addr : ");
                sb.append(location.getAddrStr());
            }
            FastLogUtils.iF("MyLocationListenner", "locationType =" + location.getLocType() + " locationId =" + location.getLocationID());
            // The callback runs on whatever thread delivers the update, after the log line.
            this.callback.onLocation(location);
        }
    }
}
