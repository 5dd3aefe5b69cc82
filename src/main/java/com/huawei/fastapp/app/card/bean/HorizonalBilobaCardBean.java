/*
 * Horizontal card bean of HorizonalBilobaItemBean children read from list_, using the base keep
 * count of 3 and the base paging defaults.
 */
package com.huawei.fastapp.app.card.bean;

import java.util.List;

public class HorizonalBilobaCardBean extends BaseHorizontalCardBean<HorizonalBilobaItemBean> {
    private static final long serialVersionUID = -2986970972029980507L;
    protected List<HorizonalBilobaItemBean> list_;

    public HorizonalBilobaCardBean() {
    }
    @Override
    public List getChildList() {
        return list_;
    }

}
