/*
 * Card list adapter for search pages that records the screen orientation on each item view it
 * creates, so later code can check the orientation an item was drawn for.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.fastapp.R;

/**
 * SearchCardListAdapter
 *
 */
public class SearchCardListAdapter extends CardListAdapter {

    /**
     * SearchCardListAdapter
     *
     */
    public SearchCardListAdapter(Context context, CardDataProvider cardDataProvider) {
        super(context, cardDataProvider);
    }

    /**
     * 绘制方向
     */
    @Override
    public View createView(AbsNode node, ViewGroup parent) {
        View view = super.createView(node, parent);
        if (view != null) {
            // The tag key is R.string.orientation_draw_itemview and the value is the parent's
            // current Configuration orientation; a null view from the parent class is returned
            // untagged.
            view.setTag(R.string.orientation_draw_itemview, parent.getResources().getConfiguration().orientation);
        }
        return view;
    }
}
