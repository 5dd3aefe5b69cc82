/*
 * Search suggestion entry shown as text, carrying the search word, keyword and original keyword,
 * type codes, flags and a subtitle. filter answers true when the keyword is missing, before the
 * parent is asked.
 */
package com.huawei.fastapp.app.card.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class QuickSearchTextCardBean extends BaseDistCardBean {

	private static final long serialVersionUID = -7426472663848546692L;
	
	/**
	 * Content positions run from NONE (-1) through FIRST (0) up to FOURTH (3). They are plain int
	 * constants, not an enum, so any int can sit where one is expected.
	 */
	public interface ContentState {
	    int NONE = -1;
	    int FIRST = 0;
	    int SECOND = 1;
	    int THIRD = 2;
        int FOURTH = 3;
	}
	/**
	 * A two-state switch kept as ints, with OFF as 0 and ON as 1.
	 */
	public interface ToggleMode {
	    int OFF = 0;
	    int ON = 1;
	}

    @NetworkTransmission
    private String searchWord;
	
    @NetworkTransmission
    private int type;
    
    @NetworkTransmission
    private int contentType;
    
    @NetworkTransmission
    private String flagName;
    
    @NetworkTransmission
    private String gmsFlags;
    
    @NetworkTransmission
    private String keyword;
    
    @NetworkTransmission
    private String originalKeyword;

    @NetworkTransmission
    private String subTitle;

    /**
     * subTitle and searchType have getters but no setters in this class.
     */
    @NetworkTransmission
    private int searchType;

	
    public String getSearchWord() {
		return searchWord;
	}

	public int getType() {
		return type;
	}
	
	
	public int getContentType() {
		return contentType;
	}

	public String getFlagName() {
		return flagName;
	}

	public String getGmsFlags() {
		return gmsFlags;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOriginalKeyword() {
		return originalKeyword;
	}


	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setFlagName(String flagName) {
		this.flagName = flagName;
	}

	public void setGmsFlags(String gmsFlags) {
		this.gmsFlags = gmsFlags;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setOriginalKeyword(String originalKeyword) {
		this.originalKeyword = originalKeyword;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either kind of keyword returns true at
	 * once. For example, the keyword "maps" falls through to the parent's result.
	 */
	@Override
    public boolean filter(int maskCode) {
		if (TextUtils.isEmpty(getKeyword())){
			return true;
		}
        return super.filter(maskCode);
    }
	
	
	
}
