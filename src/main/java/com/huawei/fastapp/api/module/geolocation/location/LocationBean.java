package com.huawei.fastapp.api.module.geolocation.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * location bean
 *
 */
public class LocationBean implements Parcelable {

    private double latitude;

    private double longitude;

    private String address;

    private int poiId;

    private String name;

    /**
     * Both constructors keep this "gcj02" default, because neither sets coordType.
     */
    private String coordType = "gcj02"; // Default Gaud coordinates

    private String errMsg;

    public String getAddress() {
        return address;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setCoordType(final String coordType) {
        this.coordType = coordType;
    }

    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPoiId(final int poiId) {
        this.poiId = poiId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, final int flags) {
        // Only these five fields are written, in this order. The Parcel constructor must read them
        // back in the same order, so change both together.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.poiId);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
    }

    /**
     * Reads in the exact order writeToParcel writes. coordType stays "gcj02" and errMsg stays
     * null, because neither is in the parcel.
     */
    public LocationBean(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        this.poiId = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<LocationBean> CREATOR = new Parcelable.Creator<LocationBean>() {

        @Override
        public LocationBean createFromParcel(Parcel parcel) {
            return new LocationBean(parcel);
        }

        @Override
        public LocationBean[] newArray(int i) {
            return new LocationBean[i];
        }
    };

    public LocationBean() {
    }
}
