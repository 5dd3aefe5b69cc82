/*
 * Multi-line label layout whose child views come from a TagsAdapter. setAdapter swaps the observer
 * and clears the children, and populateViews rebuilds them only when the adapter reports a change
 * through onChanged.
 */
package com.huawei.fastapp.app.recommend.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.app.ui.widget.MultiLineLabelLayout;
import com.huawei.fastapp.TagsAdapter;

public class RecommendTagsViewGroup extends MultiLineLabelLayout {
    public static final String TAG = "RecommendTagsViewGroup";
    public TagsAdapter adapter = null;

    public AdapterDataObserver dataSetObserver;

    public RecommendTagsViewGroup(Context context) {
        super(context);
    }

    public RecommendTagsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendTagsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds every child anew, passing no view to reuse, each with WRAP_CONTENT margin layout
     * parameters; a null view from the adapter is skipped. adapter must be non-null here.
     */
    public final void populateViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            if (null != child) {
                addView(child, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                new StringBuilder().append("Bad view\uff0cindex = ").append(i);
            }
        }
    }

    /**
     * Set the adapter
     * @param newAdapter TagsAdapter
     */
    public void setAdapter(TagsAdapter newAdapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this layout.
        if (this.adapter != null && dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        // Children stay empty until the new adapter's first onChanged.
        removeAllViews();
        this.adapter = newAdapter;
        if (adapter != null) {
            dataSetObserver = new AdapterDataObserver();
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }

        @Override
        public void onInvalidated() {
            // Invalidation keeps the current children.
            super.onInvalidated();
        }
    }
}
