/*
 * Shows one combined card of quick search apps and keeps it refreshed through the activity's
 * record data provider. createChildNode inflates the collection layout and applies screen margins
 * to recent_app_div. It adds the view full width and wrap height, then binds and registers the
 * card from createCard, which also stores it in the field. setData registers this node with the
 * provider under its hash code string, and onDestroy removes that same key. release, the
 * Releasable hook, asks the stored card to refresh its child cards.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.R;
import com.huawei.fastapp.Releasable;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.QuickSearchAppCombinedCard;

public class QuickSearchAppCombinedNode extends BaseCompositeNode implements
        Releasable {

    /**
     * Set by createCard. release does nothing while it is still null.
     */
    public QuickSearchAppCombinedCard card;

    public QuickSearchAppCombinedNode(Context context) {
        super(context);
    }

    @Override
    public void release() {
        if (card != null) {
            card.refreshChildCards();
        }
    }

    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup widthGroup) {
        View view = createView();
        // Margins are applied to the recent_app_div child found inside the inflated view, not to
        // the root.
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, R.id.recent_app_div);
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
                R.layout.quick_search_app_collection_layout, null);
        return view;
    }

    @Override
    public BaseCompositeCard createCard() {
        card = new QuickSearchAppCombinedCard(context);
        return card;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecordCardDataProvider provider = RecordCardDataManager.getInstance()
                .getProviderForActivity(context);
        if (provider != null) {
            // Uses the same key as setData: "" + hashCode() is the decimal hash, so hash 12345
            // gives "12345". That way only the callback this node added is removed.
            provider.removeCallback("" + hashCode());
        }
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        RecordCardDataProvider provider = RecordCardDataManager
                .getInstance().getProviderForActivity(context);
        if (provider != null) {
            // Registration happens on every setData. When no provider exists for this context,
            // nothing is registered.
            provider.addCallback("" + hashCode(), this);
        }
        return super.setData(cardChunk, parent);
    }
}
