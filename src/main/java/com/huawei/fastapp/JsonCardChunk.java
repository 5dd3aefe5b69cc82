/*
 * Extends the card-kit chunk with a fastjson object payload. The constructor passes its arguments
 * straight to the parent, and the payload is attached afterwards.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import java.util.List;

public class JsonCardChunk extends CardChunk {

    public JSONObject data;

    public JsonCardChunk(long id, AbsNode leaf, int type, List<CardBean> cardBeanList) {
        super(id, leaf, type, cardBeanList);
    }

    public JSONObject getData2() {
        return data;
    }

    /**
     * Returns this, so the payload can be set in the same expression that constructs the chunk.
     */
    public JsonCardChunk setData(JSONObject data) {
        this.data = data;
        return this;
    }
}
