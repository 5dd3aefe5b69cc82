/*
 * Turns a search interaction into a searchEvent BI report. A source index is mapped to its name
 * and the action code to search or cancel. The resulting ordered map is sent with the user id and
 * effective country code.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.BiReporter2;
import com.huawei.fastapp.BiService;
import com.huawei.fastapp.AgreementUtil;

import java.util.LinkedHashMap;

public class SearchBIManager
extends BiService {
    /**
     * Source indexes are positions in sources: 0 Carousel, 1 hotKey, 2 history, 3 enterKey.
     */
    public static final int SRC_CAROUSEL = 0;
    public static final int SRC_HOT_KEY = 1;
    public static final int SRC_HISTORY = 2;
    public static final int SRC_ENTER_KEY = 3;
    /**
     * Action codes; reportSearch only tests for 4.
     */
    public static final int ACTION_SEARCH_CODE = 4;
    public static final int ACTION_CANCEL_CODE = 5;
    public static final String CAROUSEL = "Carousel";
    public static final String HOT_KEY = "hotKey";
    public static final String HISTORY = "history";
    public static final String ENTER_KEY = "enterKey";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_CANCEL = "cancel";
    public static final String TAG = "SearchBIManager";
    public String[] sources = new String[]{CAROUSEL, HOT_KEY, HISTORY, ENTER_KEY};

    /**
     * Entry from BiService; forwards unchanged to reportSearch.
     */
    @Override
    public void reportSearchEvent(Context context, int src, int action, String searchKey) {
        this.reportSearch(context, src, action, searchKey);
    }

    /**
     * Empty body, so generic events sent through this class produce no report.
     */
    @Override
    public void reportEvent(Context context, String value, int type) {
    }

    /**
     * Plain array lookup: src must be 0 to 3, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getSrcName(@SearchSrc int src) {
        return this.sources[src];
    }

    public final void reportSearch(Context context, @SearchSrc int src, int action, String searchKey) {
        String srcName = this.getSrcName(src);
        if (!TextUtils.isEmpty(srcName)) {
            // LinkedHashMap keeps insertion order: src, action, searchKey, userId, countryCode.
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("src", srcName);
            // Any action other than 4 is sent as cancel, e.g. 5 or 7.
            eventMap.put("action", action == 4 ? ACTION_SEARCH : ACTION_CANCEL);
            eventMap.put("searchKey", searchKey);
            eventMap.put("userId", BiHelper.getBiConfig().getUserId());
            eventMap.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
            BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "searchEvent", eventMap);
        }
    }

    public @interface SearchSrc {
    }

}
