/*
 * Bundles driving route lines with taxi information as one Parcelable value. writeToParcel writes
 * the route list and then the taxi list as typed lists. The Parcel constructor reads them back in
 * that same order, using each element type's CREATOR, so the two methods must stay in step.
 * CREATOR delegates to that constructor.
 */
package com.baidu.mapcom.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.search.core.TaxiInfo;

import java.util.ArrayList;
import java.util.List;

public final class FutureDrivingInfo implements Parcelable{
    private List<DrivingRouteLine> routeLines;
    private List<TaxiInfo> taxiInfos;

    public FutureDrivingInfo(){

    }

    public int describeContents() {
        return 0;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return this.routeLines;
    }

    public List<TaxiInfo> getTaxiInfos(){
        return this.taxiInfos;
    }

    public void setRouteLines(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public void setTaxiInfos(List<TaxiInfo> taxiInfos){
        this.taxiInfos = taxiInfos;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.routeLines);
        dest.writeTypedList(this.taxiInfos);
    }

    protected FutureDrivingInfo(Parcel in) {
        this.routeLines = new ArrayList<DrivingRouteLine>();
        // This read must come before the taxi read because the two lists are stored one after the
        // other in the parcel.
        in.readTypedList(this.routeLines, DrivingRouteLine.CREATOR);
        this.taxiInfos = new ArrayList<TaxiInfo>();
        in.readTypedList(this.taxiInfos, TaxiInfo.CREATOR);
    }

    public static final Parcelable.Creator<FutureDrivingInfo> CREATOR = new Parcelable.Creator<FutureDrivingInfo>() {
        public FutureDrivingInfo createFromParcel(Parcel source) {
            return new FutureDrivingInfo(source);
        }

        public FutureDrivingInfo[] newArray(int size) {
            return new FutureDrivingInfo[size];
        }
    };


}
