/*
 * A search bar that cannot be edited and acts as a button. It inflates its layout into itself,
 * intercepts every touch so the embedded search view never receives input, and on a click opens
 * SearchFastAppActivity with no transition animation. A keyword tagged on the search view is
 * passed along as the query hint. A host context that implements SearchViewBinder is given the
 * search view.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.manager.SearchViewBinder;
import com.huawei.fastapp.app.search.SearchFastAppActivity;

import huawei.widget.HwSearchView;

public class FixedSearchBar extends LinearLayout {
    /**
     * Clicks that arrive within this many milliseconds of the last accepted click are ignored.
     */
    public static final int CLICK_INTERVAL_MS = 1000;

    private View searchBar;
    private HwSearchView searchView;
    private BaseTitleBean titleBean;
    private Context context;
    private long lastClickTime = 0;

    public FixedSearchBar(Context context) {
        super(context);
        this.context = context;
        initSearchBar();
        initLayoutPadding();
    }

    public FixedSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSearchBar();
        initLayoutPadding();
    }

    public BaseTitleBean getTitleBean() {
        return titleBean;
    }

    public void setTitleBean(BaseTitleBean titleBean) {
        this.titleBean = titleBean;
    }

    private void initSearchBar() {
        // Inflating with a root returns the root, so searchBar is this layout itself and receives
        // the touches intercepted below.
        searchBar = LayoutInflater.from(context).inflate(R.layout.wisedist_fixed_search_bar, this);
        searchBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With lastClickTime 0 the first click always passes; clicks at t and t+600 ms
                // open the screen once, and a third click at t+1200 ms opens it again.
                if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                openSearchActivity();
            }

        });

        searchView = (HwSearchView) searchBar.findViewById(R.id.fixed_search_view);
        // The inner text field is hidden from accessibility, and the search view carries the hint
        // as its content description instead.
        View queryText = searchView.findViewById(R.id.search_src_text);
        if (queryText != null) {
            queryText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        searchView.setQueryHint(getResources().getString(R.string.search_header_hint));
        searchView.setContentDescription(getResources().getString(R.string.search_header_hint));
        SearchViewAdapter.adapt(searchView);
        Context context = getContext();
        // The host context is given the search view so it can use it.
        if (context instanceof SearchViewBinder) {
            ((SearchViewBinder) context).attachSearchView(searchView);
        }
    }

    private void initLayoutPadding() {
        View container = findViewById(R.id.llContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    private void openSearchActivity() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Non-activity contexts do nothing, since starting the screen and removing the animation
        // need an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent i = new Intent();
            i.setClass(getContext(), SearchFastAppActivity.class);
            Object obj = searchView.getTag();
            if (obj instanceof KeywordInfo) {
                KeywordInfo key = (KeywordInfo) obj;
                // A keyword of type -1 is not passed as a hint.
                if (key.getType_() != -1) {
                    i.putExtra("intent_query_hint", key);
                }
            }
            activity.startActivity(i);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch away from the children, so the search view never
        // becomes editable and a tap reaches the bar's click handler.
        return true;
    }
}
