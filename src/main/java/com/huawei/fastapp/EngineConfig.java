package com.huawei.fastapp;

/**
 * The adapters that the app hands to the engine at start (FastEngineUtils.initFastEngine): the
 * ClientConfig ones (the engine adapter as module loader, the image view factory) and the host's
 * common adapter, which the engine and the applet runtime call back.
 */
public class EngineConfig extends ClientConfig {
    public CommonAdapterCallback commonAdapter;

    public CommonAdapterCallback getCommonAdapter() {
        return commonAdapter;
    }

    /**
     * The builder of EngineConfig
     */
    public static class Builder {
        private ModuleLoader engineAdapter;

        private CommonAdapterCallback commonAdapter;

        private ImageViewCreator imageAdapter;

        public Builder setEngineAdapter(ModuleLoader engineAdapter) {
            this.engineAdapter = engineAdapter;
            return this;
        }

        public Builder setCommonAdapter(CommonAdapterCallback commonAdapter) {
            this.commonAdapter = commonAdapter;
            return this;
        }

        public Builder setImageAdapter(ImageViewCreator imageAdapter) {
            this.imageAdapter = imageAdapter;
            return this;
        }

        public EngineConfig build() {
            EngineConfig config = new EngineConfig();
            config.responseAdapter = engineAdapter;
            config.connectionFactory = imageAdapter;
            config.commonAdapter = commonAdapter;
            return config;
        }
    }
}
