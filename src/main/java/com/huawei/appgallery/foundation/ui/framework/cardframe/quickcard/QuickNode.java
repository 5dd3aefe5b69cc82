/*
 * Owns one QCardView for a quick card. render creates and renders the view, createContainer adds
 * it to the node's container, and createChildNode wraps it in a QuickCard that receives the
 * rendered uri. onDestroy unregisters the view's events, stops and destroys it, then clears the
 * field.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardEventHelper;

public class QuickNode extends BaseNode {
    private static final String TAG = "QuickNode";
    protected QCardView cardView;
    private String quickCardUri;

    public QuickNode(Context context) {
        super(context, 1);
    }

    @Override
    public ViewGroup createContainer(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup container = super.createContainer(inflater, parent);
        // Adds the view that render stored in cardView.
        container.addView(cardView);
        return container;
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup layoutView) {
        QuickCard quickCard = createQuickCard();
        quickCard.bindCard(container);
        ScreenUiHelper.setViewLayoutPadding(container);
        // Passes the uri recorded by a successful render, so the card's bind failures are reported
        // against it.
        quickCard.setQuickCardUri(quickCardUri);
        addCard(quickCard);
        return true;
    }

    public QuickCard createQuickCard() {
        // Every card made here shares this node's single view.
        return new QuickCard(context, cardView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a second call skip the view, for example after render's failure
        // path has already destroyed it.
        if (cardView != null) {
            QCardEventHelper.getInstance().unregisterEvent(cardView);
            cardView.onStop();
            cardView.onDestroy();
            cardView = null;
        }
    }

    public boolean render(String uri) {
        // Each call replaces cardView with a fresh view. On failure that view is torn down through
        // onDestroy, and quickCardUri keeps its previous value.
        cardView = new QCardView(context);
        boolean result = cardView.renderQuickCard(uri);
        if (!result) {
            onDestroy();
            return false;
        } else {
            quickCardUri = uri;
            // Event registration happens only for a view that rendered, and onDestroy undoes it.
            QCardEventHelper.getInstance().registerEvent(cardView);
            return true;
        }
    }
}
