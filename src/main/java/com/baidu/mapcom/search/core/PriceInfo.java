/*
 * Holds a ticket type code and its price, and flattens them into an Android Parcel as one int
 * followed by one double. Unlike BusInfo, PlaneInfo and TrainInfo, it does not extend
 * TransitBaseInfo, so nothing comes before these two values in the stream.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机票价格
 */
public class PriceInfo implements Parcelable {
    private int ticketType; // 机票类型
    private double ticketPrice; // 机票价格

    public PriceInfo() {
    }

    protected PriceInfo(Parcel input) {
        ticketType = input.readInt();
        ticketPrice = input.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTicketType() {
        return ticketType;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public static final Parcelable.Creator<PriceInfo> CREATOR = new Parcelable.Creator<PriceInfo>() {

        @Override
        public PriceInfo[] newArray(int size) {
            return new PriceInfo[size];
        }

        @Override
        public PriceInfo createFromParcel(Parcel source) {
            return new PriceInfo(source);
        }
    };

    /**
     * The order must stay int then double to match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ticketType);
        out.writeDouble(ticketPrice);
    }

}
