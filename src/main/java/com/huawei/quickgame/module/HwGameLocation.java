/*
 * Gets the device location through the "game.location" module and reports it to the native side
 * with JNI.getProxy().onGetLocation. getLocation always asks the module for "wgs84" coordinates
 * with a fixed timeout. The callback it attaches remembers the coordinate type and altitude flag
 * the caller asked for. On success the callback converts the coordinates to "gcj02" or "bd09" if
 * requested, copies the fields into a new JSON object and sends its text. A "fail" event, or a
 * first argument that is not a JSON object, is reported as null.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.utils.LocationUtil;

public class HwGameLocation {

    private final static String TAG = "HwGameLocation";
    private static final int DEFAULT_TIMEOUT = 30000;
    private final static String COORTYPE = "coorType";
    private final static String TIMEOUT = "timeout";

    public static class GameLocationCallback extends GameJsCallback {

        /**
         * With these defaults, no altitude is added and no conversion is done. getLocation sets
         * both values explicitly.
         */
        private boolean mNeedAltitude = false;
        private String mCoorType = "wgs84";

        private GameLocationCallback() {
        }

        /**
         * The setters return this so they can be chained where the callback is built.
         */
        private GameLocationCallback setAltitude(boolean needAltitude) {
            mNeedAltitude = needAltitude;
            return this;
        }

        private GameLocationCallback setCoorType(String coorType) {
            mCoorType = coorType;
            return this;
        }

        @Override
        public void invokeMethod(String event, Object[] args) {
            switch (event) {
                case "success":
                    JSONObject info = null;
                    // Only a JSONObject first argument counts as a location; anything else is
                    // reported as null.
                    if (args[0] instanceof JSONObject) {
                        info = (JSONObject) args[0];
                    }
                    if (info == null) {
                        JNI.getProxy().onGetLocation(null);
                        return;
                    }
                    onGetLocationSuccess(info);
                    break;
                case "fail":
                    JNI.getProxy().onGetLocation(null);
                    break;
                default:
                    break;
            }
        }

        private void onGetLocationSuccess(JSONObject info) {

            JSONObject locationData = new JSONObject();
            try {
                double latitude = info.getDouble("latitude");
                double longitude = info.getDouble("longitude");
                // Any other type, such as "wgs84", leaves the coordinates as received.
                if (mCoorType.equals("gcj02")) {
                    // LocationUtil takes and returns longitude first and latitude second, so the
                    // result is unpacked in that order.
                    double[] location = LocationUtil.wgs84Gcj02(longitude, latitude);
                    longitude = location[0];
                    latitude = location[1];
                } else if (mCoorType.equals("bd09")) {
                    double[] location = LocationUtil.wgs84Bd09(longitude, latitude);
                    longitude = location[0];
                    latitude = location[1];
                }

                if (mNeedAltitude) {
                    locationData.put("altitude", info.getDouble("altitude"));
                }
                locationData.put("longitude", longitude);
                locationData.put("latitude", latitude);
                locationData.put("speed", info.getFloat("speed"));
                locationData.put("accuracy", info.getFloat("accuracy"));
                locationData.put("verticalAccuracy", info.getFloat("verticalAccuracy"));
                locationData.put("horizontalAccuracy", info.getFloat("horizontalAccuracy"));
            } catch (Exception e) {

                new StringBuilder().append("getLocation invokeMethod fail").append(e.getMessage());
            }

            // This runs even if a step above threw, so whatever fields were already added are
            // still sent, possibly just "{}".
            JNI.getProxy().onGetLocation(locationData.toString());
        }
    }

    /**
     * Function: 请求定位
     */
    public void getLocation(String coorTypeTmp, boolean needAltitude) {
        try {
            JSONObject info = new JSONObject();
            // The module is always asked for "wgs84"; the requested type is applied later in the
            // callback.
            info.put(COORTYPE, "wgs84");
            info.put(TIMEOUT, DEFAULT_TIMEOUT);
            GameModuleManager.getInstance().callMethod("game.location", "getLocation", info.toString(),
                    new GameLocationCallback().setCoorType(coorTypeTmp).setAltitude(needAltitude));
        } catch (Exception error) {
            // A failed call reports a GameJsCallback.fail result with code -1, while failures from
            // the callback report null.
            JNI.getProxy().onGetLocation(GameJsCallback.fail("call getLocation fail.", -1));
        }
    }
}
