/*
 * Works out which of three fixed map apps are installed and opens driving directions to a
 * destination in one of them through its URI scheme, or opens an app-store details page when the
 * app is not recorded as installed. getInstalledMapApps checks each package, returns the matching
 * ids and refreshes the shared installedMapPackages list, while getHiddenViewIds returns the ids
 * of the rest. jumpApplicationByUriScheme reads that list, so getInstalledMapApps must have run
 * first in the same process, or every package is treated as missing. The filled URI is sent as an
 * ACTION_VIEW intent limited to the chosen package.
 */
package com.huawei.ascf.api.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转到地图APP公共方法
 */
public class JumpMapApplicationsUtil {
    /**
     * 地图App的包名：花瓣、高德、百度
     */
    private static final String[] mapPackages = {"com.huawei.maps.app", "com.autonavi.minimap", "com.baidu.BaiduMap"};
    /**
     * Package names found by the last getInstalledMapApps call with a non-null context, in
     * mapPackages order. It is cleared and refilled on each such call and is empty before the
     * first one.
     */
    private static List<String> installedMapPackages = new ArrayList<>();

    /**
     * URI templates keyed by package name. Their %s placeholders are filled by String.format in
     * jumpApplicationByUriScheme, in the order its matching switch case passes the arguments.
     */
    private static final Map<String, String> uriSchemes = new HashMap<>();

    /**
     * One numeric id per entry of mapPackages. getInstalledMapApps and getHiddenViewIds return
     * these ids, never package names.
     */
    private static final Map<String, Integer> appIds = new HashMap<>();

    static {
        //花瓣UriScheme ? daddr : 终点经纬度(终点名称)
        uriSchemes.put(mapPackages[0], "petalmaps://route?daddr=%s(%s)&type=drive");

        //高德UriScheme ? dlat : 终点latitude ， dlon：终点longitude ， dname：终点 sourceApplication ：第三方调用应用名称
        uriSchemes.put(mapPackages[1], "amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&t=0&sourceApplication=%s&dev=0");

        //百度UriScheme ? name : 终点名称，随后为终点"纬度,经度"，src : 第三方调用应用名称
        uriSchemes.put(mapPackages[2], "baidumap://map/direction?destination=name:%s|%s&coord_type=gcj02&mode=driving&src=%s");
    }

    static {
        appIds.put(mapPackages[0], 1896548483);
        appIds.put(mapPackages[1], 1896548482);
        appIds.put(mapPackages[2], 1896548480);
    }

    /**
     * 判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String uri) {
        // A null context makes the package count as not installed instead of throwing.
        if (context == null) {
            AscfTrace.e("JumpMapApplication", "isAppInstalled receive context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the lookup's success matters. A missing package throws NameNotFoundException,
            // which is logged and turns into false.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AscfTrace.i("JumpMapApplication", uri + "Not Found");
        }
        return false;
    }

    /**
     * The navigation popup's rows to hide: those of the map apps that are not installed.
     *
     * @param context context
     * @return view ids of the missing map apps, in mapPackages order
     */
    public static List<Integer> getHiddenViewIds(Context context) {
        // With a non-null context this also refreshes installedMapPackages as a side effect. With
        // a null context the list is empty, so all three ids come back as hidden.
        List<Integer> installed = getInstalledMapApps(context);
        List<Integer> hidden = new ArrayList<>();
        for (String pkg : mapPackages) {
            Integer id = appIds.get(pkg);
            // For example, if only the second package is installed, installed holds its id and
            // hidden holds the first and third ids, in that order.
            if (id != null && !installed.contains(id)) {
                hidden.add(id);
            }
        }
        return hidden;
    }

    /**
     * 获取已安装的MapApps
     *
     * @return 已安装地图app对应的ID列表
     */
    public static List<Integer> getInstalledMapApps(Context context) {
        List<Integer> name = new ArrayList<>();
        if (context == null) {
            AscfTrace.e("JumpMapApplication", "getInstalledMapApps receive context is null");
            return name;
        }
        // The list is cleared before checking, so a package removed since the last call drops out
        // of the list that jumpApplicationByUriScheme checks.
        installedMapPackages.clear();

        for (String packageName : mapPackages) {
            if (isAppInstalled(context, packageName)) {
                name.add(appIds.get(packageName));
                installedMapPackages.add(packageName);
            }
        }
        return name;
    }

