package com.huawei.fastapp;

/**
 * Client config data class
 */
public class ClientConfig2 {
    /**
     * Holds the builder's interceptor, not its authenticator. The builder's authenticator lands in
     * authenticator2, and getInterceptor returns this field.
     */
    public final RequestInterceptor authenticator;

    public final RequestTransport transport;

    /**
     * Unlike the final fields, listener, timeout, encoder, decoder, cache, authenticator2 and
     * retryPolicy stay writable after build, so a shared config can be changed under its users.
     */
    public QuickAppJsBridge listener;

    public final PushModuleApi dispatcher;

    public final FastAppAdAdapter converter;

    public final String baseUrl;

    /**
     * Stays 0 when setTimeout was never called on the builder; no default is put in its place.
     */
    public int timeout;

    public RequestEncoder encoder;

    public RequestFetcher decoder;

    public DeviceInfoProvider2 cache;

    public AgreementParams authenticator2;

    public ProgressListener2 retryPolicy;

    /**
     * Copies references as they are, with no null checks or validation, so any component left
     * unset is null here. Later builder changes do not reach this instance, but the component
     * objects themselves are shared.
     */
    public ClientConfig2(Builder2 builder) {
        this.authenticator = builder.interceptor;
        this.transport = builder.transport;
        this.listener = builder.listener;
        this.dispatcher = builder.dispatcher;
        this.converter = builder.converter;
        this.encoder = builder.encoder;
        this.baseUrl = builder.baseUrl;
        this.decoder = builder.decoder;
        this.timeout = builder.timeout;
        this.cache = builder.cache;
        // authenticator2 takes the builder's authenticator, because the field named authenticator
        // already holds the interceptor.
        this.authenticator2 = builder.authenticator;
        this.retryPolicy = builder.retryPolicy;
    }

    /**
     * builder for {@link ClientConfig2}
     *
     * @return Builder for {@link ClientConfig2}
     */
    public static Builder2 builder() {
        return new Builder2();
    }

    /**
     * get authenticator
     *
     * @return authenticator
     */
    public AgreementParams getAuthenticator() {
        // Returns authenticator2, not the field named authenticator.
        return authenticator2;
    }

    /**
     * get cache interface
     *
     * @return cache
     */
    public DeviceInfoProvider2 getCache() {
        return cache;
    }

    /**
     * get timeout
     *
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * get encoder interface
     *
     * @return encoder
     */
    public RequestEncoder getEncoder() {
        return encoder;
    }

    /**
     * get decoder interface
     *
     * @return decoder
     */
    public RequestFetcher getDecoder() {
        return decoder;
    }

    /**
     * get converter
     *
     * @return converter
     */
    public FastAppAdAdapter getConverter() {
        return converter;
    }

    /**
     * get interceptor
     *
     * @return authenticator
     */
    public RequestInterceptor getInterceptor() {
        // Returns the field named authenticator, which holds the builder's interceptor.
        return authenticator;
    }

    /**
     * get retry policy
     *
     * @return retryPolicy
     */
    public ProgressListener2 getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * get dispatcher
     *
     * @return dispatcher
     */
    public PushModuleApi getDispatcher() {
        return dispatcher;
    }

    /**
     * get listener
     *
     * @return listener
     */
    public QuickAppJsBridge getListener() {
        return listener;
    }

    /**
     * get transport
     *
     * @return transport
     */
    public RequestTransport getTransport() {
        return transport;
    }

    /**
     * get base url
     *
     * @return baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Build class
     */
    public static final class Builder2 {
        /**
         * Every setter returns this for chaining and keeps only the last value set. The fields are
         * public and can also be assigned directly.
         */
        public RequestInterceptor interceptor;

        public RequestTransport transport;

        public QuickAppJsBridge listener;

        public PushModuleApi dispatcher;

        public FastAppAdAdapter converter;

        public String baseUrl;

        public int timeout;

        public RequestEncoder encoder;

        public RequestFetcher decoder;

        public DeviceInfoProvider2 cache;

        public AgreementParams authenticator;

        public ProgressListener2 retryPolicy;

        public Builder2() {}

        /**
         * build ClientConfig2 data
         *
         * @return build ClientConfig2 data
         */
        public ClientConfig2 build() {
            // Can be called more than once. Each call snapshots the current builder fields into a
            // new config, and all of them share the same component objects.
            return new ClientConfig2(this);
        }

        /**
         * set interceptor
         *
         * @param interceptor interceptor
         * @return set this Builder2 interceptor
         */
        public Builder2 setInterceptor(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /**
         * set converter
         *
         * @param converter converter
         * @return set this Builder2 converter
         */
        public Builder2 setConverter(FastAppAdAdapter converter) {
            this.converter = converter;
            return this;
        }

        /**
         * set transport
         *
         * @param transport transport
         * @return set this Builder2 transport
         */
        public Builder2 setTransport(RequestTransport transport) {
            this.transport = transport;
            return this;
        }

        /**
         * set listener
         *
         * @param listener listener
         * @return set this Builder2 listener
         */
        public Builder2 setListener(QuickAppJsBridge listener) {
            this.listener = listener;
            return this;
        }

        /**
         * set dispatcher
         *
         * @param dispatcher dispatcher
         * @return set this Builder2 dispatcher
         */
        public Builder2 setDispatcher(PushModuleApi dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        /**
         * set retry policy
         *
         * @param retryPolicy retry policy
         * @return set this Builder2 retry policy
         */
        public Builder2 setRetryPolicy(ProgressListener2 retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * set baseUrl
         *
         * @param baseUrl base url
         * @return set this Builder2 baseUrl
         */
        public Builder2 setBaseUrl(String baseUrl) {
            // Stored as given, with no format check.
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * set decoder
         *
         * @param decoder decoder
         * @return set this Builder2 decoder
         */
        public Builder2 setDecoder(RequestFetcher decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * set timeout
         *
         * @param timeout timeout
         * @return set this Builder2 timeout
         */
        public Builder2 setTimeout(int timeout) {
            // Accepted as is; zero or negative values are not rejected.
            this.timeout = timeout;
            return this;
        }

        /**
         * set encoder
         *
         * @param encoder encoder
         * @return set this Builder2 encoder
         */
        public Builder2 setEncoder(RequestEncoder encoder) {
            this.encoder = encoder;
            return this;
        }

        /**
         * set cache
         *
         * @param cache cache
         * @return set this Builder2 cache
         */
        public Builder2 setCache(DeviceInfoProvider2 cache) {
            this.cache = cache;
            return this;
        }

        /**
         * set authenticator
         *
         * @param authenticator authenticator
         * @return set this Builder2 authenticator
         */
        public Builder2 setAuthenticator(AgreementParams authenticator) {
            this.authenticator = authenticator;
            return this;
        }
    }
}
