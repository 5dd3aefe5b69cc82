// Stand-in for the FAQ SDK's bundled xUtils image options: fade-in, the memory cache, and the hook that shapes
// each web request.
package org.xutilsfaqedition.image;

import org.xutilsfaqedition.http.RequestParams;

public class ImageOptions {
    public static final ImageOptions DEFAULT = new ImageOptions();

    private boolean fadeIn;

    private boolean useMemCache = true;

    private ParamsBuilder paramsBuilder;

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isUseMemCache() {
        return useMemCache;
    }

    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    public interface ParamsBuilder {
        RequestParams buildParams(RequestParams params, ImageOptions options);
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setFadeIn(boolean fadeIn) {
            options.fadeIn = fadeIn;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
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
