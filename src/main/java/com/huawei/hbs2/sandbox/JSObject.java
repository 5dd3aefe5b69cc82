/*
 * The type code picks how value is written and read. writeToParcel and the Parcel constructor must
 * handle the same codes in the same order. value must hold the boxed type that matches type, or
 * the cast or unboxing fails when it is written. For example, JSObject(3, true) writes 3 and then
 * 1.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value: type 1 is an Integer, 3 a Boolean, 5 a Double, any other type a String.
 */
public class JSObject implements Parcelable {
    public int type;

    public Object value;

    public int getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        switch (type) {
            case 1:
                dest.writeInt((Integer) this.value);
                break;
            case 3:
                // A Boolean is stored as the int 1 or 0.
                dest.writeInt(((Boolean) this.value).booleanValue() ? 1 : 0);
                break;
            case 5:
                dest.writeDouble((Double) this.value);
                break;
            default:
                dest.writeString((String) this.value);
                break;
        }
    }

    public static final Parcelable.Creator<JSObject> CREATOR = new Creator<JSObject>() {
        @Override
        public JSObject createFromParcel(Parcel in) {
            return new JSObject(in);
        }

        @Override
        public JSObject[] newArray(int size) {
            return new JSObject[size];
        }
    };

    public JSObject(Parcel in) {
        this.type = in.readInt();
        switch (type) {
            case 1:
                this.value = in.readInt();
                break;
            case 3:
                // Only 1 reads back as true; any other stored int becomes false.
                this.value = (in.readInt() == 1);
                break;
            case 5:
                this.value = in.readDouble();
                break;
            default:
                // A string written as null comes back as null.
                this.value = in.readString();
                break;
        }
    }

    public JSObject(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
