/*
 * Turns a startup reply into essential-app data. parseResponse accepts only a DistStartupResponse
 * and calls saveParams on it, then getOrBuildAppData takes the reply's recommendation bean or
 * builds one from the last scene entry. Building drops null entries and apps already in the local
 * app database, and caps the list at MAX_APP_COUNT. All methods are static and share no state;
 * each filterApps call queries the database afresh.
 */
package com.huawei.fastapp.app.card.widget.essentialapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.AppInfoBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.databasemanager.MyAppDbLogic;

import java.util.ArrayList;
import java.util.List;

/**
 *EssentialAppWrapper
 */
public class EssentialAppWrapper {
    public static final String TAG = "EssentialAppWrapper";

    /**
     * Upper bound on apps kept by filterApps: with 20 uninstalled candidates, only the first 16
     * are returned, in input order.
     */
    public static final int MAX_APP_COUNT = 16;

    public static final int MAX_SCENE_COUNT = 5;

    public static List<EssentialAppDataBean.OneAppInfoBean> filterApps(List<EssentialAppDataBean.OneAppInfoBean> apps,
        Context context) {
        List<EssentialAppDataBean.OneAppInfoBean> filterApps = new ArrayList<>();
        MyAppDbLogic myAppDbLogic = new MyAppDbLogic(context);
        // Read once and reused for every candidate, so each isInstalledApp check is a linear scan
        // over this list.
        List<MyAppItem> installedApps = myAppDbLogic.queryAllMyAppOrderByPosition();
        int count = 0;

        // apps must be non-null here; buildFromScenes checks that before calling.
        for (EssentialAppDataBean.OneAppInfoBean oneAppInfoBean : apps) {
            // count rises only when an app is kept, so skipped installed apps do not use up any of
            // the 16 slots; the loop still walks the whole input after the cap is reached.
            if (oneAppInfoBean != null
                && !isInstalledApp(oneAppInfoBean, installedApps)
                && count < MAX_APP_COUNT) {
                filterApps.add(oneAppInfoBean);
                count++;
            }
        }
        return filterApps;
    }

    public static EssentialAppDataBean getOrBuildAppData(DistStartupResponse distStartupResponse,
        Context context) {
        EssentialAppDataBean result = distStartupResponse.getOpenRecmmndInfo();
        if (result == null) {
            result = buildFromScenes(distStartupResponse.getSceneInfos(), context);
        }
        return result;
    }

    /**
     * Matches on package name alone and skips null entries; an empty list gives false.
     */
    public static boolean isInstalledApp(@NonNull AppInfoBean appInfoBean, List<MyAppItem> installedApps) {
        for (MyAppItem myAppItem : installedApps) {
            if (myAppItem == null) {
                continue;
            }
            if (myAppItem.getPkgName().equals(appInfoBean.getPackage_())) {
                return true;
            }
        }
        return false;
    }

    public static EssentialAppDataBean buildFromScenes(List<ZjbbSceneInfo> sceneInfos,
        Context context) {
        EssentialAppDataBean result = new EssentialAppDataBean();
        if (!ListUtils3.isNullOrEmpty(sceneInfos)) {
            // Only the last scene is used; earlier entries are ignored.
            ZjbbSceneInfo scene = sceneInfos.get(sceneInfos.size() - 1);
            if (scene != null) {
                List<EssentialAppDataBean.OneAppInfoBean> apps = scene.getApps();
                if (!ListUtils3.isNullOrEmpty(apps)) {
                    result.setTopApps(filterApps(apps, context));
                }
                // Set even when the app list is null or empty, so the count can be non-zero while
                // topApps_ stays null.
                result.setTopSelectNumber(scene.getSelectedCount());
            }
        }
        return result;
    }


    /**
     * parseResponse data
     *
     * @param base request
     * @param basicResponse response
     * @param context context
     * @return EssentialAppDataBean
     */
    public static EssentialAppDataBean parseResponse(RequestBean base, ResponseBean basicResponse, Context context) {
        // Stays null for any other response type and for a null response, since instanceof is
        // false for null.
        EssentialAppDataBean result = null;
        if (basicResponse instanceof DistStartupResponse) {
            DistStartupResponse distStartupResponse = (DistStartupResponse) basicResponse;
            distStartupResponse.saveParams();
            new StringBuilder().append(base.getMethod_()).append(" : returnCode :")
                .append(distStartupResponse.getResponseCode());
            result = getOrBuildAppData(distStartupResponse, context);
        }
        return result;
    }
}
