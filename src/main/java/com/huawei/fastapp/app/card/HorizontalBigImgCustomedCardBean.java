/*
 * Holds a big-image horizontal card's child items in list_, which getChildList returns as a raw
 * List, null until list_ is assigned.
 */
package com.huawei.fastapp.app.card;

import com.huawei.fastapp.app.card.bean.BaseHorizontalCardBean;

import java.util.List;

/**
 * 大图卡片
 *
 */
public class HorizontalBigImgCustomedCardBean extends BaseHorizontalCardBean<HorizontalBigImgCustomedItemBean> {
    private static final long serialVersionUID = 2687144309282979656L;

    // 大图子卡片集合
    protected List<HorizontalBigImgCustomedItemBean> list_;

    @Override
    public List getChildList() {
        return list_;
    }
}
