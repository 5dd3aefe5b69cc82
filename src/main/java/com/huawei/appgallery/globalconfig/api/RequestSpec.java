/*
 * Immutable set of query conditions for global config: service type and country, whether only the
 * cache may be used, how old cached data may be, whether to force a refresh, and which keys to
 * fetch. Instances come only from Builder.create, because the constructor is private and there are
 * no setters. The key array is copied on the way in and again on the way out, so callers cannot
 * change a spec once it is built.
 */
package com.huawei.appgallery.globalconfig.api;

import java.util.Arrays;

/**
 * The class is used to specify conditions for querying global config values.
 *
 */
public class RequestSpec
{

    private int mServiceType;

    private String mServiceCountry;

    private boolean cacheOnly;

    private long mMaxCachedTime;

    private boolean mForceRefresh;

    private String[] mConfigKeys;

    public boolean cacheOnly()
    {
        return cacheOnly;
    }

    public String[] getConfigKeys()
    {
        return mConfigKeys == null ? null : Arrays.copyOf(mConfigKeys, mConfigKeys.length);
    }

    public long getMaxCachedTime()
    {
        return mMaxCachedTime;
    }

    public String getServiceCountry()
    {
        return mServiceCountry;
    }

    public int getServiceType()
    {
        return mServiceType;
    }

    public boolean isForceRefresh()
    {
        return mForceRefresh;
    }

    private RequestSpec()
    {
    }

    public static final class Builder
    {
        private int mServiceType = -1;

        private String mServiceCountry = "unknown";

        private boolean cacheOnly = false;

        /**
         * Long.MAX_VALUE lets cached data of any age count as fresh in
         * ConfigValuesImpl.isAvailable.
         */
        private long mMaxCachedTime = Long.MAX_VALUE;

        private boolean mForceRefresh = false;

        private String[] mConfigKeys;

        public RequestSpec create()
        {
            RequestSpec spec = new RequestSpec();

            spec.mServiceType = mServiceType;
            spec.mServiceCountry = mServiceCountry;
            spec.cacheOnly = cacheOnly;
            spec.mMaxCachedTime = mMaxCachedTime;
            spec.mForceRefresh = mForceRefresh;
            // The spec shares the builder's own copy of the keys; a later setConfigKeys replaces
            // that reference rather than writing into it, so specs already built stay unchanged.
            spec.mConfigKeys = mConfigKeys;

            return spec;
        }

        public Builder setCacheOnly(boolean cacheOnly)
        {
            this.cacheOnly = cacheOnly;
            return this;
        }

        public Builder setConfigKeys(String[] configKeys)
        {
            // A null argument leaves any keys set earlier in place.
            if (configKeys != null)
            {
                mConfigKeys = Arrays.copyOf(configKeys, configKeys.length);
            }
            return this;
        }

        public Builder setForceRefresh(boolean forceRefresh)
        {
            mForceRefresh = forceRefresh;
            return this;
        }

        public Builder setMaxCachedTime(long maxCachedTime)
        {
            mMaxCachedTime = maxCachedTime;
            return this;
        }

        public Builder setServiceCountry(String serviceCountry)
        {
            mServiceCountry = serviceCountry;
            return this;
        }

        public Builder setServiceType(int serviceType)
        {
            mServiceType = serviceType;
            return this;
        }
    }
}
