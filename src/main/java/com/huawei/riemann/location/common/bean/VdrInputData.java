/*
 * Wraps one input sample of a single kind (acceleration, gyroscope, vehicle, location fix or GNSS
 * status), tagged with a DataType. A consumer switches on getDataType() and reads the matching
 * getter. Each constructor sets the tag and one payload field; the other four stay null.
 */
package com.huawei.riemann.location.common.bean;

import android.location.GnssStatus;
import android.location.Location;

public class VdrInputData {

    /**
     * Fixed by whichever constructor ran, so it always names the one payload that may be non-null.
     */
    private final DataType dataType;

    private Acceleration acc;

    private Gyroscope gyro;

    private Vehicle vehicle;

    private Location location;

    private GnssStatus gnssStatus;

    /**
     * A null argument still yields an ACC tag, with a null payload.
     */
    public VdrInputData(Acceleration acc) {
        this.dataType = DataType.ACC;
        this.acc = acc;
    }

    public VdrInputData(Gyroscope gyro) {
        this.dataType = DataType.GYRO;
        this.gyro = gyro;
    }

    public VdrInputData(Vehicle vehicle) {
        this.dataType = DataType.VEHICLE;
        this.vehicle = vehicle;
    }

    public VdrInputData(Location location) {
        this.dataType = DataType.LOCATION;
        this.location = location;
    }

    public VdrInputData(GnssStatus gnssStatus){
        this.dataType = DataType.GNSS_STATUS;
        this.gnssStatus = gnssStatus;
    }

    public Acceleration getAcc() {
        return acc;
    }

    public DataType getDataType() {
        return dataType;
    }

    public GnssStatus getGnssStatus() {
        return gnssStatus;
    }

    public Gyroscope getGyro() {
        return gyro;
    }

    public Location getLocation() {
        return location;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public String toString() {
        // Prints all five payloads, so four of them always appear as null.
        return "VdrInputData{" + "dataType=" + dataType + ", acc=" + acc + ", gyro=" + gyro + ", vehicle=" + vehicle + ", location=" + location + ", gnssStatus=" + gnssStatus + "}";
    }

    public enum DataType {ACC, GYRO, VEHICLE, LOCATION, GNSS_STATUS,}
}
