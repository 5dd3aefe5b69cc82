package com.huawei.fastapp.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Hands a place (its name and address) to a map app for a route to it: Baidu Maps or Amap, by
 * the package the user picked (MapDialogActivity). Uses the same route schemes as the location
 * module's chooser, with the place named instead of given by coordinates.
 */
public final class SceneNavigationHelper {
    private static final String TAG = "SceneNavigationHelper";

    private static final String BAIDU_MAP = "com.baidu.BaiduMap";

    private static final String AMAP = "com.autonavi.minimap";

    private SceneNavigationHelper() {
    }

    public static void navigate(Activity activity, String mapPackage, String address, String siteName) {
        if (activity == null || TextUtils.isEmpty(mapPackage)) {
            return;
        }
        String place = TextUtils.isEmpty(address) ? siteName : address;
        if (TextUtils.isEmpty(place)) {
            FastLogUtils.wF(TAG, "no place to navigate to");
            return;
        }
        String uri;
        if (BAIDU_MAP.equals(mapPackage)) {
            uri = "baidumap://map/direction?destination=" + Uri.encode(place) + "&mode=driving&src="
                + activity.getPackageName();
        } else if (AMAP.equals(mapPackage)) {
            uri = "amapuri://route/plan/?&dname=" + Uri.encode(place) + "&dev=0&t=0";
        } else {
            FastLogUtils.wF(TAG, "unsupported map app: " + mapPackage);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(mapPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "map app not installed: " + mapPackage);
        }
    }
}
