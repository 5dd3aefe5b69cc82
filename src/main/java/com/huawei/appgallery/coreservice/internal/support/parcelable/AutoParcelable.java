package com.huawei.appgallery.coreservice.internal.support.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.foundation.tools.parcelable.ParcelUtil;

import java.lang.reflect.Array;

/**
 * Subclasses parcel through ParcelUtil, the store's reflective codec. Each needs a public static
 * CREATOR, usually an AutoCreator of its own class.
 */
public abstract class AutoParcelable extends com.huawei.appgallery.parcelable.AutoParcelable {

    public static class AutoCreator<T extends AutoParcelable> implements Creator<T> {

        private final Class<T> cls;

        public AutoCreator(Class<T> cls) {
            this.cls = cls;
        }

        public T createFromParcel(Parcel parcel) {
            return ParcelUtil.createObject(this.cls, parcel);
        }

        /**
         * The cast holds because Array.newInstance builds an array of cls itself.
         */
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            return (T[]) Array.newInstance(this.cls, size);
        }
    }

    /**
     * Returns 0: no special contents such as file descriptors are flagged.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeObject(this, parcel, flags);
    }
}
