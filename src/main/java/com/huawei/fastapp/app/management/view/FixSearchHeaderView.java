/*
 * Shows a disabled search box as a prompt and turns taps on a separate click area into a launch of
 * the search activity. Taps are debounced to at most one per second. When the search view's tag is
 * a KeywordInfo whose type is not -1, it is passed to the activity as "intent_query_hint". A
 * hosting context that implements SearchViewListener is handed the search view once inflation is
 * done. The "more" container is exposed so callers can fill it and show or hide it.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchViewListener;
import com.huawei.fastapp.app.search.SearchFastAppActivity;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * 顶部搜索框。
 */
public class FixSearchHeaderView extends LinearLayout {
    private static final String TAG = "FixSearchHeaderView";

    /**
     * The minimum gap between accepted clicks, in milliseconds.
     */
    private static final int CLICK_INTERVAL_MS = 1000;

    private HwSearchView searchView;

    private LinearLayout moreView;

    private View searchClickArea;

    /**
     * Holds the time of the last click, whether it was accepted or not; starting at 0 lets the
     * first click through.
     */
    private long lastClickTime = 0;

    public FixSearchHeaderView(Context context) {
        this(context, null);
    }

    public FixSearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixSearchHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Matches only when the context itself implements SearchViewListener. It runs after initView
        // so searchView is already set.
        if (context instanceof SearchViewListener) {
            ((SearchViewListener)(context)).onSearchViewReady(searchView);
        }
    }

    /**
     * Applies ScreenUiHelper's screen-dependent padding to the inflated llContainer.
     */
    private void applyContentPadding() {
        View contentContainer = findViewById(R.id.llContainer);
        ScreenUiHelper.setViewLayoutPadding(contentContainer);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_search_header, this);

        searchView = findViewById(R.id.svHwSearchView);
        searchClickArea = findViewById(R.id.vSearch);
        moreView = findViewById(R.id.llMore);
        // Disabled so the box only shows the hint and takes no input; taps reach searchClickArea
        // instead.
        searchView.setEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_header_hint_v2));
        //设置search_bar的背景为空
        View searchPlateView = findViewById(R.id.search_plate);
        searchPlateView.setBackground(null);
        //设置HwSearchView的左右padding
        LinearLayout searchBar = (LinearLayout)searchView.findViewById(R.id.hwsearchview_search_bar);
        searchBar.setPadding(Math.round(getResources().getDimension(R.dimen.padding_l)), 0,
            Math.round(getResources().getDimension(R.dimen.padding_m)), 0);
        View textView = searchView.findViewById(R.id.search_src_text);
        // The inner text field is looked up by id and may be missing; when present, it is disabled
        // as well.
        if (textView != null) {
            textView.setEnabled(false);
        }

        searchClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }
                onSearchClicked();
            }
        });

        applyContentPadding();
    }

    /**
     * A click is rapid when it comes less than CLICK_INTERVAL_MS after the previous one, and the
     * stored time updates on every call. For clicks at t, t+600 and t+1700 ms, the second is
     * rejected (600 < 1000) and the third is accepted (1100 since the second).
     */
    private boolean isRapidClick() {
        boolean rapidClick = false;
        long nowClickTime = System.currentTimeMillis();
        if ((nowClickTime - lastClickTime) < CLICK_INTERVAL_MS) {
            rapidClick = true;
        }
        lastClickTime = nowClickTime;

        return rapidClick;
    }

    private void onSearchClicked() {
        openSearchPage();
    }

    private void openSearchPage() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, SearchFastAppActivity.class);

        // The tag is read at click time, so whatever KeywordInfo is set when the user taps is the
        // one forwarded.
        Object tag = searchView.getTag();
        if (tag instanceof KeywordInfo) {
            KeywordInfo keywordInfo = (KeywordInfo) tag;
            if (keywordInfo.getType_() != -1) {
                intent.putExtra("intent_query_hint", keywordInfo);
            }
        }
        context.startActivity(intent);
        // overridePendingTransition(0, 0) turns off the open animation; it needs an Activity, so
        // other contexts keep the default transition.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    public LinearLayout getMoreView() {
        return moreView;
    }

    public void setMoreVisibility(int visibility) {
        this.moreView.setVisibility(visibility);
    }
}
