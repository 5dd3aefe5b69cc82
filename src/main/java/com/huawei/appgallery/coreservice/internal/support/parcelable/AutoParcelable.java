package com.huawei.appgallery.coreservice.internal.support.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.support.parcelable.codec.ReflectCodec;

import java.lang.reflect.Array;

/**
 * Subclasses parcel through ReflectCodec. Each needs a public static CREATOR, usually an
 * AutoCreator of its own class.
 */
public abstract class AutoParcelable implements Parcelable {

    public static class AutoCreator<T extends AutoParcelable> implements Creator<T> {

        private final Class<T> cls;

        public AutoCreator(Class<T> cls) {
            this.cls = cls;
        }

        public T createFromParcel(Parcel parcel) {
            return ReflectCodec.read(this.cls, parcel);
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
        ReflectCodec.write(this, parcel, flags);
    }
}
