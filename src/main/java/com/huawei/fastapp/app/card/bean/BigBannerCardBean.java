/*
 * Big-banner card whose children come from list_ and whose filter stops removing children once 9
 * remain, instead of the base class's 3.
 */
package com.huawei.fastapp.app.card.bean;

import java.util.List;

public class BigBannerCardBean extends BaseHorizontalCardBean<BigBannerItemBean> {
    private static final long serialVersionUID = 4049293795001461449L;
    private static final int MAX_FILTER_NUM = 9;
    protected List<BigBannerItemBean> list_;

    public BigBannerCardBean() {
    }

    @Override
    public List getChildList() {
        return list_;
    }

    @Override
    public int getKeepCount() {
        return MAX_FILTER_NUM;
    }
}
