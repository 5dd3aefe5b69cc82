/*
 * Marks section boundaries among local cards after all chunks are loaded, looking at each chunk's
 * last bean in order. A divider or sub-header closes the open section by flagging its latest bean
 * as last, and the next local bean after a close starts a new section. For beans A, B, divider D,
 * C it flags A first, B last, and C both first and last.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.card.base.bean.BaseLocalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;

public class LocalDataProviderCreator extends DataProviderCreator {
    @Override
    public void onCreateEnd(CardDataProvider cardDataProvider, ITabRequest iTabRequest, ITabResponse iTabResponse) {
        CardChunk cardChunk;
        CardBean lastCardBean;
        // Holds the newest plain bean of the section still open, or null when none is open;
        // non-local beans and null chunks leave it unchanged.
        BaseLocalCardBean baseLocalCardBean = null;
        for (int i = 0; i < cardDataProvider.getCardChunkSize(); i++) {
            cardChunk = cardDataProvider.getCardChunk(i);
            if (cardChunk != null) {
                lastCardBean = cardChunk.getLastCardBean();
            } else {
                lastCardBean = null;
            }
            if (lastCardBean instanceof BaseLocalCardBean) {
                BaseLocalCardBean baseLocalCardBean2 = (BaseLocalCardBean) lastCardBean;
                if (baseLocalCardBean == null) {
                    baseLocalCardBean2.setSectionFirst(true);
                }
                if (baseLocalCardBean2.isDivider() || baseLocalCardBean2.isSubHeader()) {
                    if (baseLocalCardBean != null) {
                        baseLocalCardBean.setSectionLast(true);
                        baseLocalCardBean = null;
                    }
                } else {
                    baseLocalCardBean = baseLocalCardBean2;
                }
            }
        }
        if (baseLocalCardBean != null) {
            baseLocalCardBean.setSectionLast(true);
        }
    }
}
