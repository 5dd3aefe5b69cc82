/*
 * A search box for the title bar that does not accept typing. It inflates a search view,
 * intercepts every touch meant for its children, and turns a click anywhere on it into a launch of
 * BaseSearchActivity. The constructor calls initView, which styles the inner edit frame and hint
 * and then passes the search view to the hosting context if that context is a SearchViewListener.
 * When opening search, openSearch forwards the KeywordInfo stored as the search view's tag as the
 * query hint. The title bean is only stored and returned here.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.HwSearchViewHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchViewListener;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

public class FixedSearchView extends LinearLayout {
    /**
     * Constant for logging.
     */
    public static final String TAG = "FixedSearchView";

    /**
     * SearchView.
     */
    public HwSearchView searchView;

    /**
     * Root view.
     */
    public View rootView;

    /**
     * Context.
     */
    public Context context;

    /**
     * TitleBean instance.
     */
    public BaseTitleBean titleBean;

    /**
     * Creates the search box shown in the title.
     *
     * @param context context
     */
    public FixedSearchView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true stops every touch from reaching the inner search field. The field
        // therefore never takes focus or input, and the click listener on this layout handles the
        // tap instead.
        return true;
    }

    /**
     * initialize the views.
     */
    public final void initView() {
        // root view
        rootView = LayoutInflater.from(context).inflate(R.layout.base_search_view, this);
        // Because inflate is given this layout as parent, it returns this layout itself, so the
        // listener covers the whole box.
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                openSearch();
            }
        });

        searchView = (HwSearchView) rootView.findViewById(R.id.search_view);
        // The inner text field is excluded from accessibility, so screen readers announce only the
        // content description set below.
        final View textView = searchView.findViewById(androidx.constraintlayout.widget.R.id.search_src_text);

        if (textView != null) {
            textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        LinearLayout container = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        int searchEditFrameStart = Math.round(getResources().getDimension(R.dimen.search_margin_start_end));
        int searchEditFrameEnd = Math.round(getResources().getDimension(R.dimen.search_margin_start_end));
        int searchEditFrameTop = Math.round(getResources().getDimension(R.dimen.search_margin_top_bottom));
        int searchEditFrameBottom = Math.round(getResources().getDimension(R.dimen.search_margin_top_bottom));
        // Top and bottom padding take the larger of the dimension resource and the search view's
        // own padding. For example, a 4px resource against 8px view padding gives 8px. Start and
        // end padding use the resource unchanged.
        searchEditFrameTop = Math.max(searchEditFrameTop, searchView.getPaddingTop());
        searchEditFrameBottom = Math.max(searchEditFrameBottom, searchView.getPaddingBottom());
        container.setPadding(searchEditFrameStart, searchEditFrameTop, searchEditFrameEnd, searchEditFrameBottom);

        String queryHint = getResources().getString(R.string.appgallery_search_view_tips);

        searchView.setQueryHint(queryHint);
        searchView.setContentDescription(queryHint);
        HwSearchViewHelper.adjustSearchView(searchView);

        // This is done last so that the listener receives a fully configured search view.
        if (getContext() instanceof SearchViewListener) {
            ((SearchViewListener) getContext()).onSearchViewReady(searchView);
        }
    }

    /**
     * Open the searchActivity.
     */
    public void openSearch() {
        Context context = getContext();

        // Launching needs an Activity for the transition call, so with any other context the click
        // does nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;

        Intent intent = new Intent();
        intent.setClass(getContext(), BaseSearchActivity.class);

        Object hintKeywordData = searchView.getTag();

        if (hintKeywordData instanceof KeywordInfo) {
            KeywordInfo data = (KeywordInfo) hintKeywordData;

            // A keyword type of -1 forwards no hint. Any other type is passed as the
            // intent_query_hint extra.
            if (data.getType_() != -1) {
                intent.putExtra("intent_query_hint", (KeywordInfo) hintKeywordData);
            }
        }

        ActivityNavigator.startActivity(activity, intent);
        // Passing zero for both animations turns off the enter and exit transitions.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * HwSearchView Obtained.
     *
     * @return search box
     */
    public HwSearchView getSearchView() {
        return searchView;
    }

    /**
     * Get BaseTitleBean instance.
     *
     * @return titleBean
     */
    public BaseTitleBean getTitleBean() {
        return titleBean;
    }

    /**
     * Titlebean data object.
     *
     * @param titleBean titlebean
     */
    public void setTitleBean(BaseTitleBean titleBean) {
        this.titleBean = titleBean;
    }
}
