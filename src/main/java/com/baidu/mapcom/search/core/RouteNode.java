/*
 * Describes one point of a route by title, coordinates and an identifier. It offers static
 * factories for the common cases and Parcel support for passing it between components. All three
 * fields start null; writeToParcel emits title, location and uid in that order, and the Parcel
 * constructor reads them back the same way.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.model.LatLng;

public class RouteNode implements Parcelable {

    private String title = null;
    private LatLng location = null;
    private String uid = null;

    public RouteNode() {
    }

    protected RouteNode(Parcel input) {

        title = input.readString();
        // readValue needs LatLng's class loader to rebuild the object that writeValue stored, and
        // a null location written out comes back as null.
        location = (LatLng) input.readValue(LatLng.class.getClassLoader());
        uid = input.readString();
    }

    /**
     * 根据经纬度创建一个路劲节点对象
     *
     * @param location 节点经纬度
     * @return 创建的节点
     */
    public static RouteNode location(LatLng location) {
        // Only the location is set here; title and uid stay null.
        RouteNode p = new RouteNode();
        p.setLocation(location);
        return p;
    }

    /**
     * 根据标题和经纬度创建节点对象
     *
     * @param title    节点标题
     * @param location 节点经纬度
     * @return 创建的节点
     */
    public static RouteNode titleAndLocation(String title, LatLng location) {
        // uid is left null, so callers that need it must call setUid afterwards.
        RouteNode p = new RouteNode();
        p.setTitle(title);
        p.setLocation(location);
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setLocation(LatLng point) {
        this.location = point;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 用于从Parcel容器中获取RouteNode实例
     */
    public static final Parcelable.Creator<RouteNode> CREATOR = new Parcelable.Creator<RouteNode>() {

        @Override
        public RouteNode[] newArray(int size) {
            return new RouteNode[size];
        }

        @Override
        public RouteNode createFromParcel(Parcel source) {
            return new RouteNode(source);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        // writeValue tags the value with its type so that readValue can rebuild the LatLng.
        out.writeValue(location);
        out.writeString(uid);
    }
}
