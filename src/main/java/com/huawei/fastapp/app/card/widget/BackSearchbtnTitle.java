/*
 * Title bar variant that identifies itself as "back_title_searchbtn" and enables back-as-up
 * navigation, the search button and the title text while disabling the menu; any behaviour beyond
 * these fixed answers comes from WiseDistBaseTitle.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;

public class BackSearchbtnTitle extends WiseDistBaseTitle {
	public static final String TAG = "BackSearchbtnTitle";

	public BackSearchbtnTitle(Activity activity, BaseTitleBean baseTitleBean) {
		super(activity, baseTitleBean);
	}

	@Override
	public String getTitleType() {
		return "back_title_searchbtn";
	}

	@Override
	public boolean isHomeAsUpEnabled() {
		return true;
	}

	@Override
	public boolean isSearchEnabled() {
		return true;
	}

	@Override
	public boolean isMenuEnabled() {
		return false;
	}

	@Override
	public boolean showTitleText() {
		return true;
	}
}
