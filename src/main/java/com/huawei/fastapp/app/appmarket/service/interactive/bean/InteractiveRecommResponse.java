/*
 * Response to the interactive recommendation request, carrying the recommended items along with
 * the layout id, fragment URI and return description. Equality looks only at the item list and the
 * layout id.
 */
package com.huawei.fastapp.app.appmarket.service.interactive.bean;

import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.fastapp.CollectionUtils;

import java.util.List;

public class InteractiveRecommResponse extends BaseResponseBean {
    private String fragmentUri;

    private String layoutId;

    private List<InteractiveRecommItemCardBean> list_;

    private String rtnDesc_;

    public List<InteractiveRecommItemCardBean> getList() {
        return list_;
    }

    public void setFragmentUri(String fragmentUri) {
        this.fragmentUri = fragmentUri;
    }

    public void setList(
        List<InteractiveRecommItemCardBean> list) {
        this.list_ = list;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InteractiveRecommResponse)) {
            return false;
        }
        InteractiveRecommResponse other = (InteractiveRecommResponse) obj;
        // The fragment URI and return description are ignored, so responses that differ only in
        // those fields compare equal.
        return CollectionUtils.isEqual(other.list_, this.list_)
            && TextUtils
            .equals(other.layoutId, this.layoutId);
    }

    public String getRtnDesc() {
        return rtnDesc_;
    }

    @Override
    public int hashCode() {
        // Only the list feeds the hash, so responses that differ only in layout id get the same
        // value. A null list gives 31.
        int result = 31;
        result += getList() == null ? 0 : getList()
            .hashCode();
        return result;
    }

    public String getFragmentUri() {
        return fragmentUri;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setRtnDesc(String rtnDesc_) {
        this.rtnDesc_ = rtnDesc_;
    }
}
