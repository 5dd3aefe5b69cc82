/*
 * Search result card for an app that adds search-forwarding data, a category name, a list
 * position, a download count and unit, and a clicked flag to OrderAppCardBean. The first five
 * fields carry the NetworkTransmission mark, while isHasUsed has no such mark and changes only
 * through setHasUsed.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.gamereserve.bean.OrderAppCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * App搜索
 */
public class QuickSearchAppCardBean extends OrderAppCardBean {
	
	private static final long serialVersionUID = 3112633442672418597L;
	
	@NetworkTransmission
	private String searchForwardId;//搜索穿透数据:应用穿透搜索id
	
	@NetworkTransmission
	private String kindName;
	
	@NetworkTransmission
	private int position;//列表位置
	
	@NetworkTransmission
	private String downloads;//下载量
	
	@NetworkTransmission
	private String downloadUnit;//下载量单位
	
	private boolean isHasUsed;//是否点击过结果
	
	/**
	 * The parent's filter is still called first. If it returns true this method returns false, and
	 * otherwise it returns the parent's false, so the result is false for every maskCode.
	 */
	@Override
    public boolean filter(int maskCode) {
        boolean result = super.filter(maskCode);
        if (result) {
            return false;
        }
        return result;
    }
	
	public String getKindName(){
		return kindName;
	}
	
	public void setKindName(String kindName){
		this.kindName = kindName;
	}
	
	public int getPosition2(){
		return position;
	}
	
	public void setPosition2(int position){
		this.position = position;
	}
	
	public String getDownloads2(){
		return downloads;
	}
	
	public void setDownloads2(String downloads){
		this.downloads = downloads;
	}
	
	@Override
	public String getDownloadUnit(){
		return downloadUnit;
	}
	
	@Override
	public void setDownloadUnit(String downloadUnit){
		this.downloadUnit = downloadUnit;
	}

	public boolean isHasUsed() {
		return isHasUsed;
	}

	public void setHasUsed(boolean used) {
		isHasUsed = used;
	}

	/**
	 * Equality and hashing are the parent's, so searchForwardId, position and the other fields
	 * added here do not affect them.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public String getSearchForwardId() {
		return searchForwardId;
	}

	public void setSearchForwardId(String searchForwardId) {
		this.searchForwardId = searchForwardId;
	}
	
}
