/*
 * Carries one train option of a transit plan, adding a price and a booking string to the
 * TransitBaseInfo fields. Both are set only through setters or the Parcel constructor. They are
 * written after the parent's fields as a double then a string, the same order the constructor
 * reads them.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 火车路线换乘方案
 */
public class TrainInfo extends TransitBaseInfo {
    private double price;
    private String booking;

    public TrainInfo() {
    }

    protected TrainInfo(Parcel input) {
        super(input);
        price = input.readDouble();
        booking = input.readString();
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeDouble(price);
        out.writeString(booking);
    }

    public static final Parcelable.Creator<TrainInfo> CREATOR = new Parcelable.Creator<TrainInfo>() {

        @Override
        public TrainInfo[] newArray(int size) {
            return new TrainInfo[size];
        }

        @Override
        public TrainInfo createFromParcel(Parcel source) {
            return new TrainInfo(source);
        }

    };
}
