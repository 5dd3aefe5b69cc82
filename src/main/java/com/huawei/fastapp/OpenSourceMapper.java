/*
 * Maps the raw source string of an open request to a short name for BI reporting, then to a
 * numeric rule-engine code. transformSourceToBI reduces the string to a name.
 * transformSourceToRuleEngine reuses that name, folds prefixed menu names into shared keys and
 * looks them up in SOURCE_CODE_MAP. Both methods log the mapping, and both set the assistant flag
 * on QuickAppInfo2 when the name equals TOOLKIT_PACKAGE, because the second calls the first.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenSourceMapper {
    public static final String TAG = "OpenSourceUtils";

    public static final String TOOLKIT_PACKAGE = "com.huawei.quickapp.toolkit";

    public static final String APPMARKET_PACKAGE = "com.huawei.appmarket";

    public static final String URL_SUFFIX = "_url";

    // 打开来源与规则引擎字段的对应关系
    public static final Map<String, Integer> SOURCE_CODE_MAP = new HashMap<String, Integer>() {
        {
            // Keys must match exactly and many keys share one code. Prefixed unifiedmenu names
            // only hit the entries ending in an underscore after transformSourceToRuleEngine cuts
            // them down to those prefixes.
            put("shortcut", 101001);
            put("shortCutApk", 101001);
            put("history", 102000);
            put("fastappList", 102000);
            put("search", 102000);
            put("myapps", 102000);
            put("cardapps", 102000);
            put("searchCardapps", 102000);
            put("discoveryCardapps", 102000);
            put("homeHistory", 102000);
            put("homeMyapps", 102000);
            put("historyRecommend", 102000);
            put("historyListWidget", 101002);
            put("customWidget", 101002);
            put("customWidgetManagerPage", 101002);
            put("unifiedmenu_commonlyused_", 103000);
            put("unifiedmenu_operation_entry", 103000);
            put("unifiedmenu_recents_pannel", 103000);
            put("unifiedmenu_recents_detail", 103000);
            put("notification", 100002);
            put("pushNotification", 100001);
            put("pushNotificationapk", 100001);
            put("notificationApk", 100002);
            put("historyList", 102000);
            put("quickSearch", 102000);
            put("searchRecommend", 102000);
            put("searchRecommendList", 102000);
            put("detailPage", 102000);
            put("msgBoxSubscribeMsg", 102001);
            put("msgBoxNormalMsg", 102001);
            put("unifiedmenu_hotservice_detailpage_", 103000);
        }
    };

    /**
     * 传递过来的source字段，转化成BI埋点字段
     *
     * @param source 入口
     * @return name
     */
    public static String transformSourceToBI(String source) {
        // A null or empty source gives null, which transformSourceToRuleEngine then passes through
        // to the map lookup.
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        String name = null;
        // Any source containing a pipe counts as a shortcut, whatever else it holds, and this test
        // runs before the unifiedmenu check.
        if (source.contains("|")) {
            name = "shortCut";
        } else if (source.startsWith("unifiedmenu_")) { // 以_url结尾的去掉后缀
            if (source.endsWith(URL_SUFFIX)) {
                // Cuts the four characters of URL_SUFFIX: "unifiedmenu_recents_pannel_url" becomes
                // "unifiedmenu_recents_pannel".
                name = source.substring(0, source.length() - 4);
            } else {
                name = source;
            }
        } else { // 取第一个"_"之前的部分
            // split drops trailing empty strings, so a source of only underscores gives an empty
            // list and name stays null; "search_abc" gives "search".
            List<String> sourceList = Arrays.asList(source.split("_"));
            if (!sourceList.isEmpty()) {
                if (APPMARKET_PACKAGE.equals(sourceList.get(0))) {
                    name = "HiAppMarket";
                } else {
                    name = sourceList.get(0);
                }
            }
        }

        // This is a side effect on shared singleton state, so it happens on every BI or
        // rule-engine mapping of a toolkit source.
        if (TextUtils.equals(TOOLKIT_PACKAGE, name)) {
            QuickAppInfo2.getInstance().setQuickappAssistant(true);
        }

        FastLogUtils.iF(TAG, "transformSourceToBI old source: " + source + " new openSrc: "
            + name);
        return name;
    }

    /**
     * 传递过来的source字段，转化成规则引擎字段
     *
     * @param source 入口
     * @return code
     */
    public static String transformSourceToRuleEngine(String source) {
        String openSrc = transformSourceToBI(source);
        // Menu names carry a variable tail after these prefixes, so only the prefix itself can
        // match a map key.
        if (openSrc != null && openSrc.startsWith("unifiedmenu_commonlyused_")) {
            openSrc = "unifiedmenu_commonlyused_";
        } else if (openSrc != null && openSrc.startsWith("unifiedmenu_hotservice_detailpage_")) {
            openSrc = "unifiedmenu_hotservice_detailpage_";
        } else if (AppUtils.isShortCutApkSource(openSrc)) {
            openSrc = "shortCutApk";
        }

        // Trace: "search_xyz" becomes "search" and then 102000, returned as "102000". Unknown
        // names and null give a null code, and so a null result.
        Integer code = SOURCE_CODE_MAP.get(openSrc);

        String codeStr = null;
        if (code != null) {
            codeStr = code.toString();
        }
        FastLogUtils.iF(TAG, "transformSourceToRuleEngine old source: " + source + " new openSrc: "
            + codeStr);

        return codeStr;
    }
}
