/*
 * Carries a layout id, a requested page number and a maximum result count as a JsonBean that is
 * also Serializable. Every field is an int that stays 0 until its setter is called.
 */
package com.huawei.appgallery.foundation.store.bean.refresh;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

/**
 * Swipe-down refresh layout bean: layout id, requested page number and max results<br>
 *
 */
public class RefreshLayoutInfo extends JsonBean implements Serializable {
    /**
     * A fixed value, so Java serialization of this bean does not rely on a class hash computed
     * from its members.
     */
    private static final long serialVersionUID = -3878992357022816772L;
    private int layoutId_;
    private int reqPageNum_;
    private int maxResults_;

    public int getLayoutId_() {
        return layoutId_;
    }

    public int getMaxResults_() {
        return maxResults_;
    }

    public int getReqPageNum_() {
        return reqPageNum_;
    }

    public void setLayoutId_(int layoutId) {
        this.layoutId_ = layoutId;
    }

    public void setMaxResults_(int maxResults) {
        this.maxResults_ = maxResults;
    }

    public void setReqPageNum_(int reqPageNum) {
        this.reqPageNum_ = reqPageNum;
    }
}
