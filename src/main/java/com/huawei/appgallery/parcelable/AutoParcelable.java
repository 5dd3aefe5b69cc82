package com.huawei.appgallery.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.foundation.tools.parcelable.ParcelUtil;

import java.lang.reflect.Array;

/**
 * Base class for parcelable objects whose fields are written and read by {@link ParcelUtil}.
 */
public abstract class AutoParcelable implements Parcelable {

    public static final int SAFE_PARCEL_MAGIC = 20293;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeObject(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // No content flags are reported, so CONTENTS_FILE_DESCRIPTOR is never set.
        return 0;
    }

    /**
     * Creator that builds instances of the given class through {@link ParcelUtil}.
     *
     * @param <T> the type to create
     */
    public static class AutoCreator<T extends AutoParcelable>
        implements Parcelable.Creator<T>{

        public final Class<T> tClass;

        /**
         * Create a new {@link android.os.Parcelable.Creator}.
         *
         * @param tClass the class instances will be of
         */
        public AutoCreator(Class<T> tClass) {
            this.tClass = tClass;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return ParcelUtil.createObject(tClass, source);
        }

        @Override
        public T[] newArray(int size) {
            // Array.newInstance builds an array whose runtime component type is tClass, so the
            // unchecked cast holds.
            @SuppressWarnings("unchecked")
            T[] array = (T[]) Array.newInstance(tClass, size);
            return array;
        }
    }
}
