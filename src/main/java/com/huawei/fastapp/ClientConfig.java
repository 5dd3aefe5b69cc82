/*
 * Bundles three values (a PathResolver, a ModuleLoader and an ImageViewCreator) into a
 * ClientConfig assembled through the nested builder. Each builder setter stores its argument and
 * returns the same builder so calls can be chained. build copies the three current values into a
 * new ClientConfig and leaves the builder usable for further builds. Nothing is validated, so any
 * value never set arrives as null.
 */
package com.huawei.fastapp;

public class ClientConfig {
    /**
     * Request adapter
     */
    public PathResolver requestAdapter;

    /**
     * Response adapter
     */
    public ModuleLoader responseAdapter;

    /**
     * Connection factory
     */
    public ImageViewCreator connectionFactory;

    public ModuleLoader getResponseAdapter() {
        return responseAdapter;
    }

    public ImageViewCreator getConnectionFactory() {
        return connectionFactory;
    }

    public PathResolver getRequestAdapter() {
        return requestAdapter;
    }

    /**
     * The builder of ClientConfig
     */
    public static class ClientConfigBuilder {
        public PathResolver requestAdapter;

        public ModuleLoader responseAdapter;

        public ImageViewCreator connectionFactory;

        /**
         * Set requestAdapter
         *
         * @param requestAdapter  requestAdapter
         * @return ClientConfig.ClientConfigBuilder object
         */
       public ClientConfigBuilder setRequestAdapter(PathResolver requestAdapter) {
            this.requestAdapter = requestAdapter;
            return this;
       }

        /**
         * Set responseAdapter
         *
         * @param responseAdapter responseAdapter
         * @return ClientConfig.ClientConfigBuilder object
         */
        public ClientConfigBuilder setResponseAdapter(ModuleLoader responseAdapter) {
            this.responseAdapter = responseAdapter;
            return this;

        }

        /**
         * Set the Connection factory
         *
         * @param connectionFactory connectionFactory
         * @return ClientConfig.ClientConfigBuilder object
         */
        public ClientConfigBuilder setConnectionFactory(ImageViewCreator connectionFactory) {
            this.connectionFactory = connectionFactory;
            return this;
        }

        /**
         * Build  ClientConfig
         *
         * @return ClientConfig ClientConfig
         */
        public ClientConfig build() {
            // Each call creates a separate ClientConfig from the builder's values at that moment;
            // setting a builder field afterwards affects later builds only, not configs already
            // returned.
            ClientConfig clientConfig = new ClientConfig();
            clientConfig.requestAdapter = this.requestAdapter;
            clientConfig.responseAdapter = this.responseAdapter;
            clientConfig.connectionFactory = this.connectionFactory;
            return clientConfig;
        }

    }

}
