/*
 * Horizontal card bean of OrderAppCardBean children taken from list_, whose keep count follows the
 * screen metrics.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.gamereserve.bean.OrderAppCardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.UiMetricsHelper;

import java.util.List;

public class HorizonHomeDlCardBean extends BaseHorizontalCardBean<OrderAppCardBean> {
    private static final long serialVersionUID = -3295387987629028145L;
    
    protected List<OrderAppCardBean> list_;

    public HorizonHomeDlCardBean() {
    }
    @Override
    public List getChildList() {
        return list_;
    }

    @Override
    public int getKeepCount() {
        // Recomputed on every call and written to maxFilterNum, so filter always uses current
        // metrics; for example, 720 over paddings of 100 gives 8.
        int basePadding = UiMetricsHelper.getBasePadding() + UiMetricsHelper.getLayoutPadding();
        this.maxFilterNum = UiMetricsHelper.getMaxScreenSize(ApplicationWrapper.d().b()) / basePadding + 1;

        return this.maxFilterNum;
    }
}
