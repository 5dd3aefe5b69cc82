/*
 * Holds the outcome of a payment: return code, message, trade information and a reserved string.
 * It implements Parcelable so it can be passed through a Parcel between components. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.huawei.petalpaysdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResult implements Parcelable {

    private String returnCode;

    private String returnMsg;

    private String tradeInfo;

    private String reservedStr;

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel parcel) {
            return new PayResult(parcel);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Changing the order in one
     * method without the other would swap field values.
     */
    public PayResult(Parcel parcel) {
        this.returnCode = parcel.readString();
        this.returnMsg = parcel.readString();
        this.tradeInfo = parcel.readString();
        this.reservedStr = parcel.readString();
    }

    public PayResult() {

    }

    public String getReservedStr() {
        return reservedStr;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getTradeInfo() {
        return tradeInfo;
    }

    public void setReservedStr(String reservedStr) {
        this.reservedStr = reservedStr;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setTradeInfo(String tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is returnCode, returnMsg, tradeInfo, reservedStr, and it must match the
        // Parcel constructor. Null fields are written as null strings and read back as null.
        parcel.writeString(this.returnCode);
        parcel.writeString(this.returnMsg);
        parcel.writeString(this.tradeInfo);
        parcel.writeString(this.reservedStr);
    }
}
