package com.huawei.appgallery.agd.core.impl.store.carddata;

import com.huawei.appgallery.agd.core.api.Image;
import com.huawei.appgallery.agd.core.api.Video;

import java.util.List;

/**
 * What an ad shows: title, slogan, button text, icon, images and video, its type, where its web
 * page is shown (creativePlatform 1 or 2) and the links it opens.
 */
public class CreativeInfo {
    private String title;
    private String slogan;
    private String buttonText;
    private String icon;
    private List<Image> images;
    private Video video;
    private int creativeTypeCode;
    private Integer creativePlatform;
    private Integer fastAppAdCardShowFlag;
    private String adDeepLink;
    private String adWapUri;
    private String detailId;

    /**
     * Only the two known platforms (1 and 2) have a web page to open.
     */
    public boolean isCreativePlatformValid() {
        return creativePlatform != null && (creativePlatform == 1 || creativePlatform == 2);
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Video getVideo() {
        return video;
    }

    public int getCreativeTypeCode() {
        return creativeTypeCode;
    }

    public Integer getCreativePlatform() {
        return creativePlatform;
    }

    public Integer getFastAppAdCardShowFlag() {
        return fastAppAdCardShowFlag;
    }

    public String getAdDeepLink() {
        return adDeepLink;
    }

    public String getAdWapUri() {
        return adWapUri;
    }

    public String getDetailId() {
        return detailId;
    }
}