    /**
     * 公共跳转方法
     */
    private static void jumpApp(String uri, String packageName, Context context) {
        if (context == null) {
            AscfTrace.e("JumpMapApplication", "jumpApp error : context is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage sends the intent only to the chosen map app, so no other app that handles the
        // same scheme is offered.
        intent.setPackage(packageName);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 跳转到AppMarket下载该app
     *
     * @param mapId 地图App的包名
     */
    private static void openAppMarket(String mapId, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // mapId is a package name, appended as the id query parameter of the market URI.
        intent.setData(Uri.parse("market://details?id=" + mapId));
        intent.setPackage("com.huawei.appmarket");
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivity(context, intent);
    }


    /**
     * 通过UriScheme跳转到地图app导航，未安装时跳转到AppMarket下载该app
     *
     * @param context           上下文
     * @param appPackageName    第三方地图app唯一Id
     * @param destinationLatLng 目的地经纬度
     * @param currentLatLng     当前位置经纬度
     */
    public static void jumpApplicationByUriScheme(String appPackageName,
                                                  Context context,
                                                  String destinationName,
                                                  LatLng currentLatLng,
                                                  LatLng destinationLatLng) {
        try {
            if (context == null) {
                AscfTrace.e("JumpMapApplication", "jumpApplicationByUriScheme receive context is null");
                return;
            }
            if (destinationLatLng == null) {
                AscfTrace.e("JumpMapApplication", "jumpApplicationByUriScheme receive LatLng val is null");
                return;
            }
            // Unsupported packages stop here, before the installed check, so the store page opens
            // only for the three known packages.
            if (!uriSchemes.containsKey(appPackageName)) {
                AscfTrace.i("JumpMapApplication", "app uri scheme not found," + appPackageName + "not support");
                return;
            }
            // Membership comes from the last getInstalledMapApps call and is not checked again
            // here. An app installed or removed since then is judged by the old list.
            if (!installedMapPackages.contains(appPackageName)) {
                openAppMarket(appPackageName, context);
                return;
            }
            String schemeUri = uriSchemes.get(appPackageName);
            // The caller's own package name fills the source-app parameter of the second and third
            // templates.
            String currentAppPackage = context.getPackageName();
            switch (appPackageName) {
                case "com.huawei.maps.app": {
                    // Coordinates are joined as "latitude,longitude", so 39.9 and 116.4 give
                    // "39.9,116.4". Uri.encode leaves "(" and ")", which enclose the name here,
                    // so they are encoded as well.
                    schemeUri = String.format(schemeUri,
                            String.format("%s,%s", destinationLatLng.latitude, destinationLatLng.longitude),
                            Uri.encode(destinationName).replace("(", "%28").replace(")", "%29")
                    );
                    break;
                }
                case "com.baidu.BaiduMap": {
                    // The name comes first, then "latitude,longitude". For example, name "A B" at
                    // 39.9, 116.4 gives destination=name:A%20B|39.9,116.4.
                    schemeUri = String.format(schemeUri,
                            Uri.encode(destinationName),
                            String.format("%s,%s", destinationLatLng.latitude, destinationLatLng.longitude),
                            currentAppPackage
                    );
                    break;
                }
                case "com.autonavi.minimap": {
                    // Latitude and longitude fill separate parameters. %s formats each double
                    // through its toString, so 39.9 stays "39.9".
                    schemeUri = String.format(schemeUri,
                            destinationLatLng.latitude,
                            destinationLatLng.longitude,
                            Uri.encode(destinationName),
                            currentAppPackage
                    );
                    break;
                }
                // This is reached only for a package that has a template but no case here. No
                // intent is sent then.
                default:
                    return;
            }
            jumpApp(schemeUri, appPackageName, context);
        } catch (Exception e) {
            // Any exception raised while formatting or starting the activity is logged with its
            // message and not rethrown, so callers get no failure signal.
            AscfTrace.e("JumpMapApplication", e.getMessage());
        }
    }

}
