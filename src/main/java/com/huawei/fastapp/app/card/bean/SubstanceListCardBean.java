/*
 * Data holder for one content block in a horizontal substance card, holding title, subtitle,
 * content, colour, banner, video and log fields plus display switches kept as ints. Nearly every
 * member is a plain getter or setter. The few with logic are equals, which matches only the same
 * instance; getCardId, which always answers null; and getCacheKey, which reuses the banner URL.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public class SubstanceListCardBean extends NormalCardBean {

	private static final long serialVersionUID = -1404262448637391305L;
	/**
	 * This is the value to compare with getIsHideIcon(), since 1 is the value the isHideIcon_ note
	 * gives for hiding.
	 */
	public static final int HIDE_ICON = 1;
	/**
	 * 样式类型
	 */
	private int styleType_;
	/**
	 * 底色
	 */
	private String bottomColor_;
	/**
	 * bottomType_ and content_ have setters and getters but no stated range, and an unset
	 * bottomType_ is 0.
	 */
	private int bottomType_;
	private String content_;

	/**
	 * 字体颜色
	 */
	private String fontColor_;
	/**
	 * 是否显示安装按钮
	 */
	private int isShowInstallBtn_;

	/**
	 * 背景颜色
	 */
	private String picColor_;
	/**
	 * 区块副标题
	 */
	private String subTitle_;
	/**
	 * 图片地址
	 */
	private String bannerUrl_;

	/**
	 * 区块主标题
	 */
	private String title_;
	/**
	 * 区块标题颜色
	 */
	private String titleFontColor_;

	/**
	 * sp_ is public and has no accessor here, unlike the log fields beside it.
	 */
	public String sp_;
	private String logId_;
	private String logSource_;
	// The card's channel (shown as the item header), its own background colour and whether to show it, and whether
	// it shows text only: server fields like the ones above.
	private String channelName_;
	private String bgColor_;
	/**
	 * showBgColor_ and onlyShowText_ are int switches with getters only, and nothing in this class
	 * sets them.
	 */
	private int showBgColor_;
	private int onlyShowText_;
	/**
	 * 1 隐藏区块图标
	 */
	private int isHideIcon_;

	/**
	 * The four video fields are independent, and no check ties videoUrl_ to videoId_, videoTag_ or
	 * the poster URL.
	 */
	private String videoUrl_;

	private int videoTag_;

	private String videoId_;

	private String videoPosterUrl_;

	/**
	 * Returns true only when obj is this very instance. The parent's equals is called but its
	 * answer is not returned, so two beans with identical fields are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
            return true;
        }
		
		super.equals(obj);
		return false;
	}
	/**
	 * hashCode still comes from the parent. This keeps the equals and hashCode contract, because
	 * only the same instance counts as equal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}



	public String getPicColor() {
		return picColor_;
	}

	public String getSubTitle() {
		return subTitle_;
	}

	
	public String getTitle() {
		return title_;
	}

	public String getTitleFontColor() {
		return titleFontColor_;
	}

	public String getVideoId() {
		return videoId_;
	}

	public String getVideoPosterUrl() {
		return videoPosterUrl_;
	}

	public int getVideoTag() {
		return videoTag_;
	}

	public String getVideoUrl() {
		return videoUrl_;
	}

	

	/**
	 * getLogSource3 and setLogSource3 are the only accessors of logSource_.
	 */
	public String getLogSource3() {
		return logSource_;
	}

	public void setBannerUrl(String bannerUrl_) {
		this.bannerUrl_ = bannerUrl_;
	}

	public void setBottomColor(String bottomColor_) {
		this.bottomColor_ = bottomColor_;
	}

	public void setBottomType(int bottomType_) {
		this.bottomType_ = bottomType_;
	}


	
	public void setContent(String content_) {
		this.content_ = content_;
	}

	public void setFontColor(String fontColor_) {
		this.fontColor_ = fontColor_;
	}



		/**
		 * Always returns null for this item, whatever the parent would return.
		 */
		@Override
	public String getCardId() {
		return null;
	}
	public int getIsShowInstallBtn() {
		return isShowInstallBtn_;
	}



	/**
	 * This override pair keeps the style type in this class's own styleType_ field.
	 */
	@Override
	public int getStyleType() {
		return styleType_;
	}



	public void setIsHideIcon(int isHideIcon_) {
		this.isHideIcon_ = isHideIcon_;
	}



	public void setLogId(String logId_) {
		this.logId_ = logId_;
	}

	public void setPicColor(String picColor_) {
		this.picColor_ = picColor_;
	}

	public void setSubTitle(String subTitle_) {
		this.subTitle_ = subTitle_;
	}

	public String getBannerUrl() {
		return bannerUrl_;
	}

	public void setTitle(String title_) {
		this.title_ = title_;
	}

	public void setTitleFontColor(String titleFontColor_) {
		this.titleFontColor_ = titleFontColor_;
	}

	public void setVideoId(String videoId_) {
		this.videoId_ = videoId_;
	}

	public void setVideoPosterUrl(String videoPosterUrl_) {
		this.videoPosterUrl_ = videoPosterUrl_;
	}

	public void setVideoTag(int videoTag_) {
		this.videoTag_ = videoTag_;
	}

	public String getBottomColor() {
		return bottomColor_;
	}

	public int getBottomType() {
		return bottomType_;
	}


	public String getContent() {
		return content_;
	}


	
	public void setIsShowInstallBtn(int isShowInstallBtn_) {
		this.isShowInstallBtn_ = isShowInstallBtn_;
	}



	@Override
	public void setStyleType(int styleType_) {
		this.styleType_ = styleType_;
	}



	public String getFontColor() {
		return fontColor_;
	}



	public void setVideoUrl(String videoUrl_) {
		this.videoUrl_ = videoUrl_;
	}
	
	public void setLogSource3(String logSource_) {
		this.logSource_ = logSource_;
	}
	
	public int getIsHideIcon() {
		return isHideIcon_;
	}
	
	
	public String getLogId() {
		return logId_;
	}

	public String getChannelName() {
		return channelName_;
	}

	public String getBgColor() {
		return bgColor_;
	}

	public int getShowBgColor() {
		return showBgColor_;
	}

	public int getOnlyShowText() {
		return onlyShowText_;
	}

	/**
	 * The key the item samples its banner image's colour under (ColorUtils.getBitmapColor): the banner URL.
	 */
	public String getCacheKey() {
		// The key is therefore null while no banner URL is set, and two items with the same banner
		// share one key.
		return getBannerUrl();
	}
}
