/*
 * Recommended search item that extends SafeAppCardBean. It adds a name and a child list of
 * SafeAppCardBean, and redeclares downloads, downloadUnit, kindName and isHasUsed.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.util.List;

public class SearchRecommendItemCardBean extends SafeAppCardBean {

	private static final long serialVersionUID = -1193589914494057836L;

	/**
	 * These fields hide the parent's private fields of the same names. Every overridden accessor
	 * below reads and writes the copies here, so values reached through these accessors are this
	 * class's copies, not the parent's.
	 */
	@NetworkTransmission
	private String downloads;// 下载量

	@NetworkTransmission
	private String downloadUnit;// 下载量单位

	protected List<SafeAppCardBean> list_;

	@NetworkTransmission
	private String kindName;// 分类名称

	private boolean isHasUsed;// 是否点击过结果

	private String name;
	
	@Override
	public String getDownloadUnit() {
		return downloadUnit;
	}

	@Override
	public void setDownloadUnit(String downloadUnit) {
		this.downloadUnit = downloadUnit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isHasUsed() {
		return isHasUsed;
	}

	@Override
	public void setHasUsed(boolean isHasUsed) {
		this.isHasUsed = isHasUsed;
	}

	@Override
	public String getKindName() {
		return kindName;
	}

	@Override
	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	/**
	 * Returns list_ as a raw List, which is null until something assigns it.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List getChildList() {
		return list_;
	}

	@Override
	public String getDownloads3() {
		return downloads;
	}

	@Override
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
