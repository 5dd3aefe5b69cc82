/*
 * Describes one endpoint of a transit search result: a city id, a city name and a location. It has
 * no setters, so its values come only from the public constructor or from a Parcel. writeToParcel
 * emits an int, a string and a value in the order the Parcel constructor reads them.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapcom.model.LatLng;

/**
 * 换乘搜索一个节点的信息
 */
public class TransitResultNode implements Parcelable {
    private int cityId;
    private String cityName;
    private LatLng location;

    public TransitResultNode(int cityId, String cityName, LatLng location) {
        this.cityName = null;
        this.location = null;
        this.cityId = cityId;
        this.cityName = cityName;
        this.location = location;
    }

    protected TransitResultNode(Parcel input) {
        cityName = null;
        location = null;
        cityId = input.readInt();
        cityName = input.readString();
        // LatLng's class loader lets readValue rebuild the object that writeValue stored at the
        // end of writeToParcel.
        location = (LatLng) input.readValue(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取城市ID
     *
     * @return 城市ID
     */
    public int getCityId() {
        return cityId;
    }

    /**
     * 获取城市名称
     *
     * @return 城市名称
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * 获取位置信息
     *
     * @return 位置经纬度
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * 用于从Parcel容器中获取TransitResultNode实例
     */
    public static final Parcelable.Creator<TransitResultNode> CREATOR = new Parcelable.Creator<TransitResultNode>() {

        @Override
        public TransitResultNode[] newArray(int size) {
            return new TransitResultNode[size];
        }

        @Override
        public TransitResultNode createFromParcel(Parcel source) {
            return new TransitResultNode(source);
        }

    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cityId);
        out.writeString(cityName);
        // writeValue tags the object with its type, and readValue in the Parcel constructor relies
        // on that tag.
        out.writeValue(location);
    }
}
