// Stand-in for the FAQ SDK's bundled xUtils image options: the hook that shapes each web request (fade-in and the
// memory cache are presentation choices that this stand-in's plain loader leaves aside).
package org.xutilsfaqedition.image;

import org.xutilsfaqedition.http.RequestParams;

public class ImageOptions {
    public static final ImageOptions DEFAULT = new ImageOptions();

    private ParamsBuilder paramsBuilder;

    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    public interface ParamsBuilder {
        RequestParams buildParams(RequestParams params, ImageOptions options);
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setFadeIn(boolean fadeIn) {
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            return this;
        }

        public Builder setParamsBuilder(ParamsBuilder paramsBuilder) {
            options.paramsBuilder = paramsBuilder;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
