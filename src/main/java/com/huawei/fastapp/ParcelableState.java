/*
 * Holds a label, a Bundle of extras and a Parcelable as three independent fields, each with a
 * getter and a setter that store or return the reference as given.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcelable;

public class ParcelableState {
    public String label;
    public Bundle extras;
    public Parcelable parcelable;

    public String getLabel() {
        return label;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }
}
