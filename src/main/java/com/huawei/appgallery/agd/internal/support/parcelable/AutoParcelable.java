/*
 * Base for parcelable beans. Writing hands the whole object to ParcelUtil, and ParcelableCreator
 * reverses it by asking ParcelUtil to build an instance of the given class from a Parcel, so a
 * subclass only declares a CREATOR.
 */
package com.huawei.appgallery.agd.internal.support.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.foundation.tools.parcelable.ParcelUtil;

import java.lang.reflect.Array;

/**
 * A helper class to make the implementation of Parcelable easy.
 * 自定义可打包接口
 */
public abstract class AutoParcelable extends com.huawei.appgallery.parcelable.AutoParcelable {

    @Override
    public int describeContents() {
        // 返回内容描述信息，此处无文件描述, 返回0即可
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入数据
        ParcelUtil.writeObject(this, dest, flags);
    }

    /**
     * public static final Creator<DefaultIPCResponse> CREATOR =
     *             new ParcelableCreator(DefaultIPCResponse.class);
     */
    public static class ParcelableCreator<T extends AutoParcelable> implements Parcelable.Creator<T> {
        /**
         * Class whose instances both createFromParcel and newArray produce.
         */
        private final Class<T> clazz;

        public ParcelableCreator(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return ParcelUtil.createObject(clazz, source);
        }

        @Override
        public T[] newArray(int size) {
            // Array.newInstance builds a real array of the runtime class, which a generic new T[]
            // cannot; the cast is unchecked.
            return (T[]) Array.newInstance(clazz, size);
        }
    }
}
