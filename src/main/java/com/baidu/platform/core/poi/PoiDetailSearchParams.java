package com.baidu.platform.core.poi;

import com.baidu.mapcom.search.poi.PoiDetailSearchOption;

public class PoiDetailSearchParams extends com.baidu.platform.base.b {
    /**
	 * Construct with option
	 */
	PoiDetailSearchParams(PoiDetailSearchOption option) {
		// contruct params
		buildParams(option);
	}
	
	/**
	 * Only the uid comes from the option, and it is read without a null check; every other
	 * parameter is fixed.
	 */
	void buildParams(PoiDetailSearchOption option) {
		
		// basic params
		a.a("qt", (Object) "inf");
		a.a("uid", (Object) option.mUid);
		a.a("retCoordtype", (Object) "bd09ll");
		a.a("retType", Integer.valueOf(1));
		a.a("scope", Integer.valueOf(2));
		
		a.a("poiDetail");
	} 
}
