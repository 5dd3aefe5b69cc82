package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.app.search.BaseSearchActivity;

/**
 * Opens the search screen from a list page's title bar: the page's search schema is the search
 * result tab to open first, its recommend uri the source of the recommended keywords.
 */
public final class SearchLauncher {
    private static final SearchLauncher INSTANCE = new SearchLauncher();

    private SearchLauncher() {
    }

    public static SearchLauncher getInstance() {
        return INSTANCE;
    }

    public void startSearch(Activity activity, String traceId, String searchSchema, String searchRecommendUri,
            View rootView) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(activity, BaseSearchActivity.class);
        if (!TextUtils.isEmpty(searchSchema)) {
            intent.putExtra(BaseSearchActivity.KEY_DEFAULT_TAB_ID, searchSchema);
        }
        if (!TextUtils.isEmpty(searchRecommendUri)) {
            intent.putExtra(BaseSearchActivity.KEY_SEARCH_RECOMMEND_URI, searchRecommendUri);
        }
        ActivityLauncher2.safeStartActivity(activity, intent);
        // The search screen opens without a transition, as from the detail page.
        activity.overridePendingTransition(0, 0);
    }
}
