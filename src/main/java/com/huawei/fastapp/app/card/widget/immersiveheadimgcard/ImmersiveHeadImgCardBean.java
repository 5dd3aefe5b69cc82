/*
 * Carries the data for one immersive head-image card. ImmersiveHeadImgCard reads title_,
 * subTitle_, bannerUrl_ and picColor_. content_, fontcolor_, titlefontcolor_ and styleType_ are
 * only stored and returned here.
 */
package com.huawei.fastapp.app.card.widget.immersiveheadimgcard;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * ImmersiveHeadImgCardBean.
 */
public class ImmersiveHeadImgCardBean extends BaseDistCardBean {
    /**
     * A fixed serialVersionUID keeps instances serialized with this value readable as long as it
     * is unchanged.
     */
    private static final long serialVersionUID = -2632456400114211521L;
    private String content_;
    private String fontcolor_; // Display Text Color
    /**
     * Passed to Glide as the image source. Glide shows the placeholder drawable while the image
     * loads.
     */
    private String bannerUrl_; // Title Picture Link
    /**
     * Must be a string that Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB", for the
     * card to use it. Any other value is ignored by the card.
     */
    private String picColor_; // Title Picture Color
    private String title_;
    /**
     * Defaults to 0 when it is never set.
     */
    private int styleType_;
    private String titlefontcolor_; // Title Text Color
    private String subTitle_; // The second title

    public void setBannerUrl_(String bannerUrl_) {
        this.bannerUrl_ = bannerUrl_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public void setFontcolor_(String fontcolor_) {
        this.fontcolor_ = fontcolor_;
    }

    public void setPicColor_(String picColor_) {
        this.picColor_ = picColor_;
    }

    public void setStyleType_(int styleType_) {
        this.styleType_ = styleType_;
    }

    public void setSubTitle_(String subTitle_) {
        this.subTitle_ = subTitle_;
    }

    public void setTitlefontcolor_(String titlefontcolor_) {
        this.titlefontcolor_ = titlefontcolor_;
    }

    public String getTitle_() {
        return title_;
    }

    public String getBannerUrl_() {
        return bannerUrl_;
    }

    public String getContent_() {
        return content_;
    }

    public String getFontcolor_() {
        return fontcolor_;
    }

    public String getPicColor_() {
        return picColor_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public int getStyleType_() {
        return styleType_;
    }

    public String getSubTitle_() {
        return subTitle_;
    }

    public String getTitlefontcolor_() {
        return titlefontcolor_;
    }

}
