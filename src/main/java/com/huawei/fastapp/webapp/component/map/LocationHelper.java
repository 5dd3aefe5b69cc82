/*
 * Obtains the device position through a Baidu LocationClient and hands it to a LocationCallback2
 * as a LatLng. startLocation replaces any previous LocationReceiver, configures and starts the
 * client, and registers it with LocatingStateTracker. The receiver forwards each fix; if none
 * arrives within 5 seconds, it ends the attempt by reporting null. destroy stops the client,
 * cancels the pending timeout and unregisters the receiver. Nothing starts unless both fine and
 * coarse location permissions are granted.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.utils.FastAppLog;

public class LocationHelper {
    private static final String TAG = "g";

    /**
     * 超时时间
     */
    private static final int SHORT_TIMEOUT_MS = 5000;

    /**
     * 超时时间
     */
    private static final int LONG_TIMEOUT_MS = 15000;
    /**
     * The what value that marks the timeout on the receiver's Handler; removeMessages uses it to
     * cancel the pending timeout.
     */
    private static final int TIMEOUT_MESSAGE = 17;
    /**
     * Baidu Location Client
     */
    private LocationClient locationClient;
    /**
     * Location callback
     */
    private LocationReceiver locationListener;
    /**
     * 上下文
     */
    private Context context;

    /**
     * init the LocationHelper
     *
     * @param context 上下文
     */
    LocationHelper(Context context) {
        this.context = context;
        if (this.context != null) {
            initClient();
        }
    }

    /**
     * Called only with a non-null context; the client is created once and reused by every
     * startLocation.
     */
    private void initClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }
    }

    /**
     * Start the positioning process
     *
     * @param callback callback
     */
    public void startLocation(LocationCallback2 callback) {
        // The previous receiver is unregistered first, so fixes stop reaching its callback.
        try {
            if (locationListener != null && locationClient != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            // If findLocation declines because of missing permission or a missing client,
            // locationListener becomes null and the callback is never called.
            locationListener = findLocation(callback, SHORT_TIMEOUT_MS);
        } catch (Exception e) {
            FastAppLog.error(TAG, " location help get location fail ");
        }
    }

    private LocationReceiver findLocation(LocationCallback2 callback, int timeout) {
        FastAppLog.debug(TAG, "into--[findLocation]\n Callback:" + callback + "\n timeout " + timeout);
        // 没有定位权限，
        if (!hasLocationPermission(context)) {
            return null;
        }
        if (locationClient == null) {
            return null;
        }
        LocationClientOption option = new LocationClientOption();
        // 高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        // Latitude and longitude reach the callback in this coordinate type unconverted, since
        // onReceiveLocation copies them straight into LatLng.
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);

        // The receiver's timeout starts here, before start() is called. With timeout 5000 it fires
        // 5000 ms later unless a fix arrives first.
        LocationReceiver receiver = new LocationReceiver(context, callback, timeout, locationClient);
        // Registered before start() so the first fix has a listener to go to.
        locationClient.registerLocationListener(receiver);
        LocatingStateTracker.INSTANCE.registerClientCallback(locationClient, receiver);
        locationClient.start();

        LocatingStateTracker.INSTANCE.registerClient(locationClient);

        return receiver;
    }

    /**
     * Both fine and coarse permissions must be granted; either one missing, or a null context,
     * returns false.
     */
    private boolean hasLocationPermission(Context aContext) {
        if (aContext == null) {
            return false;
        }
        int locationPermission = ActivityCompat.checkSelfPermission(aContext, "android.permission.ACCESS_FINE_LOCATION");
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        locationPermission = ActivityCompat.checkSelfPermission(aContext, "android.permission.ACCESS_COARSE_LOCATION");
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Destroy the location request
     */
    public void destroy() {
        // Stopping runs before unregistering because stopLocation needs locationListener to reach
        // its callback and cancel its timeout.
        FastAppLog.debug("into--[destroy]");
        stopLocation();
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
    }

    private void stopLocation() {
        if (locationClient == null) {
            return;
        }
        if (!hasLocationPermission(context)) {
            return;
        }
        // Returns without stopping the client or touching LocatingStateTracker.
        if (locationListener == null || locationListener.getCallback() == null) {
            return;
        }
        // Besides removing the timeout, this delivers null to the callback once.
        locationListener.cancelTimeout();

        locationClient.stop();
        LocatingStateTracker.INSTANCE.unregisterClient(locationClient);
    }

    public interface LocationCallback2 {
        /**
         * Location Callback
         *
         * @param point Geo point
         */
        void onLocation(LatLng point);
    }

    /**
     * 负责接受定位的信息，并将定位信息返回给回调；没有接受到定位信息超时，超时之后同样通知回调
     *
     *
     */
    private static class LocationReceiver extends BDAbstractLocationListener implements Handler.Callback {
        /**
         * 上下文
         */
        private Context context;

        /**
         * 定位回调
         */
        private LocationCallback2 callback;
        /**
         * The Handler is created on the constructing thread, so that thread needs a Looper, and
         * the timeout is delivered there.
         */
        private Handler handler;
        private LocationClient client;

        LocationReceiver(Context context, LocationCallback2 callback, int timeout, LocationClient client) {
            this.context = context;
            this.callback = callback;
            handler = new Handler(this);
            this.client = client;
            // Any positive timeout selects the 5-second delay regardless of its value; 0 or a
            // negative value selects 15 seconds.
            if (timeout <= 0) {
                handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, LONG_TIMEOUT_MS);
            } else {
                handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, SHORT_TIMEOUT_MS);
            }
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every call cancels the pending timeout, even one with a null location. The client is
            // not stopped here, so whether more fixes follow depends on the client's options.
            handler.removeMessages(TIMEOUT_MESSAGE);
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (callback != null) {
                    callback.onLocation(latLng);
                }
            } else {
                if (callback != null) {
                    callback.onLocation(null);
                }
            }

        }

        /**
         * 定位超时之后需要进行相应的处理
         *
         * @param message handler的消息
         * @return pass
         */
        @Override
        public boolean handleMessage(Message message) {
            // On timeout, the client is stopped and removed from LocatingStateTracker, but only while
            // both permissions still hold. The callback then receives null either way.
            if (message.what == TIMEOUT_MESSAGE) {
                FastAppLog.debug(TAG, "into--[handleMessage] Location Time Out!");
                // Without a context or client, the timeout is left unhandled and the callback is
                // not called.
                if (context == null || client == null) {
                    return false;
                }
                if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    client.stop();
                    LocatingStateTracker.INSTANCE.unregisterClient(client);
                }
                if (callback != null) {
                    callback.onLocation(null);
                }
                return true;
            }
            return false;
        }

        public void cancelTimeout() {
            if (this.handler != null) {
                handler.removeMessages(TIMEOUT_MESSAGE);
            }
            if (callback != null) {
                callback.onLocation(null);
            }
        }

        public LocationCallback2 getCallback() {
            return callback;
        }
    }
}
