/*
 * Search result card for an app built on NormalCardBean that adds a download count and unit, a
 * category name, and a clicked flag that has no NetworkTransmission mark.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class SafeAppCardBean extends NormalCardBean {

	private static final long serialVersionUID = 8203935505475347587L;

	@NetworkTransmission
	private String downloads;// 下载量

	@NetworkTransmission
	private String downloadUnit;// 下载量单位

	@NetworkTransmission
	private String kindName;// 分类名称

	private boolean isHasUsed;// 是否点击过结果

	@Override
	public String getDownloadUnit() {
		return downloadUnit;
	}

	@Override
	public void setDownloadUnit(String downloadUnit) {
		this.downloadUnit = downloadUnit;
	}

	public boolean isHasUsed() {
		return isHasUsed;
	}

	public void setHasUsed(boolean isHasUsed) {
		this.isHasUsed = isHasUsed;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	/**
	 * SearchRecommendItemCardBean overrides this pair, along with the unit, kind name and
	 * clicked-flag accessors. Calls made through such a subclass therefore never touch the fields
	 * declared here.
	 */
	public String getDownloads3() {
		return downloads;
	}

	public void setDownloads3(String downloads) {
		this.downloads = downloads;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}



}
