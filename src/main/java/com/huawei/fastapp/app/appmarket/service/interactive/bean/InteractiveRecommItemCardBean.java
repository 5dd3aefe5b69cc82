/*
 * Holds one interactive recommendation item: a keyword plus the type that decides how it is
 * opened, on top of the distribution card fields such as the detail id. Two items count as equal
 * when their keyword and detail id match.
 */
package com.huawei.fastapp.app.appmarket.service.interactive.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public class InteractiveRecommItemCardBean extends BaseDistCardBean {
    public static final int RECOMM_CONTENT = 2;
    public static final int RECOMM_SEARCH = 1;
    private static final long serialVersionUID = 2301634573407648007L;
    private String keyword_;

    /**
     * Defaults to 1, the RECOMM_SEARCH value, until setType is called.
     */
    private int type_ = 1;

    public void setType(int type) {
        this.type_ = type;
    }

    public void setKeyword(String keyword) {
        this.keyword_ = keyword;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InteractiveRecommItemCardBean)) {
            return false;
        }
        InteractiveRecommItemCardBean interacResItem =
            (InteractiveRecommItemCardBean) obj;
        // The type is left out, so a search item and a content item with the same keyword and
        // detail id compare equal.
        return TextUtils.equals(getKeyword(), interacResItem.getKeyword())
            && TextUtils.equals(getDetailId_(),
            interacResItem.getDetailId_());
    }

    @Override
    public int hashCode() {
        // Adds the hashes of the same two fields that equals compares to a base of 31, so both
        // fields null gives 31.
        int result = 31;
        result += getKeyword() == null ? 0 : getKeyword()
            .hashCode();
        result += getDetailId_() == null ? 0 : getDetailId_()
            .hashCode();
        return result;
    }

    public String getKeyword() {
        return keyword_;
    }

    public int getType() {
        return type_;
    }
}
