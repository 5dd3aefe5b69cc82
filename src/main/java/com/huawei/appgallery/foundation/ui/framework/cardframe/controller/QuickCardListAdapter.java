/*
 * Lets list positions whose chunk carries a quick card uri render through a QuickNode instead of
 * the usual card node. getItemViewType creates one synthetic view type per distinct uri and
 * records both the uri and the ordinary type it stands in for. getAbsNode later reads those two
 * maps by view type, so it relies on getItemViewType having run for that type first. If the quick
 * card fails to render, the recorded ordinary type is built instead.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.QuickNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;

import java.util.HashMap;

public class QuickCardListAdapter extends CardListAdapter {
    private static final String TAG = "QuickCardListAdapter";
    private HashMap<Integer, Integer> quickToOriginal = new HashMap<>();
    private HashMap<Integer, String> viewTypeToUri = new HashMap<>();

    public QuickCardListAdapter(Context context, CardDataProvider cardDataProvider) {
        super(context, cardDataProvider);
    }

    public QuickNode createQuickNode() {
        return new QuickNode(this.context);
    }

    public AbsNode getAbsNode(int i) {
        String str = this.viewTypeToUri.get(Integer.valueOf(i));
        // Types with no recorded uri are ordinary types and go straight to the parent.
        if (TextUtils.isEmpty(str)) {
            return super.getAbsNode(i);
        }
        QuickNode createQuickNode = createQuickNode();
        createQuickNode.cardType = i;
        if (createQuickNode.render(str)) {
            return createQuickNode;
        }
        Integer num = this.quickToOriginal.get(Integer.valueOf(i));
        // With no recorded ordinary type, -1 is passed to the parent.
        if (num == null) {
            num = -1;
        }
        return super.getAbsNode(num.intValue());
    }

    public int getItemViewType(int i) {
        int itemViewType = super.getItemViewType(i);
        if (!QCardManager.isQuickCardEnabled()) {
            return itemViewType;
        }
        String quickCardUri = this.provider.getCardChunk(i).getQuickCardUri();
        if (TextUtils.isEmpty(quickCardUri)) {
            return itemViewType;
        }
        // quick card view types are allocated downward from Integer.MAX_VALUE, one per distinct uri
        int i2 = Integer.MAX_VALUE - itemViewType;
        // Example: ordinary type 3 starts probing at MAX_VALUE - 3. If that slot holds a different
        // uri, MAX_VALUE - 4 is tried next, and so on, until the same uri is found or a free slot
        // is claimed and recorded.
        while (this.viewTypeToUri.containsKey(Integer.valueOf(i2))) {
            if (quickCardUri.equals(this.viewTypeToUri.get(Integer.valueOf(i2)))) {
                return i2;
            }
            i2--;
        }
        this.viewTypeToUri.put(Integer.valueOf(i2), quickCardUri);
        this.quickToOriginal.put(Integer.valueOf(i2), Integer.valueOf(itemViewType));
        return i2;
    }
}
