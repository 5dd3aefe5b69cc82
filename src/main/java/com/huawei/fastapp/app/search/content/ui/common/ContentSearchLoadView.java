/*
 * A footer row for incremental loading that shows either a loading indicator or a failure view,
 * based on a LoadState status. It inflates its layout into itself and applies screen padding to
 * the inner container. A click listener is attached only to the failure view, so only that view
 * responds to taps.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.LoadState;
import com.huawei.fastapp.R;

public class ContentSearchLoadView extends LinearLayout {
    private LinearLayout loadLayout;
    private LinearLayout loadingView;
    private LinearLayout failedView;

    public ContentSearchLoadView(Context context) {
        this(context, null);
    }

    public ContentSearchLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSearchLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSearchLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.list_content_search_load_item, this);
        loadLayout = findViewById(R.id.llContentSearchLoad);
        loadingView = findViewById(R.id.llIncrementLoading);
        failedView = findViewById(R.id.llIncrementLoadFailed);
        ScreenUiHelper.setViewLayoutPadding(loadLayout);
    }

    /**
     * Status 0 hides both views. Status 1 shows only the loading view. Any other value, for
     * example 2 or -1, shows only the failed view. The early return keeps the failed view visible
     * in that last case.
     */
    public void updateState(@NonNull LoadState state) {
        // status 0: idle, 1: loading, anything else: failed
        if (state.getStatus() == 0) {
            loadingView.setVisibility(View.GONE);
        } else if (state.getStatus() == 1) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            return;
        }
        failedView.setVisibility(View.GONE);
    }

    /**
     * Replaces the default behaviour: the listener goes only to the failed view, and a null
     * argument is ignored, so an earlier listener stays attached.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            failedView.setClickable(true);
            failedView.setOnClickListener(clickListener);
        }
    }
}
