/*
 * Receives location fixes from the Baidu location SDK and passes each non-null fix, unchanged, to
 * the LocationCallback2 given at construction. Each delivered fix is logged with its location type
 * and location ID before it is forwarded.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Baidu Location Listener.
 *
 */
public class BaiduLocationListener extends BDAbstractLocationListener implements BDLocationListener {
    public static final String TAG = "MyLocationListenner";

    /**
     * Public and reassignable; onReceiveLocation calls it with no null check, so it must be
     * non-null whenever a non-null fix arrives.
     */
    public LocationCallback2 callback;

    /**
     * Create Baidu Location Listener.
     *
     * @param callback {@link LocationCallback2} callback.
     */
    public BaiduLocationListener(LocationCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Receive location result.
     *
     * @param location location result
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is dropped silently, so the callback is not invoked for it.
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
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append(System.lineSeparator()).append("speed : ").append(location.getSpeed())
                    .append(System.lineSeparator()).append("satellite : ").append(location.getSatelliteNumber());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append(System.lineSeparator()).append("addr : ").append(location.getAddrStr());
        }
        // Only the location type and ID are logged here, not the coordinates.
        FastLogUtils.iF(TAG, "locationType =" + location.getLocType()
                + " locationId =" + location.getLocationID());
        // The callback gets the same BDLocation object the SDK delivered, so it sees every SDK
        // field, not just the logged ones.
        callback.onLocation(location);
    }

    /**
     * Location callback.
     */
    public interface LocationCallback2 {
        /**
         * onLocation callback.
         *
         * @param location location result
         */
        void onLocation(BDLocation location);

        /**
         * destroy.
         */
        void destroy();
    }
}
