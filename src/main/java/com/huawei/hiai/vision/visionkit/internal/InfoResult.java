/*
 * Carries an interim engine info code and an optional message through a Parcel, the code first and
 * then the message. The Parcel constructor reads them back in that same order. The code-only
 * constructor leaves the message null.
 */
package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Interim info the vision engine reports: a code and a message.
 */
public class InfoResult implements Parcelable {
    public static final Creator<InfoResult> CREATOR = new Creator<InfoResult>() {
        @Override
        public InfoResult createFromParcel(Parcel in) {
            return new InfoResult(in);
        }

        @Override
        public InfoResult[] newArray(int size) {
            return new InfoResult[size];
        }
    };

    private int mCode;

    private String mMessage;

    public InfoResult() {
    }

    public InfoResult(int code) {
        mCode = code;
    }

    protected InfoResult(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
    }

    public int getInfoCode() {
        return mCode;
    }

    public void setInfoCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would put a string where the reader
        // expects an int.
        dest.writeInt(mCode);
        dest.writeString(mMessage);
    }
}
