/*
 * Turns a POI search response into a PoiResult and hands it to a POI search listener. The parse
 * entry point returns at once with the given error when that error is not NO_ERROR. Otherwise it
 * reads the response array, fills in the paging totals and one PoiInfo per object entry, and marks
 * an empty or absent array as RESULT_NOT_FOUND. The page number and capacity given at construction
 * are copied into the result rather than read from the reply. notifySearchResult casts the result
 * to PoiResult and delivers it only when the search type is city, nearby or bound.
 */
package com.baidu.platform.core.poi;

import android.text.TextUtils;

import com.baidu.mapcom.BMapManager;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapcom.search.poi.PoiResult;
import com.baidu.platform.base.SearchParser;
import com.baidu.platform.base.SearchType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiResultParser extends SearchParser {
	
	int currentPageNum;
	int pageCapacity;
	
	/**
	 * Both values come from the caller's request, and pageCapacity is the divisor for the page
	 * count.
	 */
	PoiResultParser(int currentPageNum, int pageCapacity) {
		this.currentPageNum = currentPageNum;
		this.pageCapacity = pageCapacity;
	}
	
	@Override
	public SearchResult a(SearchResult.ERRORNO err, JSONObject json) {
		PoiResult result = new PoiResult(err);
		
		if (err != SearchResult.ERRORNO.NO_ERROR) {
			return result;
		}
		
		boolean resultSuc = parsePoiInfos(json, result);
		
		if (!resultSuc) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} 
		
		return result;
	}
	
	private boolean parsePoiInfos(JSONObject json, PoiResult result) {
		
		JSONArray joResponse = json.optJSONArray("response");
		if(joResponse != null){
			
			int totalPoiInfo = joResponse.length();
			if(totalPoiInfo > 0){
				result.setTotalPoiNum(totalPoiInfo);
				result.setCurrentPageCapacity(pageCapacity);
				result.setCurrentPageNum(currentPageNum);
				
				// This is ceiling division: 23 entries at capacity 10 gives 2 remainder 3, so 3
				// pages.
				int totalPageNum = totalPoiInfo/pageCapacity;
				if(totalPoiInfo%pageCapacity > 0){
					totalPageNum++;
				}
				result.setTotalPageNum(totalPageNum);
				
				ArrayList<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
				for(int i = 0; i < totalPoiInfo; i++){
					JSONObject joInner = joResponse.optJSONObject(i);
					PoiInfo poiInfo = new PoiInfo();
					// Entries that are not objects are skipped, so the list can be shorter than
					// the total set above.
					if(joInner != null){
						poiInfo.name = joInner.optString("name");
						poiInfo.address = joInner.optString("address");
						poiInfo.uid = joInner.optString("uid");
						poiInfo.phoneNum = joInner.optString("telephone");
						poiInfo.type = PoiInfo.POITYPE.fromInt(joInner.optInt("poiType"));
						poiInfo.isPano = joInner.optInt("pano") == 1;
						
						JSONObject joLatlng = joInner.optJSONObject("location");
						if(joLatlng != null){
							poiInfo.location = new LatLng(joLatlng.optDouble("lat"), 
														  joLatlng.optDouble("lng"));
						}
						
						poiInfo.city = joInner.optString("city");
						
						JSONObject joDetailInfo = joInner.optJSONObject("detailInfo");
						if(joDetailInfo != null){
							poiInfo.detailUrl = joDetailInfo.optString("detailUrl");
							// A non-empty detail URL gets the host app's package name appended,
							// and the POI is flagged as having cater details.
							if(!TextUtils.isEmpty(poiInfo.detailUrl)){
								String packageName = BMapManager.getContext().getPackageName();
								poiInfo.detailUrl += packageName;
								poiInfo.hasCaterDetails = true;
							}
						}
						
						poiInfos.add(poiInfo);
					}
				}
				
				// When no entry was an object the POI list stays unset, yet true is still
				// returned.
				if(poiInfos.size() > 0){
					result.setPoiInfo(poiInfos);
				}
				
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void notifySearchResult(SearchResult result, Object cb) {
		// A null callback or one of any other type is ignored without error.
		if (cb == null || !(cb instanceof OnGetPoiSearchResultListener)) {
			return;
		}
		 
		SearchType searchType = a();
		
		switch(searchType) {
		case POI_IN_CITY_SEARCH:
		case POI_NEAR_BY_SEARCH:
		case POI_IN_BOUND_SEARCH:
			((OnGetPoiSearchResultListener)cb).onGetPoiResult((PoiResult)result);
			break;
	    default:
	    	break;
		}
	}
}
