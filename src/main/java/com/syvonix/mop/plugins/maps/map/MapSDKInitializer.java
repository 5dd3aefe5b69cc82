package com.syvonix.mop.plugins.maps.map;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

/**
 * Set-up of the map plugin's SDKs that the host does before any applet shows a map: the privacy
 * consent of the Baidu map and location SDKs (the host app agrees for them, FinClipHelper). UsingMap
 * names the map SDK a host configures; AUTO takes the first SDK present (MapUtils.resolveMapType).
 */
public final class MapSDKInitializer {
    public enum UsingMap {
        AUTO, AMAP, BAIDU, TENCENT, GOOGLE
    }

    private MapSDKInitializer() {
    }

    public static void setBaiduMapAgreePrivacy(Context context, boolean agree) {
        SDKInitializer.setAgreePrivacy(context.getApplicationContext(), agree);
    }

    public static void setBaiduLocationAgreePrivacy(Context context, boolean agree) {
        LocationClient.setAgreePrivacy(agree);
    }
}
