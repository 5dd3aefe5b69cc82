/*
 * Builds a composite card row. createChildNode inflates a view from createView, applies screen
 * margins to its card_container, creates a card through createCard, attaches the view and binds
 * the card. Subclasses can swap the layout or the card by overriding those two hooks.
 * getExposureDetail collects detail ids from the item cards of every BaseCompositeCard held,
 * keeping only items whose container is mostly on screen.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.fastapp.ExposureReporter2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ViewVisibilityUtils;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.BaseCompositeItemCard;

import java.util.ArrayList;
import java.util.List;

public class BaseCompositeNode extends BaseNode {

    public static final int NODE_TYPE = 1;

    public BaseCompositeNode(Context paramContext) {
        super(paramContext, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        View localView = createView();
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(localView, R.id.card_container);
        BaseCard localBaseCompositeCard = createCard();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height sized to the
        // card content.
        paramViewGroup1.addView(localView, new LinearLayout.LayoutParams(-1, -2));
        // The view is added to the parent before the card is bound, and the card is registered
        // with addCard only after binding.
        localBaseCompositeCard.bindCard(localView);
        addCard(localBaseCompositeCard);
        return true;
    }

    public BaseCompositeCard createCard() {
        return new BaseCompositeCard(this.context);
    }

    public View createView() {
        LayoutInflater localLayoutInflater
            = LayoutInflater.from(this.context);
        return localLayoutInflater.inflate(R.layout.baseparentcard, null);
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        ArrayList<String> localArrayList = new ArrayList<>();
        for (int index = 0; index < getCardSize(); index++) {
            // Cards of other types are skipped, and a composite card with no item cards adds
            // nothing.
            if ((getItem(index) instanceof BaseCompositeCard)) {
                BaseCompositeCard localObject =
                    (BaseCompositeCard) getItem(index);
                List<BaseCompositeItemCard> localObject2 = ((BaseCompositeCard) localObject).getItemCards();
                int cardSize = localObject2.size();
                for (int n = 0; n < cardSize; n++) {
                    BaseCompositeItemCard footcard = (BaseCompositeItemCard) localObject2.get(n);
                    // Null item cards, items with no container, items not mostly visible and items
                    // whose detail id is null are all left out, so the list may be empty but is
                    // never null.
                    if (footcard != null) {
                        View footView = footcard.getContainer();
                        if (footView != null && ViewVisibilityUtils.isViewMostlyVisible(footView)) {
                            String internalDetailId = ExposureReporter2.getDetailId(footcard);
                            if (internalDetailId != null) {
                                localArrayList.add(internalDetailId);
                            }
                        }
                    }
                }
            }
        }
        return localArrayList;
    }

    @Override
    public boolean isCalculateChild() {
        return true;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }
}
