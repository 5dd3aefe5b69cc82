/*
 * Parcelable handle that sends only a pool id through a Parcel, while the wrapped object itself
 * stays in ObjectPool. create registers the object and also keeps a direct reference to it. The
 * Parcel constructor restores only the id, and get resolves the object from the pool on its first
 * call. release removes the pool entry, after which a copy read from a parcel gets null from get.
 */
package com.huawei.appgallery.basement.ref;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ParcelableWrapper<T> implements Parcelable {
    private Long id;
    /**
     * Local cache of the object, filled by create or lazily by get. It is never written to the
     * parcel.
     */
    private transient T object;

    public static final Creator<ParcelableWrapper> CREATOR = new Creator<ParcelableWrapper>() {
        @Override
        public ParcelableWrapper createFromParcel(Parcel in) {
            return new ParcelableWrapper(in);
        }

        @Override
        public ParcelableWrapper[] newArray(int size) {
            return new ParcelableWrapper[size];
        }
    };

    public ParcelableWrapper() {
    }

    @Nullable
    public static <T> ParcelableWrapper<T> create(@Nullable T element) {
        if (element == null) {
            return null;
        }

        Long id = ObjectPool.getInstance().put(element);
        return new ParcelableWrapper<>(id, element);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public T get() {
        // A wrapper read from a parcel starts with a null object, so the first get looks it up in
        // the pool. A null result is looked up again on every call.
        if (object == null) {
            object = ObjectPool.getInstance().get(id);
        }

        return object;
    }

    public void release() {
        ObjectPool.getInstance().remove(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, and it resolves only against the in-memory pool of the process
        // that reads it.
        dest.writeLong(id);
    }

    private ParcelableWrapper(Long id, T object) {
        this.id = id;
        this.object = object;
    }

    public ParcelableWrapper(final Parcel dest) {
        // Reads back the id written by writeToParcel; the object stays null until get is called.
        this.id = dest.readLong();
    }
}
