/*
 * Data holder for a big-image horizontal item that adds banner, log, image-tag and video fields to
 * OrderAppCardBean through plain getters and setters.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.gamereserve.bean.OrderAppCardBean;

public class HorizontalBigImageItemBean extends OrderAppCardBean {

	private static final long serialVersionUID = -9112393051834528281L;

	public String sp_;

	/**
	 * 图片地址
	 */
	private String bannerUrl_;

	private String logId_;
	private String logSource_;

	/**
	 * The image and video tags are plain ints with no range checked here, and an unset tag stays
	 * 0.
	 */
	private int imgTag_;
	private String videoUrl_;

	private String videoId_;
	private int videoTag_;

	public void setBannerUrl(String bannerUrl_) {
		this.bannerUrl_ = bannerUrl_;
	}

	public void setImgTag(int imgTag_) {
		this.imgTag_ = imgTag_;
	}

	public void setLogId(String logId_) {
		this.logId_ = logId_;
	}

	/**
	 * Paired with getLogSource2, and both read and write logSource_ in this class.
	 */
	public void setLogSource2(String logSource_) {
		this.logSource_ = logSource_;
	}

	public void setVideoId(String videoId_) {
		this.videoId_ = videoId_;
	}

	public void setVideoTag(int videoTag_) {
		this.videoTag_ = videoTag_;
	}

	public void setVideoUrl(String videoUrl_) {
		this.videoUrl_ = videoUrl_;
	}

	/**
	 * equals and hashCode only defer to OrderAppCardBean, so the banner, log and video fields
	 * added here play no part in equality or hashing.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public String getBannerUrl() {
		return this.bannerUrl_;
	}

	public int getImgTag() {
		return this.imgTag_;
	}

	public String getLogId() {
		return this.logId_;
	}

	public String getLogSource2() {
		return this.logSource_;
	}

	public String getVideoId() {
		return this.videoId_;
	}

	public int getVideoTag() {
		return this.videoTag_;
	}

	public String getVideoUrl() {
		return this.videoUrl_;
	}

}
