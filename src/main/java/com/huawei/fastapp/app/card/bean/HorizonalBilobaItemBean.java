/*
 * Adds nothing to NormalCardBean; it only names the element type of HorizonalBilobaCardBean's
 * list.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public class HorizonalBilobaItemBean extends NormalCardBean {
    private static final long serialVersionUID = -6099939110235099306L;

}
