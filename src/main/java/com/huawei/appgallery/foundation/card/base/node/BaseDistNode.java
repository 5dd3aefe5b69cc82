/*
 * Abstract card-frame node that carries two recommendation strings, an app id and a host layout
 * name, alongside the context and level it hands to the node base. Both strings start null and
 * change only through their setters.
 */
package com.huawei.appgallery.foundation.card.base.node;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;

public abstract class BaseDistNode extends BaseNode {
    private String recommendAppId;

    private String recommendHostLayoutName;

    public BaseDistNode(Context context, int level) {
        super(context, level);
    }

    public String getRecommendAppId() {
        return recommendAppId;
    }

    public String getRecommendHostLayoutName() {
        return recommendHostLayoutName;
    }

    public void setRecommendAppId(String recommendAppId) {
        this.recommendAppId = recommendAppId;
    }

    public void setRecommendHostLayoutName(String name) {
        this.recommendHostLayoutName = name;
    }
}
