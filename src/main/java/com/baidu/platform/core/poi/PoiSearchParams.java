package com.baidu.platform.core.poi;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.model.CoordUtil;
import com.baidu.mapcom.model.inner.GeoPoint;
import com.baidu.mapcom.search.poi.PoiBoundSearchOption;
import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.mapcom.search.poi.PoiNearbySearchOption;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;

/**
 * Each constructor fills the parameters for exactly one kind of POI search.
 */
public class PoiSearchParams extends com.baidu.platform.base.b {
	/**
	 * Construct with option
	 */
	PoiSearchParams(PoiNearbySearchOption option) {
		// contruct params
		buildNearbyParams(option);
	}
	
	PoiSearchParams(PoiCitySearchOption option) {
		// contruct params
		buildCityParams(option);
	}
	
	PoiSearchParams(PoiBoundSearchOption option) {
		buildBoundParams(option);
	}
	
	private void buildNearbyParams(PoiNearbySearchOption option) {
		
		a.a("qt", (Object) "nb");
		a.a("word", (Object) option.mKeyword);
		
		a.a("level", (Object) "1");
		// Nearby and city searches always send an all-zero bound; only the bound search sends a
		// real one.
		a.a("bound", (Object) "0.0,0.0;0.0,0.0");
		
		a.a("pn", Integer.valueOf(option.mPageNum));
		a.a("rn", Integer.valueOf(option.mPageCapacity));
		
		a.a("expdLevel", Boolean.valueOf(true));
		a.a("ctL", Integer.valueOf(1));
		a.a("ctU", Boolean.valueOf(true));
		
		a.a("corrRes", Boolean.valueOf(true));
		a.a("areaRes", Boolean.valueOf(true));
		
		a.a("addrIdentify", Integer.valueOf(1));
		a.a("scope", Integer.valueOf(2));
		a.a("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		// Both the returned and the sent coordinate types follow the SDK-wide setting, so the
		// location below must already be in that system.
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			a.a("retCoordtype", (Object) "gcj02ll");
			a.a("coordType", (Object) "gcj02ll");
		} else {
			a.a("retCoordtype", (Object) "bd09ll");
			a.a("coordType", (Object) "bd09ll");
		}
		
		// Sent as "lat,lng", latitude first.
		a.a("location", (Object) (String.valueOf(option.mLocation.latitude) + "," + String.valueOf(option.mLocation.longitude)));
		a.a("radius", Integer.valueOf(option.mRadius));
		
		a.a("retType", Integer.valueOf(1));
		a.a("radiusSearch");
		
	}
	
	private void buildCityParams(PoiCitySearchOption option) {
		
		a.a("qt", (Object) "poi");
		a.a("word", (Object) option.mKeyword);
		a.a("city", (Object) option.mCity);
		
		a.a("level", (Object) "1");
		a.a("bound", (Object) "0.0,0.0;0.0,0.0");
		
		a.a("pn", Integer.valueOf(option.mPageNum));
		a.a("rn", Integer.valueOf(option.mPageCapacity));
		
		a.a("expdLevel", Boolean.valueOf(true));
		a.a("ctL", Integer.valueOf(1));
		a.a("ctU", Boolean.valueOf(true));
		
		a.a("corrRes", Boolean.valueOf(true));
		a.a("areaRes", Boolean.valueOf(true));
		
		a.a("addrIdentify", Integer.valueOf(1));
		a.a("scope", Integer.valueOf(2));
		a.a("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		// City search sends no coordinates, so only the return type is set.
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			a.a("retCoordtype", (Object) "gcj02ll");
		} else {
			a.a("retCoordtype", (Object) "bd09ll");
		}
		
		a.a("retType", Integer.valueOf(1));
		a.a("areaSearch");
	}
	
	private void buildBoundParams(PoiBoundSearchOption option) {
		a.a("qt", (Object) "bd");
		a.a("word", (Object) option.mKeyword);
		a.a("level", (Object) "1");
		
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			// Writes the converted corners back into the caller's option, so after this call it
			// holds Baidu coordinates.
			option.mBound.northeast = CoordTrans.gcjToBaidu(option.mBound.northeast);
			option.mBound.southwest = CoordTrans.gcjToBaidu(option.mBound.southwest);
		}
		
		// Convert the latlng to mercator
		GeoPoint ne = CoordUtil.ll2mc(option.mBound.northeast);
		GeoPoint sw = CoordUtil.ll2mc(option.mBound.southwest);
		// Sent as "swLng,swLat;neLng,neLat" in mercator E6 units, longitude first, unlike the
		// nearby location.
		a.a("bound", (Object) (String.valueOf(sw.getLongitudeE6()) + "," + String.valueOf(sw.getLatitudeE6())+ ";" + 
									   String.valueOf(ne.getLongitudeE6()) + "," + String.valueOf(ne.getLatitudeE6())));
		a.a("pn", Integer.valueOf(option.mPageNum));
		a.a("rn", Integer.valueOf(option.mPageCapacity));
		
		a.a("expdLevel", Boolean.valueOf(true));

		a.a("scope", Integer.valueOf(2));
		a.a("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			a.a("retCoordtype", (Object) "gcj02ll");
			a.a("coordType", (Object) "gcj02ll");
		} else {
			a.a("retCoordtype", (Object) "bd09ll");
			a.a("coordType", (Object) "bd09ll");
		}
		
		a.a("retType", Integer.valueOf(1));
		a.a("boundsSearch");
	}


}
