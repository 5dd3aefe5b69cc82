/*
 * Per-video playback settings: media identity and URLs, display and caching flags, a subtitle view
 * and app credentials. Values are collected on the nested Builder and copied field by field into a
 * new VideoBaseInfo by build(). After that the object is read-only except for the subtitle view,
 * which has its own setter. Unset builder strings stay null and unset booleans stay false.
 */
package com.huawei.appgallery.videokit.api;

import android.view.View;

public class VideoBaseInfo {
    private String mediaId;
    private String mediaUrl;
    private String name;
    private boolean isNeedCache;
    private boolean isOnLive;
    private boolean isSaveLocal;
    private boolean isOnlyFullScreen;
    private boolean isInitLandscape;
    private boolean unSupportHidePlay;
    /**
     * The constructor always overwrites this with the builder's value, so the initializer never
     * decides the result.
     */
    private boolean isCannotPlay = false;
    private String postUrl;
    /**
     * The only field that can be changed after construction.
     */
    private View subtitleView;
    private String playParam;
    private String appId;
    private String accessToken;

    /**
     * Copies all 15 builder fields; a new field must be added to the Builder and assigned here or
     * it stays at its default. A null builder throws NullPointerException on the first read.
     */
    public VideoBaseInfo(Builder builder) {
        this.mediaId = builder.mediaId;
        this.mediaUrl = builder.mediaUrl;
        this.postUrl = builder.postUrl;
        this.name = builder.name;
        this.isNeedCache = builder.isNeedCache;
        this.isOnLive = builder.isOnLive;
        this.isSaveLocal = builder.isSaveLocal;
        this.isOnlyFullScreen = builder.isOnlyFullScreen;
        this.isInitLandscape = builder.isInitLandscape;
        this.subtitleView = builder.subtitleView;
        this.unSupportHidePlay = builder.unSupportHidePlay;
        this.isCannotPlay = builder.isCannotPlay;
        this.playParam = builder.playParam;
        this.appId = builder.appId;
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getIsCannotPlay() {
        return isCannotPlay;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlayParam() {
        return playParam;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public View getSubtitleView() {
        return subtitleView;
    }

    public boolean isInitLandscape() {
        return isInitLandscape;
    }

    public boolean isNeedCache() {
        return isNeedCache;
    }

    public boolean isOnLive() {
        return isOnLive;
    }

    public boolean isOnlyFullScreen() {
        return isOnlyFullScreen;
    }

    public boolean isSaveLocal() {
        return isSaveLocal;
    }

    public boolean isUnSupportHidePlay() {
        return unSupportHidePlay;
    }

    /**
     * Changes only this object; the Builder it came from keeps its own subtitle view.
     */
    public void setSubtitleView(View subtitleView) {
        this.subtitleView = subtitleView;
    }

    /**
     * Each setter stores its argument unchecked and returns the same builder for chaining, for
     * example new Builder().setMediaId("a").setOnLive(true).build().
     */
    public static final class Builder {
        private String mediaId;
        private String mediaUrl;
        private String name;
        private String postUrl;
        private String playParam;
        /**
         * Explicit false matches the Java default, as for the later booleans without an
         * initializer.
         */
        private boolean isNeedCache = false;
        private boolean isOnLive = false;
        private boolean isCannotPlay = false;
        private boolean isSaveLocal;
        private boolean isOnlyFullScreen;
        private boolean isInitLandscape;
        private boolean unSupportHidePlay;
        private View subtitleView;
        private String appId;
        private String accessToken;

        /**
         * Each call builds a fresh object from the builder's current values. One builder can
         * therefore produce several objects, and later setter calls do not change objects already
         * built. A View passed in is the same instance in every built object.
         */
        public VideoBaseInfo build() {
            return new VideoBaseInfo(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setInitLandscape(boolean initLandscape) {
            isInitLandscape = initLandscape;
            return this;
        }

        public Builder setIsCannotPlay(boolean cannotPlay) {
            isCannotPlay = cannotPlay;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNeedCache(boolean needCache) {
            isNeedCache = needCache;
            return this;
        }

        public Builder setOnLive(boolean onLive) {
            isOnLive = onLive;
            return this;
        }

        public Builder setOnlyFullScreen(boolean onlyFullScreen) {
            isOnlyFullScreen = onlyFullScreen;
            return this;
        }

        public Builder setPlayParam(String playParam) {
            this.playParam = playParam;
            return this;
        }

        public Builder setPostUrl(String postUrl) {
            this.postUrl = postUrl;
            return this;
        }

        public Builder setSaveLocal(boolean saveLocal) {
            isSaveLocal = saveLocal;
            return this;
        }

        public Builder setSubtitleView(View subtitleView) {
            this.subtitleView = subtitleView;
            return this;
        }

        public Builder setUnSupportHidePlay(boolean unSupportHidePlay) {
            this.unSupportHidePlay = unSupportHidePlay;
            return this;
        }
    }
}
