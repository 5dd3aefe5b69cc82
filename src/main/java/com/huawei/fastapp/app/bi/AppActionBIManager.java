/*
 * Turns app add and remove actions, tagged with a numbered source, into "myAppAction" analytics
 * events. onAction hands the source index, action code and package to reportAppActionAsync, which
 * maps the index to a name through srcNames on the calling thread and then runs reportAppAction on
 * the shared ThreadPools2 executor. reportAppAction drops events whose source name is empty.
 * Otherwise it sends an ordered map of source, action, package, user id and country code through
 * BiReporter2.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.BiReporter2;
import com.huawei.fastapp.BiService;
import com.huawei.fastapp.ThreadPools2;

import java.util.LinkedHashMap;

/**
 * 分发下附appAction
 */
public class AppActionBIManager extends BiService {
    public static final String MY_APPS_NAME = "myapps";

    public static final String HOME_HISTORY_NAME = "homeHistory";

    public static final String NONE_NAME = "none";

    public static final String HISTORY_RECOMMEND_NAME = "historyRecommend";

    public static final String HOME_TAB_NAME = "homeTab";

    /**
     * Only this code is reported as "add"; every other value, ACTION_NONE_CODE included, is
     * reported as "delete".
     */
    public static final int ACTION_ADD_CODE = 11;

    public static final int ACTION_NONE_CODE = 12;

    public static final String ACTION_ADD = "add";

    public static final String ACTION_DELETE = "delete";

    public static final int SRC_UNION_MENU_INDEX = 0;

    public static final int SRC_HISTORY_INDEX = 1;

    public static final int SRC_HISTORY_LIST_INDEX = 2;

    public static final int SRC_FIRST_TIME_RECOMMEND_INDEX = 3;

    public static final int SRC_SEARCH_INDEX = 4;

    public static final int SRC_APP_TAB_INDEX = 5;

    public static final int SRC_GAME_TAB_INDEX = 6;

    public static final int SRC_SEARCH_RECOMMEND_INDEX = 7;

    public static final int SRC_SEARCH_RECOMMEND_LIST_INDEX = 8;

    public static final int SRC_MY_APPS_INDEX = 9;

    public static final int SRC_HOME_HISTORY_INDEX = 10;

    public static final int SRC_NONE_INDEX = 11;

    public static final int SRC_HISTORY_RECOMMEND_INDEX = 12;

    public static final int SRC_HOME_TAB_INDEX = 13;

    public static final String TAG = "AppActionBIManager";

    public static final String UNION_MENU_NAME = "unionMenu";

    public static final String HISTORY_NAME = "history";

    public static final String HISTORY_LIST_NAME = "historyList";

    public static final String FIRST_TIME_RECOMMEND_NAME = "firsttimeRecommend";

    public static final String SEARCH_NAME = "search";

    public static final String APP_TAB_NAME = "appTab";

    public static final String GAME_TAB_NAME = "gameTab";

    public static final String SEARCH_RECOMMEND_NAME = "searchRecommend";

    public static final String SEARCH_RECOMMEND_LIST_NAME = "searchRecommendList";

    /**
     * Position i must hold the name for source index i, matching the SRC_*_INDEX constants, e.g.
     * SRC_MY_APPS_INDEX 9 gives "myapps" and SRC_HOME_TAB_INDEX 13 gives "homeTab".
     */
    public String[] srcNames = new String[]{UNION_MENU_NAME, HISTORY_NAME, HISTORY_LIST_NAME,
            FIRST_TIME_RECOMMEND_NAME, SEARCH_NAME, APP_TAB_NAME, GAME_TAB_NAME, SEARCH_RECOMMEND_NAME,
            SEARCH_RECOMMEND_LIST_NAME, MY_APPS_NAME, HOME_HISTORY_NAME, NONE_NAME, HISTORY_RECOMMEND_NAME, HOME_TAB_NAME};

    public static void reportAppAction(String srcName, int action, String pkgName, Context context) {
        // A null or empty name, as returned for SRC_NONE_INDEX, means no event is sent.
        if (!TextUtils.isEmpty(srcName)) {
            LinkedHashMap<String, String> reportMaps = new LinkedHashMap();
            reportMaps.put("src", srcName);
            // Any code other than 11 becomes "delete", e.g. action 12 is reported as "delete".
            reportMaps.put("action", action == ACTION_ADD_CODE ? ACTION_ADD : ACTION_DELETE);
            reportMaps.put("packageName", pkgName);
            reportMaps.put("userId", BiHelper.getBiConfig().getUserId());
            reportMaps.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());

            BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "myAppAction", reportMaps);
            // message is built but not logged
            new StringBuilder().append("key:myAppAction,reportAction :").append(reportMaps);
        } else {
            new StringBuilder().append("some empty srcName:").append(srcName);
        }
    }

    @Override
    public void onAction(Context context, int src, int action, String pkgName) {
        // Argument order differs from onAction: package first, then source index and action.
        reportAppActionAsync(context, pkgName, src, action);
    }

    public @interface AppSrc {
    }

    /**
     * Operation events are not reported by this manager.
     */
    @Override
    public void onOperation(Context context, String appPkgName, int operType) {
    }

    public final void reportAppActionAsync(final Context context, final String pkgName,
                                      @AppSrc final int srcIndex, final int action) {
        // Resolved before the task is queued, so an index outside 0..13 throws
        // ArrayIndexOutOfBoundsException on the caller's thread.
        final String srcName = getSrcName(srcIndex);

        Runnable actionTask = () -> reportAppAction(srcName, action, pkgName, context);

        ThreadPools2.getExecutor().execute(actionTask);
    }

    public final String getSrcName(@AppSrc int srcIndex) {
        // Index 11 yields null even though srcNames[11] is "none", so actions from this source are
        // never reported.
        if (srcIndex == SRC_NONE_INDEX) {
            return null;
        } else {
            return srcNames[srcIndex];
        }
    }
}
