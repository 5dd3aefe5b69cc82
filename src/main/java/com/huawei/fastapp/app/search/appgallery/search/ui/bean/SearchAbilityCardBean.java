/*
 * Holds the list of ability items for one search card and prunes that list when the card is
 * filtered. filter drops every item that is null, whose type is neither the card nor the content
 * search type, or that lacks a card template URL or app package name. Each item that survives is
 * given this card's layout ID and then has its JS parameters built.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.SearchTypes;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * 智能搜索能力卡片数据
 */
public class SearchAbilityCardBean extends BaseCardBean {
    public static final String TAG = "SearchAbilityCardBean";

    /**
     * Filled by deserialisation and changed in place by filter, which removes rejected items from
     * this same list.
     */
    public List<SearchAbilityItemBean> list_;

    public List<SearchAbilityItemBean> getList() {
        return list_;
    }

    public void setList(List<SearchAbilityItemBean> list_) {
        this.list_ = list_;
    }

    @Override
    public boolean filter(int filterType) {
        // A null or empty list filters the card out at once, before the base filter is consulted.
        if (ListUtils.isEmpty(this.getList())) {
            FastLogUtils.i(TAG, "List is isEmpty. ");
            return true;
        }
        // Walking from the end keeps the indices of unvisited items stable while items are removed
        // by index.
        for (int index = this.getList().size() - 1; index >= 0; index--) {
            if (!isValidItem(this.getList().get(index))) {
                this.getList().remove(index);
            }
        }
        // Returns true, the same answer as for an empty list, when pruning removed every item or
        // the base filter returns true.
        return ListUtils.isEmpty(this.getList()) || super.filter(filterType);
    }

    private boolean isValidItem(SearchAbilityItemBean item) {
        if (item == null) {
            return false;
        }
        if (!(SearchTypes.SearchType.SEARCH_TYPE_CARD.getValue().equals(item.getType())
                || SearchTypes.SearchType.SEARCH_TYPE_CONTENT.getValue().equals(item.getType()))) {
            FastLogUtils.i(TAG, "Card type is unsupported.");
            return false;
        }
        if (TextUtils.isEmpty(item.getCardTemplateUrl()) || TextUtils.isEmpty(item.getAppPkgName())) {
            FastLogUtils.i(TAG, "Card data is invalid.");
            return false;
        }
        // The layout ID has to be set before buildJsParams, because buildJsParams copies layoutId
        // into the card parameters.
        item.setLayoutId(getLayoutID());
        item.buildJsParams();
        return true;
    }
}
