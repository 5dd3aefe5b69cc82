/*
 * Wraps a search result with a list of smart route lines and moves that list through an Android
 * Parcel.
 */
package com.baidu.mapcom.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SmartRouteResult extends SearchResult implements Parcelable {
	private List<SmartRouteLine> routeLines;
	
	public static final Creator<SmartRouteResult> CREATOR = new Creator<SmartRouteResult>() {
		@Override
		public SmartRouteResult[] newArray(int size) {
			return new SmartRouteResult[size];
		}

		@Override
		public SmartRouteResult createFromParcel(Parcel source) {
			return new SmartRouteResult(source);
		}
	};
	
	public SmartRouteResult(){
    	
    }
	
	public SmartRouteResult(ERRORNO error){
		super(error);
	}
	
	/**
	 * Only the route line list travels through the Parcel; readList resolves each stored line with
	 * SmartRouteLine's class loader.
	 */
	protected SmartRouteResult(Parcel source) {
		routeLines = new ArrayList<SmartRouteLine>();
		source.readList(routeLines, SmartRouteLine.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<SmartRouteLine> getRouteLines() {
		return routeLines;
	}

	public void setRouteLines(List<SmartRouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each element's class name with its data, which the Parcel constructor's
		// readList reads back in the same order.
		dest.writeList(routeLines);
	}

}
