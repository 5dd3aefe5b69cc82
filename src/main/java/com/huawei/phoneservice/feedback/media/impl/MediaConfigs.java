/*
 * Serializable, @Keep-marked snapshot of media picker settings, filled once from a
 * MediaConfigOptions by copying each of its sixteen fields one to one.
 */
package com.huawei.phoneservice.feedback.media.impl;

import androidx.annotation.Keep;

import com.huawei.fastapp.MediaConfigOptions;
import com.huawei.fastapp.MediaMode;

import java.io.Serializable;

@Keep
public class MediaConfigs implements Serializable {
    /**
     * Fixed so instances serialized by one build can be read back by another while the fields stay
     * the same.
     */
    private static final long serialVersionUID = 1263295371663796294L;

    /**
     * 媒体类型
     */
    public MediaMode mediaMode;
    /**
     * 最大选择
     */
    public int maxSelectNum;
    /**
     * 最小选择
     */
    public int minSelectNum;
    /**
     *选择视频最大个数
     */
    public int maxSelectVideoNum;
    /**
     * File size bounds come in two pairs, one named for filtering and one for selection. The
     * constructor copies both pairs unchanged, with no check between min and max.
     */
    public long filterMaxFileSize;
    public long filterMinFileSize;
    public long selectMaxFileSize;
    public long selectMinFileSize;
    public int imageSpanCount;
    public boolean useBase64;
    public boolean useVideoThumbnail;
    public boolean hideBottomMenuTab;
    public boolean useOriginalDefault;

    public boolean isAutoLoadMore;

    public int pageSize;

    public boolean useCamera;

    /**
     * config must be non-null. mediaMode is copied by reference, so this object and config share
     * one MediaMode instance, while the primitive fields are copied by value.
     */
    public MediaConfigs(MediaConfigOptions config) {
        this.mediaMode = config.mediaMode;
        this.maxSelectNum = config.maxSelectNum;
        this.minSelectNum = config.minSelectNum;
        this.maxSelectVideoNum = config.maxSelectVideoNum;
        this.filterMaxFileSize = config.filterMaxFileSize;
        this.filterMinFileSize = config.filterMinFileSize;
        this.selectMaxFileSize = config.selectMaxFileSize;
        this.selectMinFileSize = config.selectMinFileSize;
        this.imageSpanCount = config.imageSpanCount;
        this.isAutoLoadMore = config.isAutoLoadMore;
        this.pageSize = config.pageSize;
        this.useCamera = config.useCamera;
        this.useBase64 = config.useBase64;
        this.useVideoThumbnail = config.useVideoThumbnail;
        this.hideBottomMenuTab = config.hideBottomMenuTab;
        this.useOriginalDefault = config.useOriginalDefault;
    }
}
