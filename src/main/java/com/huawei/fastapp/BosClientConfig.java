package com.huawei.fastapp;

import java.net.InetAddress;

/**
 * Client configuration with a stream buffer size and a default BOS host.
 */
public class BosClientConfig extends BaseClientConfig {
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes, which is the 5M mentioned by setStreamBufferSize.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 1024 * 5;
    /**
     * Host without a scheme; getFullUrl adds one from the protocol when read through the endpoint
     * field.
     */
    public static final String DEFAULT_HOST = "bj.bcebos.com";
    
    public String endpoint;
    public int streamBufferSize = DEFAULT_BUFFER_SIZE;
    /**
     * Boolean rather than boolean: null means "not set" and is distinct from false, so getEnabled
     * may return null.
     */
    public Boolean enabledFlag;

    /**
     * Returns the raw endpoint, prefixed with the protocol scheme when it has none.
     *
     * @return the endpoint with a scheme, or the raw value when it is null, empty or already has one.
     */
    public String getFullUrl() {
        // Any "://" anywhere in the value counts as a scheme, not only one at the start.
        if (this.endpoint != null
                && this.endpoint.length() > 0
                && !endpoint.contains("://")) {
            return getProtocol().toString().toLowerCase() + "://" + endpoint;
        }
        return endpoint;
    }

    /**
     * Returns the buffer size used to stream data.
     *
     * @return The buffer size used to stream data.
     */
    public int getStreamBufferSize() {
        return streamBufferSize;
    }

    /**
     * @return the enabled field.
     */
    public Boolean getEnabled() {
        return enabledFlag;
    }

    public BosClientConfig() {
        // Every instance starts from DEFAULT_HOST through the same applyEndpoint step that
        // setEndpoint uses.
        applyEndpoint(DEFAULT_HOST);
    }

    /**
     * set endpoint
     * @param   endpoint
     *          endpoint
     * @return  this
     */
    @Override
    public BosClientConfig setEndpoint(String endpoint) {
        // Each override returns BosClientConfig, so chained calls keep access to this class's own
        // setters.
        applyEndpoint(endpoint);
        return this;
    }

    /**
     * set address
     * @param   address
     *          InetAddress of this client
     * @return  this
     */
    @Override
    public BosClientConfig setAddress(java.net.InetAddress address) {
        applyAddress(address);
        return this;
    }

    /**
     * set timeout
     * @param   timeout
     *          timeout
     * @return  this
     */
    @Override
    public BosClientConfig setTimeout(int timeout) {
        applyTimeout(timeout);
        return this;
    }

    /**
     * set policy
     * @param   policy
     *          policy
     * @return  this
     */
    @Override
    public BosClientConfig setRetryPolicy(HttpScheme policy) {
        applyRetryPolicy(policy);
        return this;
    }

    /**
     * set accessKey
     * @param   accessKey
     *          accessKey
     * @return  this
     */
    @Override
    public BosClientConfig setAccessKey(String accessKey) {
        applyAccessKey(accessKey);
        return this;
    }

    /**
     * set secretKey
     * @param   secretKey
     *          secretKey
     * @return  this
     */
    @Override
    public BosClientConfig setSecretKey(String secretKey) {
        applySecretKey(secretKey);
        return this;
    }

    /**
     * set sessionToken
     * @param   sessionToken
     *          sessionToken
     * @return  this
     */
    @Override
    public BosClientConfig setSessionToken(String sessionToken) {
        applySessionToken(sessionToken);
        return this;
    }

    /**
     * set maxRetries
     * @param   maxRetries
     *          max retries
     * @return  this
     */
    @Override
    public BosClientConfig setMaxRetries(int maxRetries) {
        applyMaxRetries(maxRetries);
        return this;
    }

    /**
     * set protocol
     * @param   protocol
     *          protocol
     * @return  this
     */
    @Override
    public BosClientConfig setProtocol(String protocol) {
        applyProtocol(protocol);
        return this;
    }

