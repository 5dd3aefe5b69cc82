/*
 * Reports an app share to the BI event channel. A share-source constant is turned into its name by
 * indexing SRC_NAMES. That name is put, with the package name, the account user ID and the country
 * code, into an insertion-ordered map. The map is sent with BiReporter.reportEvent under the key
 * "appShare". Only report passes data through; reportWithoutPackage logs a hint and sends nothing.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import androidx.annotation.IntDef;

import com.cocos.loopj.android.http.t0;
import com.huawei.fastapp.AccountHelper;
import com.huawei.fastapp.CountryCodeManager;
import com.huawei.fastapp.utils.Logger2;

import java.util.LinkedHashMap;

public class ShareBIManager extends BaseBIManager {
    public static final int SRC_APP_TAB = 0;
    public static final int SRC_GAME_TAB = 1;
    public static final int SRC_MENU = 2;
    public static final int SRC_SEARCH = 3;
    public static final int SRC_MY_APPS = 4;
    public static final int SRC_HISTORY = 5;
    public static final int SRC_HISTORY_LIST = 6;
    public static final int SRC_QUICKAPP_SYSTEM = 7;
    public static final int SRC_QUICKAPP_SERVICE = 8;
    public static final int SRC_SEARCH_RECOMMEND = 9;
    public static final int SRC_SEARCH_RECOMMEND_LIST = 10;
    public static final int SRC_NONE = 11;
    public static final int SRC_UNKNOWN = 12;

    private static final String TAG = "ShareBIManager";
    private static final String MENU_NAME = "menu";
    private static final String APP_TAB_NAME = "appTab";
    private static final String GAME_TAB_NAME = "gameTab";
    private static final String SEARCH_NAME = "search";
    private static final String MY_APPS_NAME = "myapps";
    private static final String HISTORY_NAME = "history";
    private static final String HISTORY_LIST_NAME = "historyList";
    private static final String QUICKAPP_SYSTEM_NAME = "quickappSystem";
    private static final String QUICKAPP_SERVICE_NAME = "quickappService";
    private static final String SEARCH_RECOMMEND_NAME = "searchRecommend";
    private static final String SEARCH_RECOMMEND_LIST_NAME = "searchRecommendList";
    /**
     * Each SRC_ constant from SRC_APP_TAB (0) to SRC_SEARCH_RECOMMEND_LIST (10) is the index of
     * its name here; for example SRC_SEARCH is 3 and SRC_NAMES[3] is "search". A new source needs
     * its constant value and its array position kept in step.
     */
    private static String[] SRC_NAMES = new String[] {
            APP_TAB_NAME, GAME_TAB_NAME, MENU_NAME, SEARCH_NAME, MY_APPS_NAME, HISTORY_NAME, HISTORY_LIST_NAME,
            QUICKAPP_SYSTEM_NAME, QUICKAPP_SERVICE_NAME, SEARCH_RECOMMEND_NAME, SEARCH_RECOMMEND_LIST_NAME
    };

    @IntDef(value = {
            SRC_APP_TAB,
            SRC_GAME_TAB,
            SRC_MENU,
            SRC_SEARCH,
            SRC_MY_APPS,
            SRC_HISTORY,
            SRC_HISTORY_LIST,
            SRC_QUICKAPP_SYSTEM,
            SRC_QUICKAPP_SERVICE,
            SRC_SEARCH_RECOMMEND,
            SRC_SEARCH_RECOMMEND_LIST,
            SRC_NONE

    })
    public @interface ShareSrc{}


    private String getSrcName(@ShareSrc int src) {
        // SRC_NONE (11) has no entry in the array, so it yields null instead of an index lookup.
        return src == SRC_NONE ? null : SRC_NAMES[src];
    }

    private void reportShare(Context context, String pkgName, @ShareSrc int src) {
        // The name is resolved first so that both values can pass through the same check before
        // the map is built.
        String scrName = getSrcName(src);
        // When the check holds for either value, both values are logged and no event is sent.
        if (t0.b(scrName) || t0.b(pkgName)) {
            Logger2.error(TAG, "some empty pkgName" + pkgName + ",srcName:" + scrName);
            return;
        }
        // LinkedHashMap keeps the four fields in the order they are added, which is also the order
        // the info log prints them.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        String key = "appShare";
        maps.put("packageName", pkgName);
        maps.put("src", scrName);
        maps.put("userId", AccountHelper.getUserId());
        maps.put("countryCode", CountryCodeManager.INSTANCE.getCountryCode());

        BiReporter.reportEvent(context, key, maps);
        Logger2.info(TAG, "key:" + key + ",reportShare :" + maps);
    }

    @Override
    void reportWithoutPackage(Context context, int action, @ShareSrc int src, String pkgName) {
        // Share events need a package name, so this path only logs.
        Logger2.info(TAG, "please call contain pkgName report");
    }

    @Override
    public void report(Context context, String pkgName, @ShareSrc int src) {
        // Delegates straight to reportShare; src is expected to be a @ShareSrc value.
        reportShare(context, pkgName, src);
    }
}
