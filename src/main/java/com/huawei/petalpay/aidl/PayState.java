/*
 * Carries three nullable strings, a status code, a description and system info, across a Parcel.
 * writeToParcel and the Parcel constructor must use the same field order. STATUS_SUCCESS and
 * STATUS_FAILURE are the string constants "0" and "1".
 */
package com.huawei.petalpay.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PayState implements Parcelable {
    /**
     * newArray repeats 256 as a literal, not this constant.
     */
    public static final int PARCEL_MAX_ARRAY_LEN = 256;

    public static final String STATUS_FAILURE = "1";

    public static final String STATUS_SUCCESS = "0";

    private String statusCode;

    private String statusDes;

    private String sysInfo;

    public static final Parcelable.Creator<PayState> CREATOR = new Parcelable.Creator<PayState>() {
        public PayState createFromParcel(Parcel in) {
            return new PayState(in);
        }

        public PayState[] newArray(int size) {
            // A size below 0 or above 256 gives an empty array, not an exception. For example, 300
            // gives length 0.
            if (size < 0 || size > 256) {
                return new PayState[0];
            }
            return new PayState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public PayState() {
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getStatusDes() {
        return this.statusDes;
    }

    public String getSysInfo() {
        return this.sysInfo;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public void setSysInfo(String sysInfo) {
        this.sysInfo = sysInfo;
    }

    /**
     * The order is status code, description, system info, and it must match the constructor below.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.statusDes);
        dest.writeString(this.sysInfo);
    }

    /**
     * Reads the fields back in the order written above; a mismatch would swap the values.
     */
    public PayState(Parcel in) {
        this.statusCode = in.readString();
        this.statusDes = in.readString();
        this.sysInfo = in.readString();
    }
}
