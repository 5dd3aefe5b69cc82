/*
 * Concrete pull-to-refresh layout that supplies a RefreshView as its indicator; the base layout
 * handles all dragging and animation.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class SwipeRefreshLayout extends AbsSwipeRefreshLayout {
    private static final String LOG_TAG2 = "SwipeRefreshLayout";

    private RefreshView mRefreshView2;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected @NonNull RefreshView getRefreshView() {
        // Runs from the base constructor; the field has no initializer, so the view created here
        // is kept and later calls return it.
        if (mRefreshView2 == null) {
            mRefreshView2 = new RefreshView(getContext());
        }
        return mRefreshView2;
    }
}
