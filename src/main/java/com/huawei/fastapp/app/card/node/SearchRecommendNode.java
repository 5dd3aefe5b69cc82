/*
 * Shows one search recommendation card across the width. createChildNode inflates the recommend
 * layout through createView and applies screen margins to search_recommend_div. It adds the view
 * full width and wrap height, then binds and registers the card returned by createCard, which also
 * keeps it in the card field. onDestroy only defers to the base class.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.SearchRecommendCard;

public class SearchRecommendNode extends BaseCompositeNode {

    public static final String TAG = "SearchRecommendNode";
    /**
     * Holds the card from the latest createCard call; each call replaces it.
     */
    public SearchRecommendCard card;

    public SearchRecommendNode(Context context) {
        super(context);
    }

    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup widthGroup) {
        View view = createView();
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, R.id.search_recommend_div);
        // This local shadows the field of the same name; the field is still set inside createCard.
        BaseCard card = createCard();
        parent.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        card.bindCard(view);
        addCard(card);
        return true;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.quick_search_recommend_layout, null);
        return view;
    }

    @Override
    public BaseCompositeCard createCard() {
        card = new SearchRecommendCard(context);
        return card;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