    /**
     * set region
     * @param   region
     *          region
     * @return  this
     */
    @Override
    public BosClientConfig setRegion(String region) {
        applyRegion(region);
        return this;
    }

    /**
     * set signer
     * @param   signer
     *          signer
     * @return  this
     */
    @Override
    public BosClientConfig setSigner(RequestSigner signer) {
        applySigner(signer);
        return this;
    }

    /**
     * set credentials
     * @param   creds 
     *          the credentials
     * @return  this
     */
    @Override
    public BosClientConfig setCredentials(RetryPolicy creds) {
        applyCredentials(creds);
        return this;
    }

    /**
     * set connection timeout
     * @param   connectTimeout
     *          connect timeout
     * @return  this
     */
    @Override
    public BosClientConfig setConnectTimeout(int connectTimeout) {
        applyConnectTimeout(connectTimeout);
        return this;
    }

    /**
     * set socket timeout
     * @param   socketTimeout
     *          socket timeout
     * @return  this
     */
    @Override
    public BosClientConfig setSocketTimeout(int socketTimeout) {
        applySocketTimeout(socketTimeout);
        return this;
    }

    /**
     * set buffer count
     * @param   bufferCount
     *          buffer count
     * @return  this
     */
    @Override
    public BosClientConfig setBufferCount(int bufferCount) {
        applyBufferCount(bufferCount);
        return this;
    }

    /**
     * set listener
     * @param   listener
     *          listener
     * @return  this
     */
    @Override
    public BosClientConfig setListener(AppIdentity2 listener) {
        applyListener(listener);
        return this;
    }

    /**
     * set UserAgent
     * @param   userAgent
     *          userAgent
     * @return  this
     */
    @Override
    public BosClientConfig setUserAgent(String userAgent) {
        applyUserAgent(userAgent);
        return this;
    }

    /**
     * set check md5 flag
     * @param   chenkMd5
     *          chenkMd5
     * @return  this
     */
    @Override
    public BaseClientConfig setCheckMd5(
            boolean chenkMd5) {
        // Unlike the other setters, this returns BaseClientConfig, so a chain continuing after it
        // sees only base-class methods.
        applyCheckMd5(chenkMd5);
        return this;
    }

    /**
     * Sets the raw endpoint; {@link #getFullUrl()} prefixes a scheme when it has none.
     * 
     * @param endpoint The endpoint, with or without scheme.
     */
    public void setRawEndpoint(String endpoint) {
        // Writes the field read by getFullUrl directly, skipping the applyEndpoint step used by
        // setEndpoint.
        this.endpoint = endpoint;
    }

    /**
     * Sets the buffer size used to stream data.
     * Default buffer size is 5M.
     * 
     * @param streamBufferSize     the buffer size used to stream data.
     */
    public void setStreamBufferSize(int streamBufferSize) {
        // The check runs before the assignment, and zero or negative sizes fail it.
        ArgChecks.requireTrue(streamBufferSize > 0, "streamBufferSize should be positive.");
        this.streamBufferSize = streamBufferSize;
    }
    
    /**
     * @param enabled the enabled field.
     */
    public void setEnabled(Boolean enabled) {
        this.enabledFlag = enabled;
    }
    
    /**
     * Sets the buffer size used to stream data and returns the updated BosClientConfiguration so that method 
     * calls can be chained together.
     * Default buffer size is 5M.
     * 
     * @param streamBufferSize
     *          the buffer size used to stream data.
     * 
     * @return The updated BosClientConfiguration object, so that additional method calls can 
     *         be chained together.
     */
    public BosClientConfig withStreamBufferSize(int streamBufferSize) {
        // Goes through setStreamBufferSize, so the same positive-size check applies.
        setStreamBufferSize(streamBufferSize);
        return this;
    }

    /**
     * Sets the enabled field and returns this object, so that method calls can be chained together.
     *
     * @param enabled the enabled field.
     * @return BosClientConfiguration object
     */
    public BosClientConfig withEnabled(Boolean enabled){
        setEnabled(enabled);
        return this;
    }
}
