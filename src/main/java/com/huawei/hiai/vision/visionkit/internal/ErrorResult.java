/*
 * Carries an engine error code and an optional message through a Parcel. writeToParcel writes the
 * code and then the message, and the Parcel constructor must read them in that same order. The
 * no-argument and code-only constructors leave the message null.
 */
package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error the vision engine reports: its code.
 */
public class ErrorResult implements Parcelable {
    public static final Creator<ErrorResult> CREATOR = new Creator<ErrorResult>() {
        @Override
        public ErrorResult createFromParcel(Parcel in) {
            return new ErrorResult(in);
        }

        @Override
        public ErrorResult[] newArray(int size) {
            return new ErrorResult[size];
        }
    };

    private int mCode;

    private String mMessage;

    public ErrorResult() {
    }

    public ErrorResult(int code) {
        mCode = code;
    }

    protected ErrorResult(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
    }

    public int getResultCode() {
        return mCode;
    }

    public void setResultCode(int code) {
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
        dest.writeInt(mCode);
        // Parcel.writeString accepts null, so a missing message comes back as null after the round
        // trip.
        dest.writeString(mMessage);
    }
}
