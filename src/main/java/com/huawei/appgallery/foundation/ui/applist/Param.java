/*
 * Mutable settings holder for a list fragment, passed to ListFragmentRouter.getFragment. Every
 * setter returns this, so calls chain, e.g. new Param().setTitle(t).setUri(u). Unset fields keep
 * Java defaults: null for strings and the class, 0 for the colour and fragment id, false for the
 * flags.
 */
package com.huawei.appgallery.foundation.ui.applist;

import androidx.annotation.ColorRes;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

public final class Param {
    private String mTitle;
    private String mUri;
    /**
     * Holds a colour resource id, not a colour value, so it must be resolved before use.
     */
    @ColorRes
    private int mBkgColor;
    /**
     * Restricted to BaseDetailRequest or a subclass of it.
     */
    private Class<? extends BaseDetailRequest> mRequestClazz;
    private String mRequestDataType;
    private boolean mShowDefaultTitle;
    private boolean mShowTitle;
    private boolean mHideFootView;
    private String mNoDataText;
    /**
     * Stays 0 until setFragmentId is called.
     */
    private int mFragmentId;

    public String getTitle() {
        return mTitle;
    }

    public String getUri() {
        return mUri;
    }

    public Param setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public Param setUri(String uri) {
        this.mUri = uri;
        return this;
    }

    /**
     * Returns the resource id stored by setBackgroundColor, 0 if never set.
     */
    @ColorRes
    public int getBackgroundColor() {
        return mBkgColor;
    }

    public Param setBackgroundColor(@ColorRes int bkgColor) {
        this.mBkgColor = bkgColor;
        return this;
    }

    /**
     * Stores the class object itself; no instance is created here.
     */
    public Param setRequestClass(Class<? extends BaseDetailRequest> requestClazz) {
        this.mRequestClazz = requestClazz;
        return this;
    }

    public Class<? extends BaseDetailRequest> getRequestClass() {
        return mRequestClazz;
    }

    public Param setRequestDataType(String requestDataType) {
        this.mRequestDataType = requestDataType;
        return this;
    }

    public String getRequestDataType() {
        return mRequestDataType;
    }

    public boolean isShowDefaultTitle() {
        return mShowDefaultTitle;
    }

    public Param setShowDefaultTitle(boolean showDefaultTitle) {
        this.mShowDefaultTitle = showDefaultTitle;
        return this;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public Param setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
        return this;
    }

    public boolean isHideFootView() {
        return mHideFootView;
    }

    /**
     * The parameter shares the field's name, so this. is required or the assignment would change
     * only the parameter.
     */
    public Param setHideFootView(boolean mHideFootView) {
        this.mHideFootView = mHideFootView;
        return this;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Param setNoDataText(String noDataText) {
        this.mNoDataText = noDataText;
        return this;
    }

    public int getFragmentId() {
        return mFragmentId;
    }

    public Param setFragmentId(int fragmentId) {
        this.mFragmentId = fragmentId;
        return this;
    }

}
