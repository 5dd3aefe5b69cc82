/*
 * Holds one bus leg of a transit plan and moves it through an Android Parcel. The parent
 * TransitBaseInfo fields come first, followed by type, stop count, the real-time flag and an
 * arrival status code. The Parcel constructor and writeToParcel must keep the same field order,
 * because a Parcel carries no field names and any mismatch shifts every later value.
 */
package com.baidu.mapcom.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公交路线换乘方案
 */
public class BusInfo extends TransitBaseInfo {
    public BusInfo() {
    }

    private int stopNum; // 途径站数
    private int isRtBus; // 车辆是否实时到达 (is_rt_bus)
    private VehicleInfo.ArriveStatus isRtBusArrive; // 车辆本站是否到达  (is_rt_bus_arrive)
    private int type;

    /**
     * Reading order mirrors writeToParcel, and super(input) must run first because the parent's
     * fields come before these in the stream.
     */
    protected BusInfo(Parcel input) {
        super(input);
        type = input.readInt();
        stopNum = input.readInt();
        isRtBus = input.readInt();

        // Maps the stored status code back to the enum: 0 is NOT_ARRIVED, 1 is ARRIVED and 2 is
        // IS_COMING. Any other code, such as -1, falls to default and leaves isRtBusArrive null.
        switch (input.readInt()) {
            case 0:
                isRtBusArrive = VehicleInfo.ArriveStatus.NOT_ARRIVED;
                break;

            case 1:
                isRtBusArrive = VehicleInfo.ArriveStatus.ARRIVED;
                break;

            case 2:
                isRtBusArrive = VehicleInfo.ArriveStatus.IS_COMING;
                break;

            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIsRtBus() {
        return isRtBus;
    }

    public VehicleInfo.ArriveStatus getIsRtBusArrive() {
        return isRtBusArrive;
    }

    public int getStopNum() {
        return stopNum;
    }

    public int getType() {
        return type;
    }

    public void setIsRtBus(int isRtBus) {
        this.isRtBus = isRtBus;
    }

    public void setIsRtBusArrive(VehicleInfo.ArriveStatus isRtBusArrive) {
        this.isRtBusArrive = isRtBusArrive;
    }

    public void setStopNum(int stopNum) {
        this.stopNum = stopNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Parcel readers use this to rebuild a BusInfo, and createFromParcel hands the work to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<BusInfo> CREATOR = new Parcelable.Creator<BusInfo>() {

        @Override
        public BusInfo[] newArray(int size) {
            return new BusInfo[size];
        }

        @Override
        public BusInfo createFromParcel(Parcel source) {
            return new BusInfo(source);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(type);
        out.writeInt(stopNum);
        out.writeInt(isRtBus);
        // The code written here must be one of the values the constructor's switch maps back to a
        // status, or -1 when there is no status, which the switch reads back as null.
        out.writeInt(isRtBusArrive == null ? -1 : isRtBusArrive.getInt());
    }
}
