/*
 * Mutable holder for the settings of one image request: URL, target size, picture type, listeners,
 * transformations, placeholder options, and the cache and hardware-bitmap flags. The defaults make
 * an untouched instance usable. Sizes are unset, picture type is PIC_TYPE_IMG, caching is on,
 * hardware bitmaps are allowed and failures are reported through ImageRequestListener.
 * Transformations are copied both on the way in and on the way out, so callers cannot change the
 * stored array.
 */
package com.huawei.appgallery.imageloader.impl.bean;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.appgallery.imageloader.impl.ImageRequestListener;

/**
 * 图片参数类
 *
 */
public class BuilderParam {

    /**
     * Marks width or height as not given by the caller.
     */
    public static final int SIZE_DEFAULT = -1;

    private boolean isNeedClear;
    private String url;
    private int width = SIZE_DEFAULT;
    private int height = SIZE_DEFAULT;
    private PicType picType = PicType.PIC_TYPE_IMG;
    private OnImageLoadedListener imageLoadedListener;

    /**
     * The default listener sends load failures to ImageReportHandler; replacing it drops that
     * reporting unless the new listener does the same.
     */
    private RequestListener requestListener = new ImageRequestListener();
    private Transformation[] transformations;
    /**
     * Stays null unless set; no placeholder options are created by default.
     */
    private RequestOptions placeHolderOptions;
    /**
     * 是否支持缓存，默认支持<br>
     * true:缓存,false:不缓存
     */
    private boolean supportCache = true;

    /**
     * 是否不使用硬解，默认使用硬解<br>
     */
    private boolean noUseHardwareConfig;

    public int getHeight() {
        return height;
    }

    public OnImageLoadedListener getImageLoadedListener() {
        return imageLoadedListener;
    }

    public PicType getPicType() {
        return picType;
    }

    public RequestOptions getPlaceHolderOptions() {
        return placeHolderOptions;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public Transformation[] getTransformations() {
        // Never returns null: an unset array comes back as a new empty array, and a set array
        // comes back as a copy.
        return this.transformations != null ? this.transformations.clone() : new Transformation[0];
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isNeedClear() {
        return isNeedClear;
    }

    public boolean isNoUseHardwareConfig() {
        return noUseHardwareConfig;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageLoadedListener(OnImageLoadedListener imageLoadedListener) {
        this.imageLoadedListener = imageLoadedListener;
    }

    public void setNeedClear(boolean needClear) {
        isNeedClear = needClear;
    }

    public void setNoUseHardwareConfig(boolean noUseHardwareConfig) {
        this.noUseHardwareConfig = noUseHardwareConfig;
    }

    public void setPicType(PicType picType) {
        this.picType = picType;
    }

    /**
     * 设置RequestOptions
     *
     * @param placeHolderOptions placeHolderOptions
     */
    public void setPlaceHolderOptions(RequestOptions placeHolderOptions) {
        this.placeHolderOptions = placeHolderOptions;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
    }

    public void setTransformations(Transformation... transformations) {
        if (transformations != null) {
            // A call with no arguments stores an empty array. Only an explicit null stores null,
            // which the getter still turns into an empty array.
            this.transformations = transformations.clone();
        } else {
            this.transformations = null;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
