/*
 * Records one step of a route (distance, duration, name and the way points it passes). It passes
 * the step through an Android Parcel as two ints, a string and a list, which are read back in the
 * same order.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep  implements Parcelable {
	int distance;
	int duration;
	String name;
	protected List<LatLng> mWayPoints;
	
	protected RouteStep(){};
	
	protected RouteStep(Parcel input){
        distance = input.readInt(); 
        duration = input.readInt(); 
        name = input.readString(); 
        // readList adds into an existing list, so a fresh ArrayList must exist before reading.
        mWayPoints = new ArrayList<LatLng>();
        input.readList(mWayPoints, LatLng.class.getClassLoader());
        // An empty way-point list that was written out reads back as null. Callers of getWayPoints
        // must therefore handle null even when an empty list was set.
        if(mWayPoints.size() == 0)
        	mWayPoints = null;
	}
	
    @Override  
    public int describeContents() { 
    	
        return 0;
        
    }
    
    public int getDistance() {
		return distance;
	}
    
    public int getDuration() {
		return duration;
	}
    
    public String getName() {
		return name;
	}
    
    public List<LatLng> getWayPoints() {
		return mWayPoints;
	}
    
    public void setDistance(int distance) {
		this.distance = distance;
	}
    
    public void setDuration(int duration) {
		this.duration = duration;
	}
    
    public void setName(String name) {
		this.name = name;
	}
    
    public void setWayPoints(List<LatLng> wayPoints) {
		mWayPoints = wayPoints;
	}
    
    @Override  
    public void writeToParcel(Parcel out, int flags) { 
    	out.writeInt(distance);
    	out.writeInt(duration);
    	out.writeString(name);
    	out.writeList(mWayPoints);
    }

}
