/*
 * Builds a media selector from the feedback SDK's configured limits and uses it to preview
 * feedback attachments. previewMedia converts each MediaItem into a MediaFile, then passes the
 * list and the start position to a newly built selector. It returns without showing anything on
 * any invalid input.
 */
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.fastapp.FeedbackSdkConfig;
import com.huawei.fastapp.MediaFile;
import com.huawei.fastapp.MediaSelector;
import com.huawei.fastapp.MediaSelectorBuilder;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器通用方法
 */
public class MediaSelectorUtil {
    /**
     * FeedbackCloud获取图片选择器接口方法
     *
     * @return 图片选择器
     */
    @Keep
    public static MediaSelector getMediaSelector() {
        // Paging, file count, video count and size limits come from SdkProblemManager; camera
        // capture is off, while video and GIF items are allowed.
        MediaSelector selector = new MediaSelectorBuilder()
                .setPaging(true, SdkProblemManager.getPageSize())
                .setMaxFileCount(SdkProblemManager.getMaxFileCount())
                .setMaxVideoCount(SdkProblemManager.getMaxVideoCount())
                .setMaxFileSize((long) SdkProblemManager.getMaxFileSize())
                .setCameraEnabled(false)
                .setMediaConfig(FeedbackSdkConfig.getInstance().getMediaConfig())
                .setVideoEnabled(true)
                .setGifEnabled(true)
                .build();
        return selector;
    }

    /**
     * FeedbackCloud图片预览接口方法
     *
     * @param activity  当前页面
     * @param dataList  图片数据对象
     * @param current   当前图片位置
     */
    @Keep
    public static void previewMedia(Activity activity, List<MediaItem> dataList, int current) {
        // A null activity or a null or empty list ends the call before a selector is built.
        if (activity == null || dataList == null || dataList.size() <= 0) {
            return;
        }
        MediaSelector selector = getMediaSelector();
        if (selector == null) {
            return;
        }
        List<MediaFile> showFiles = new ArrayList<>();
        for (MediaItem item : dataList) {
            MediaFile photoItem = new MediaFile();
            photoItem.setFilePath(item.getFilePath());
            // An item with an empty URI uses its file path as the URI, so every preview entry has
            // a value to load.
            photoItem.setUri(TextUtils.isEmpty(item.getUri()) ? item.getFilePath() : item.getUri());
            photoItem.setMimeType(item.getMimeType());
            showFiles.add(photoItem);
        }

        // The start index is checked after conversion against the converted list size; with three
        // items, only 0 to 2 reach preview.
        if (current >= showFiles.size() || current < 0) {
            return;
        }
        selector.preview(activity, showFiles, current);
    }

}
