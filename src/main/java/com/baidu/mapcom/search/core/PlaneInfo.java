/*
 * Carries one flight option of a transit plan (discount, airline, price and booking link) on top
 * of the TransitBaseInfo fields. It writes and reads them through an Android Parcel. The reading
 * constructor takes the values in the exact order writeToParcel puts them: parent fields, then
 * double, string, double, string.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 飞机机票信息
 */
public class PlaneInfo extends TransitBaseInfo {
    private double discount; // 折扣
    private String airlines; // 航空公司
    private double price; // 价格
    private String booking; // 机票预定链接

    public PlaneInfo() {
    }

    /**
     * The two doubles and two strings alternate. Swapping any pair here without the same change in
     * writeToParcel would read a string slot as a double and corrupt every value after it.
     */
    protected PlaneInfo(Parcel input) {
        super(input);
        discount = input.readDouble();
        airlines = input.readString();
        price = input.readDouble();
        booking = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAirlines() {
        return airlines;
    }

    public String getBooking() {
        return booking;
    }

    public double getDiscount() {
        return discount;
    }

    public double getPrice() {
        return price;
    }

    public void setAirlines(String airlines) {
        this.airlines = airlines;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeDouble(discount);
        out.writeString(airlines);
        out.writeDouble(price);
        out.writeString(booking);
    }

    public static final Parcelable.Creator<PlaneInfo> CREATOR = new Parcelable.Creator<PlaneInfo>() {

        @Override
        public PlaneInfo createFromParcel(Parcel source) {
            return new PlaneInfo(source);
        }

        @Override
        public PlaneInfo[] newArray(int size) {
            return new PlaneInfo[size];
        }
    };
}
