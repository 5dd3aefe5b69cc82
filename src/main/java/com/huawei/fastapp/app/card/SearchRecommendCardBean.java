/*
 * Carries the item list of a search-recommendation card. getList and getChildList both return the
 * same stored list, not a copy.
 */
package com.huawei.fastapp.app.card;

import com.huawei.fastapp.app.card.bean.SearchRecommendItemCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;

import java.util.List;

public class SearchRecommendCardBean extends BaseCompositeCardBean {

	private static final long serialVersionUID = -1800663703329752788L;
	
	/**
	 * Filled by setList; stays null until that is called, which makes the card's getMaxCount
	 * return 0.
	 */
	protected List<SearchRecommendItemCardBean> list_;

	public List<SearchRecommendItemCardBean> getList() {
		return list_;
	}

	public void setList(List<SearchRecommendItemCardBean> list) {
		this.list_ = list;
	}

	@Override
	public List<SearchRecommendItemCardBean> getChildList() {
		return list_;
	}
}
