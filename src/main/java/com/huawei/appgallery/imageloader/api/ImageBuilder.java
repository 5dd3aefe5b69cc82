/*
 * Carries the options for one image load, built by the nested Builder. Builder starts with
 * supportCache and needPlaceHolder set to true and every other field at zero, false or null. build
 * copies all fields into a new ImageBuilder, which offers only getters. The transformation array
 * is cloned when set and when read, so neither the caller's varargs array nor a returned array can
 * change the stored one. The arrays' elements, the view, the listeners and the drawable are shared
 * by reference.
 */
package com.huawei.appgallery.imageloader.api;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载参数构建
 *
 */
public class ImageBuilder {
    /**
     * Unlike the other fields, this one is declared before the constructor.
     */
    private ImageView imageView;
    /**
     * Copies every Builder field one by one; a field added to Builder must also be copied here, or
     * built instances keep its zero value.
     */
    public ImageBuilder(Builder builder) {
        this.imageView = builder.imageView;
        // Safe to share without cloning, because Builder stores its own clone and
        // setTransformation replaces the reference instead of writing into the array.
        this.transformation = builder.transformation;
        this.imageLoadedListener = builder.imageLoadedListener;
        this.isNeedClear = builder.isNeedClear;
        this.width = builder.width;
        this.height = builder.height;
        this.noUseHardwareConfig = builder.noUseHardwareConfig;
        this.requestListener = builder.requestListener;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.supportCache = builder.supportCache;
        this.picType = builder.picType;
        this.placeHolderResourceId = builder.placeHolderResourceId;
        this.needPlaceHolder = builder.needPlaceHolder;
    }

    public ImageView getImageView() {
        return imageView;
    }

    private Transformation[] transformation;

    private OnImageLoadedListener imageLoadedListener;

    private boolean isNeedClear;

    /**
     * Width and height are 0 unless the builder set them.
     */
    private int width;

    private int height;

    private boolean noUseHardwareConfig;

    private RequestListener requestListener;

    private Drawable placeHolderDrawable;

    private boolean supportCache;

    /**
     * Null when no type was set.
     */
    private PicType picType;

    /**
     * 0 when no placeholder resource was set.
     */
    @DrawableRes private int placeHolderResourceId;

    private boolean needPlaceHolder;

    public Transformation[] getTransformation() {
        // Never null: unset gives an empty array, and a clone is returned so callers cannot alter
        // this instance's array.
        return null != transformation ? transformation.clone() : new Transformation[0];
    }

    public OnImageLoadedListener getImageLoadedListener() {
        return imageLoadedListener;
    }

    public boolean isNeedClear() {
        return isNeedClear;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isNoUseHardwareConfig() {
        return noUseHardwareConfig;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public PicType getPicType() {
        return picType;
    }

    public int getPlaceHolderResourceId() {
        return placeHolderResourceId;
    }

    public boolean isNeedPlaceHolder() {
        return needPlaceHolder;
    }

    /**
     * Mutable and returns itself from each setter for chaining; it can be reused after build
     * because each build takes a snapshot.
     */
    public static final class Builder {
        private ImageView imageView;

        private Transformation[] transformation;

        private OnImageLoadedListener imageLoadedListener;

        private boolean isNeedClear;

        private int width;

        private int height;

        private boolean noUseHardwareConfig;

        private RequestListener requestListener;

        private Drawable placeHolderDrawable;

        /**
         * Disk caching is on unless turned off.
         */
        private boolean supportCache = true;

        private PicType picType;

        @DrawableRes private int placeHolderResourceId;

        /**
         * A placeholder is used unless turned off.
         */
        private boolean needPlaceHolder = true;

        public Builder() {}

        /**
         * Each call gives a new ImageBuilder, so later setter calls do not affect instances
         * already built.
         */
        public ImageBuilder build() {
            return new ImageBuilder(this);
        }

        /**
         * 设置加载图片的imageView
         * @param imageView : 用于显示图片的ImageView .
         * @return this : Builder实例 .
         */
        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * 设置对Bitmap的前处理
         * @param transformation : Bitmap前处理实例 .
         * @return this : Builder实例 .
         */
        public Builder setTransformation(Transformation... transformation) {
            // A null array clears the field, while a call with no arguments stores an empty array;
            // getTransformation returns an empty array in both cases.
            if (null != transformation) {
                // Cloned so later writes to the caller's array do not reach this builder.
                this.transformation = transformation.clone();
            } else {
                this.transformation = null;
            }
            return this;
        }

        /**
         * 图片加载成功的回调
         * @param imageLoadedListener : 回调接口实例 .
         * @return this : Builder实例 .
         */
        public Builder setImageLoadedListener(OnImageLoadedListener imageLoadedListener) {
            this.imageLoadedListener = imageLoadedListener;
            return this;
        }

        /**
         * 是否需要清空
         * @param needClear : 是否需要清空 .
         * @return this : Builder实例 .
         */
        public Builder setNeedClear(boolean needClear) {
            isNeedClear = needClear;
            return this;
        }

        /**
         * 设置Bitmap的显示宽度
         * @param width : Bitmap的显示宽度 .
         * @return this : Builder实例 .
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置Bitmap的显示高度
         * @param height : Bitmap的显示高度 .
         * @return this : Builder实例 .
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 是否使用硬件设置
         * @param noUseHardwareConfig : 是否使用硬件设置 .
         * @return this : Builder实例 .
         */
        public Builder setNoUseHardwareConfig(boolean noUseHardwareConfig) {
            this.noUseHardwareConfig = noUseHardwareConfig;
            return this;
        }

        /**
         * 设置图片加载监听
         * @param requestListener : 图片加载监听 .
         * @return this : Builder实例 .
         */
        public Builder setRequestListener(RequestListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        /**
         * 设置加载中时显示的图片
         * @param placeHolderDrawable : 加载中时显示的图片 .
         * @return this : Builder实例 .
         */
        public Builder setPlaceHolderDrawable(Drawable placeHolderDrawable) {
            // The drawable and the resource id are stored separately, and the builder does not
            // choose between them when both are set.
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        /**
         * 是否需要磁盘缓存
         * @param supportCache : 是否需要磁盘缓存 .
         * @return this : Builder实例 .
         */
        public Builder setSupportCache(boolean supportCache) {
            this.supportCache = supportCache;
            return this;
        }

        /**
         * 设置图片类型
         * @param picType GIF、IMG .
         * @return this : Builder实例 .
         */
        public Builder setPicType(PicType picType) {
            this.picType = picType;
            return this;
        }

        /**
         * 设置加载中时显示的图片的id
         * @param placeHolderResourceId : 加载中时显示图片的resource id .
         * @return this : Builder实例 .
         */
        public Builder setPlaceHolderResourceId(int placeHolderResourceId) {
            this.placeHolderResourceId = placeHolderResourceId;
            return this;
        }

        /**
         * 是否采用占位图
         * @param needPlaceHolder : 是否采用占位图 .
         * @return this : Builder实例 .
         */
        public Builder setNeedPlaceHolder(boolean needPlaceHolder) {
            this.needPlaceHolder = needPlaceHolder;
            return this;
        }
    }
}
