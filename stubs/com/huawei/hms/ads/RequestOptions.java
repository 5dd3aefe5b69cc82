// Stand-in for the ads kit's request options (app, child protection, under-age, content rating, personalisation, extras).
package com.huawei.hms.ads;

import android.os.Bundle;

import java.util.Map;

public final class RequestOptions {
    /**
     * The values live in a private Builder copy with no getters, unlike the kit's RequestOptions,
     * which exposes getApp and the other settings.
     */
    private final Builder values;

    private RequestOptions(Builder builder) {
        values = builder.copy();
    }

    public Builder toBuilder() {
        return values.copy();
    }

    public static final class Builder {
        private App app;

        private Integer tagForChildProtection;

        private Integer tagForUnderAgeOfPromise;

        private String adContentClassification;

        private Integer nonPersonalizedAd;

        private Map<String, Bundle> extras;

        private Boolean requestLocation;

        public Builder setApp(App app) {
            this.app = app;
            return this;
        }

        public Builder setTagForChildProtection(Integer tag) {
            tagForChildProtection = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer tag) {
            tagForUnderAgeOfPromise = tag;
            return this;
        }

        public Builder setAdContentClassification(String classification) {
            adContentClassification = classification;
            return this;
        }

        public Builder setNonPersonalizedAd(Integer nonPersonalized) {
            nonPersonalizedAd = nonPersonalized;
            return this;
        }

        public Builder setExtras(Map<String, Bundle> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRequestLocation(Boolean requestLocation) {
            this.requestLocation = requestLocation;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }

        /**
         * Copies field by field, so the App and the extras map are shared with the copy, not
         * duplicated.
         */
        private Builder copy() {
            Builder builder = new Builder();
            builder.app = app;
            builder.tagForChildProtection = tagForChildProtection;
            builder.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
            builder.adContentClassification = adContentClassification;
            builder.nonPersonalizedAd = nonPersonalizedAd;
            builder.extras = extras;
            builder.requestLocation = requestLocation;
            return builder;
        }
    }
}
