/*
 * Plain JsonBean carrying three string ids for detail, layout and video through getters and
 * setters with no checks, and each id is null until it is set.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

public class VideoReportBean extends JsonBean {
    private String detailId;
    private String layoutId;
    private String videoId;

    public String getDetailId() {
        return detailId;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
