/*
 * Holds the biking routes found by a route search, along with the error status carried by
 * SearchResult, and can be passed between Android components as a Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads back the route list that writeToParcel
 * wrote.
 */
package com.baidu.mapcom.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult implements Parcelable{
    private List<BikingRouteLine> routeLines;

    public BikingRouteResult(){
        super();
    }

    public BikingRouteResult(ERRORNO error)
    {
        super(error);
    }

    public List<BikingRouteLine> getRouteLines() {
        return this.routeLines;
    }

    public void setRouteLines(List<BikingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public int describeContents() {
        return 0;
    }

    protected BikingRouteResult(Parcel in) {
        this.routeLines = new ArrayList<BikingRouteLine>();
        // readList fills the new list and uses BikingRouteLine's class loader to rebuild its
        // elements, mirroring the writeList call in writeToParcel.
        in.readList(this.routeLines, BikingRouteLine.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.routeLines);
    }

    public static final Parcelable.Creator<BikingRouteResult> CREATOR = new Parcelable.Creator<BikingRouteResult>() {
        public BikingRouteResult createFromParcel(Parcel source) {
            return new BikingRouteResult(source);
        }

        public BikingRouteResult[] newArray(int size) {
            return new BikingRouteResult[size];
        }
    };

}
