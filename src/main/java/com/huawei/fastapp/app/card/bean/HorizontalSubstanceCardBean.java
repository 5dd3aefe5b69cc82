/*
 * Horizontal card whose children are SubstanceListCardBean items, and getChildList hands back
 * list_ itself as a raw List.
 */
package com.huawei.fastapp.app.card.bean;

import java.util.List;

public class HorizontalSubstanceCardBean extends
		BaseHorizontalCardBean<SubstanceListCardBean> {

	private static final long serialVersionUID = -2986970972029980507L;

	protected List<SubstanceListCardBean> list_;

	@SuppressWarnings("rawtypes")
	@Override
	public List getChildList() {
		return list_;
	}


}
