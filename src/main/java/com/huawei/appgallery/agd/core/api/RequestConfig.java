/*
 * Immutable ad request settings, made by Builder. A boxed field that is null means the setting was
 * never given, since the setters take primitives and store a value. To change one setting, call
 * toBuilder(), set it and build again; the other settings carry over.
 */
package com.huawei.appgallery.agd.core.api;

import android.os.Bundle;

/**
 * The ad request settings that the kit applies to every later ad request: the app, the child-protection and
 * under-age tags, the content classification, the personalization bundle and whether location is requested.
 * A tag left unset stays null. Changed through toBuilder().
 */
public class RequestConfig {
    private final AppInfo app;

    /**
     * Integer rather than int so that an unset tag (null) differs from a tag set to 0.
     */
    private final Integer tagForChildProtection;

    private final Integer tagForUnderAgeOfPromise;

    private final String adContentClassification;

    private final Bundle personalizedAd;

    private final Boolean requestLocation;

    private RequestConfig(Builder builder) {
        this.app = builder.app;
        this.tagForChildProtection = builder.tagForChildProtection;
        this.tagForUnderAgeOfPromise = builder.tagForUnderAgeOfPromise;
        this.adContentClassification = builder.adContentClassification;
        this.personalizedAd = builder.personalizedAd;
        this.requestLocation = builder.requestLocation;
    }

    public AppInfo getApp() {
        return app;
    }

    public Integer getTagForChildProtection() {
        return tagForChildProtection;
    }

    public Integer getTagForUnderAgeOfPromise() {
        return tagForUnderAgeOfPromise;
    }

    public String getAdContentClassification() {
        return adContentClassification;
    }

    /**
     * The returned Bundle is the one given to the builder, not a copy, so changing it changes this
     * config too.
     */
    public Bundle getPersonalizedAd() {
        return personalizedAd;
    }

    /**
     * May return null when location was never set, so unboxing it straight into a boolean throws a
     * NullPointerException.
     */
    public Boolean isRequestLocation() {
        return requestLocation;
    }

    /**
     * Copies every field into a new builder, so a config built from it keeps all settings the
     * caller doesn't overwrite. The AppInfo and Bundle are shared with this config, not copied.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.app = app;
        builder.tagForChildProtection = tagForChildProtection;
        builder.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
        builder.adContentClassification = adContentClassification;
        builder.personalizedAd = personalizedAd;
        builder.requestLocation = requestLocation;
        return builder;
    }

    public static class Builder {
        private AppInfo app;

        private Integer tagForChildProtection;

        private Integer tagForUnderAgeOfPromise;

        private String adContentClassification;

        private Bundle personalizedAd;

        private Boolean requestLocation;

        public Builder setApp(AppInfo app) {
            this.app = app;
            return this;
        }

        /**
         * Because the parameter is an int, a tag once set can't be set back to null through the
         * builder.
         */
        public Builder setTagForChildProtection(int tag) {
            this.tagForChildProtection = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(int tag) {
            this.tagForUnderAgeOfPromise = tag;
            return this;
        }

        public Builder setAdContentClassification(String classification) {
            this.adContentClassification = classification;
            return this;
        }

        public Builder setPersonalizedAd(Bundle personalizedAd) {
            this.personalizedAd = personalizedAd;
            return this;
        }

        /**
         * The boolean is boxed, so any call, even with false, marks location as set.
         */
        public Builder setRequestLocation(boolean requestLocation) {
            this.requestLocation = requestLocation;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
