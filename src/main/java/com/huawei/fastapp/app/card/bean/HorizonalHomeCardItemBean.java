/*
 * Card item type that adds nothing to NormalCardBean except its own serialization version number.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public class HorizonalHomeCardItemBean extends NormalCardBean {

	private static final long serialVersionUID = 1389953742299648182L;
}
