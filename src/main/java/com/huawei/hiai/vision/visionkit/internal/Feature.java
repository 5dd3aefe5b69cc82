/*
 * Describes a vision engine request as a list of int detect types plus a parameter string. The two
 * are parcelled in that order, the list through writeList and then the string, and the Parcel
 * constructor reads them back in the same order.
 */
package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a vision request asks the engine for: the detect types and their JSON parameters.
 */
public class Feature implements Parcelable {
    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * The list is final and created empty, so readList in the Parcel constructor fills this same
     * list. addDetectType appends to it, and duplicate types are kept.
     */
    private final List<Integer> mDetectTypes = new ArrayList<>();

    private String mParameters;

    public Feature() {
    }

    protected Feature(Parcel in) {
        in.readList(mDetectTypes, Integer.class.getClassLoader());
        mParameters = in.readString();
    }

    public void addDetectType(int detectType) {
        mDetectTypes.add(detectType);
    }

    /**
     * Returns the list itself, not a copy, so a caller's edits change this feature.
     */
    public List<Integer> getDetectTypes() {
        return mDetectTypes;
    }

    public String getParameters() {
        return mParameters;
    }

    public void setParameters(String parameters) {
        mParameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mDetectTypes);
        dest.writeString(mParameters);
    }
}
