/*
 * Builds the request for one POI's details, keyed by the option's uid, asking for bd09ll
 * coordinates and scope 2 under the method poiDetail.
 */
package com.baidu.platform.core.poi;

import com.baidu.mapcom.search.poi.PoiDetailSearchOption;

public class PoiDetailSearchParams extends com.baidu.platform.base.SearchRequest {
    /**
	 * Construct with option
	 */
	PoiDetailSearchParams(PoiDetailSearchOption option) {
		// contruct params
		buildParams(option);
	}
	
	/**
	 * Called by the constructor; it reads only mUid from the option.
	 */
	void buildParams(PoiDetailSearchOption option) {
		
		// basic params
		paramBuilder.addJsonParam("qt", (Object) "inf");
		paramBuilder.addJsonParam("uid", (Object) option.mUid);
		paramBuilder.addJsonParam("retCoordtype", (Object) "bd09ll");
		paramBuilder.addJsonParam("retType", Integer.valueOf(1));
		paramBuilder.addJsonParam("scope", Integer.valueOf(2));
		
		paramBuilder.setMethod("poiDetail");
	} 
}
