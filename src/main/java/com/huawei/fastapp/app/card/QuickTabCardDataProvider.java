/*
 * Extends the tab card data provider so that layouts named "smalllanterncard" become JsonCardChunk
 * chunks, while every other layout uses the base chunk builder. addCardChunk2 builds the chunk
 * through createChunk and appends it to the shared data list. getAppropriateNum gives JSON chunks
 * a fixed value of 1.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.fastapp.JsonCardChunk;

import java.util.List;

/**
 * TabCardDataProvider子类，处理小灯笼卡片
 */
public class QuickTabCardDataProvider extends TabCardDataProvider {
    /**
     * 构造函数
     *
     * @param context context
     */
    public QuickTabCardDataProvider(Context context) {
        super(context);
    }

    public CardChunk addCardChunk2(BaseDetailResponse.Layout layout, List<CardBean> cardBeans, String uri) {
        CardChunk cardChunk = createChunk(layout, cardBeans, uri);
        // The chunk is appended at the end of data. For a null chunk an error is logged and data
        // is left unchanged.
        int idx = data.size();
        if (null == cardChunk) {
            CardFrameLog.LOG.e("CardDataProvider", "addCardChunk, node == null, layout name = " + layout.getLayoutName_());
            return null;
        }
        this.data.add(idx, cardChunk);
        return cardChunk;
    }

    public final CardChunk createChunk(@NonNull BaseDetailResponse.Layout layout, List<CardBean> cardBeans, String uri) {
        // The name match is exact and case-sensitive. Layout id, card type and max rows are passed
        // unchanged to either builder.
        if ("smalllanterncard".equals(layout.getLayoutName_())) {
            return createLanternChunk(layout.getLayoutId_(), layout.getCardType(),
                    layout.getMaxRows_(), cardBeans, uri);
        }
        return super.createCardChunk(layout.getLayoutId_(), layout.getCardType(),
                layout.getMaxRows_(), cardBeans, uri);
    }

    public final JsonCardChunk createLanternChunk(long id, int cardType, int maxRows,
                                                  List<CardBean> cardBeans, String uri) {
        // The node is chosen by card type. If CardFactory returns none, an error is logged and
        // null is returned, which addCardChunk2 then logs again.
        AbsNode absNode = CardFactory.createNode(this.context, cardType);
        if (absNode == null) {
            CardFrameLog.LOG
                    .e("CardDataProvider", "addCardChunk, node == null, cardType = " + cardType);
            return null;
        }
        JsonCardChunk cardChunk = new JsonCardChunk(id, absNode, maxRows, cardBeans);
        // Each chunk takes the current sequence value and increments the shared counter, so
        // lantern chunks built here get type values distinct from one another.
        cardChunk.setType(sequence++);
        cardChunk.setUri(uri);
        return cardChunk;
    }

    @Override
    public int getAppropriateNum(CardChunk chunk) {
        // JSON lantern chunks always report 1, whatever their rows or beans; all other chunks use
        // the base rule.
        if (chunk instanceof JsonCardChunk) {
            return 1;
        } else {
            return super.getAppropriateNum(chunk);
        }
    }
}
