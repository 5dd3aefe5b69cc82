/*
 * Horizontal card whose child items are HorizonalHomeCardItemBean entries held in list_.
 * getChildList returns that list, and getMaxFilterNum always returns the fixed value 9.
 */
package com.huawei.fastapp.app.card.bean;

import java.util.List;

public class HorizontalApplistCardBean extends
		BaseHorizontalCardBean<HorizonalHomeCardItemBean> {

	private static final long serialVersionUID = -7805432896071932823L;
	private static final int MAX_FILTER_NUM = 9;

	protected List<HorizonalHomeCardItemBean> list_;

	@SuppressWarnings("rawtypes")
	@Override
	public List getChildList() {
		return list_;
	}

	@Override
	public int getMaxFilterNum() {
		return MAX_FILTER_NUM;
	}

}
