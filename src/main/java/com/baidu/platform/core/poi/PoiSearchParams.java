/*
 * Builds the request parameters for three POI searches: nearby, in-city and in-bound, each chosen
 * by the option type passed to its constructor. Every builder sets the keyword, page number and
 * capacity, scope and a fixed filter string. It then picks gcj02ll or bd09ll from the SDK's global
 * coordinate type at build time, and finally names the remote method. The nearby search adds a
 * center and radius, the city search adds a city name, and the bound search converts the rectangle
 * corners to mercator before sending them.
 */
package com.baidu.platform.core.poi;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.model.CoordUtil;
import com.baidu.mapcom.model.inner.GeoPoint;
import com.baidu.mapcom.search.poi.PoiBoundSearchOption;
import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.mapcom.search.poi.PoiNearbySearchOption;
import com.baidu.mapcomplatform.comapi.util.CoordTrans;

public class PoiSearchParams extends com.baidu.platform.base.SearchRequest {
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
	
	/**
	 * In the radius search the area comes from location and radius; option.mLocation must be
	 * non-null or building throws.
	 */
	private void buildNearbyParams(PoiNearbySearchOption option) {
		
		paramBuilder.addJsonParam("qt", (Object) "nb");
		paramBuilder.addJsonParam("word", (Object) option.mKeyword);
		
		paramBuilder.addJsonParam("level", (Object) "1");
		// A fixed bound string is sent here, unlike the bound search, which puts the real
		// rectangle in this parameter.
		paramBuilder.addJsonParam("bound", (Object) "0.0,0.0;0.0,0.0");
		
		paramBuilder.addJsonParam("pn", Integer.valueOf(option.mPageNum));
		paramBuilder.addJsonParam("rn", Integer.valueOf(option.mPageCapacity));
		
		paramBuilder.addJsonParam("expdLevel", Boolean.valueOf(true));
		paramBuilder.addJsonParam("ctL", Integer.valueOf(1));
		paramBuilder.addJsonParam("ctU", Boolean.valueOf(true));
		
		paramBuilder.addJsonParam("corrRes", Boolean.valueOf(true));
		paramBuilder.addJsonParam("areaRes", Boolean.valueOf(true));
		
		paramBuilder.addJsonParam("addrIdentify", Integer.valueOf(1));
		paramBuilder.addJsonParam("scope", Integer.valueOf(2));
		paramBuilder.addJsonParam("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		// The returned and the input coordinate types both follow the global setting, so the
		// location sent below is declared in the same system as the points that come back.
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			paramBuilder.addJsonParam("retCoordtype", (Object) "gcj02ll");
			paramBuilder.addJsonParam("coordType", (Object) "gcj02ll");
		} else {
			paramBuilder.addJsonParam("retCoordtype", (Object) "bd09ll");
			paramBuilder.addJsonParam("coordType", (Object) "bd09ll");
		}
		
		// Latitude comes first: a center at lat 39.9, lng 116.4 is sent as "39.9,116.4", the
		// reverse of the longitude,latitude order used for bound.
		paramBuilder.addJsonParam("location", (Object) (String.valueOf(option.mLocation.latitude) + "," + String.valueOf(option.mLocation.longitude)));
		paramBuilder.addJsonParam("radius", Integer.valueOf(option.mRadius));
		
		paramBuilder.addJsonParam("retType", Integer.valueOf(1));
		paramBuilder.setMethod("radiusSearch");
		
	}
	
