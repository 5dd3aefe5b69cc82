/*
 * Reuses the hot-word node's layout and wiring, but createCard returns a HotWordCard, so every
 * node of this type binds that card.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;

import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordBaseCard;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordCard;

public class HotWordNode extends HotWordBaseNode {
    public HotWordNode(Context context) {
        super(context);
    }

    @Override
    public HotWordBaseCard createCard(Context context) {
        return new HotWordCard(context);
    }
}