	/**
	 * The city search sends a city name instead of coordinates, so only the return coordinate type
	 * is set, not coordType.
	 */
	private void buildCityParams(PoiCitySearchOption option) {
		
		paramBuilder.addJsonParam("qt", (Object) "poi");
		paramBuilder.addJsonParam("word", (Object) option.mKeyword);
		paramBuilder.addJsonParam("city", (Object) option.mCity);
		
		paramBuilder.addJsonParam("level", (Object) "1");
		paramBuilder.addJsonParam("bound", (Object) "0.0,0.0;0.0,0.0");
		
		paramBuilder.addJsonParam("pn", Integer.valueOf(option.mPageNum));
		paramBuilder.addJsonParam("rn", Integer.valueOf(option.mPageCapacity));
		
		paramBuilder.addJsonParam("expdLevel", Boolean.valueOf(true));
		paramBuilder.addJsonParam("ctL", Integer.valueOf(1));
		paramBuilder.addJsonParam("ctU", Boolean.valueOf(true));
		
		paramBuilder.addJsonParam("corrRes", Boolean.valueOf(true));
		paramBuilder.addJsonParam("areaRes", Boolean.valueOf(true));
		
		paramBuilder.addJsonParam("addrIdentify", Integer.valueOf(1));
		paramBuilder.addJsonParam("scope", Integer.valueOf(2));
		paramBuilder.addJsonParam("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			paramBuilder.addJsonParam("retCoordtype", (Object) "gcj02ll");
		} else {
			paramBuilder.addJsonParam("retCoordtype", (Object) "bd09ll");
		}
		
		paramBuilder.addJsonParam("retType", Integer.valueOf(1));
		paramBuilder.setMethod("areaSearch");
	}
	
	/**
	 * option.mBound and both of its corners must be non-null, since each corner is dereferenced
	 * for conversion.
	 */
	private void buildBoundParams(PoiBoundSearchOption option) {
		paramBuilder.addJsonParam("qt", (Object) "bd");
		paramBuilder.addJsonParam("word", (Object) option.mKeyword);
		paramBuilder.addJsonParam("level", (Object) "1");
		
		// Convert the latlng to mercator
		GeoPoint ne = CoordUtil.ll2mc(option.mBound.northeast);
		GeoPoint sw = CoordUtil.ll2mc(option.mBound.southwest);
		// In GCJ02 mode the mercator points computed just above are replaced, so each corner is
		// turned into Baidu coordinates first and then into mercator.
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			// Converts the corners to Baidu coordinates locally; the caller's option keeps its
			// original values.
			ne = CoordUtil.ll2mc(CoordTrans.gcjToBaidu(option.mBound.northeast));
			sw = CoordUtil.ll2mc(CoordTrans.gcjToBaidu(option.mBound.southwest));
		}
		// Sends the southwest corner, then the northeast corner, each as longitude,latitude from
		// the E6 getters, joined by a semicolon: "sw_lon,sw_lat;ne_lon,ne_lat".
		paramBuilder.addJsonParam("bound", (Object) (String.valueOf(sw.getLongitudeE6()) + "," + String.valueOf(sw.getLatitudeE6())+ ";" + 
									   String.valueOf(ne.getLongitudeE6()) + "," + String.valueOf(ne.getLatitudeE6())));
		paramBuilder.addJsonParam("pn", Integer.valueOf(option.mPageNum));
		paramBuilder.addJsonParam("rn", Integer.valueOf(option.mPageCapacity));
		
		paramBuilder.addJsonParam("expdLevel", Boolean.valueOf(true));

		// Unlike the other two builders, this one adds no ctL, ctU, corrRes, areaRes or
		// addrIdentify parameters.
		paramBuilder.addJsonParam("scope", Integer.valueOf(2));
		paramBuilder.addJsonParam("filter", (Object) "sort_name:overall_rating|sort_rule:0|industry_type:life");
		
		if(SDKInitializer.getCoordType() == CoordType.GCJ02){
			paramBuilder.addJsonParam("retCoordtype", (Object) "gcj02ll");
			paramBuilder.addJsonParam("coordType", (Object) "gcj02ll");
		} else {
			paramBuilder.addJsonParam("retCoordtype", (Object) "bd09ll");
			paramBuilder.addJsonParam("coordType", (Object) "bd09ll");
		}
		
		paramBuilder.addJsonParam("retType", Integer.valueOf(1));
		paramBuilder.setMethod("boundsSearch");
	}


}
