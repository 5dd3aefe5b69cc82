/*
 * Turns a GlideUrl into Glide load data whose fetcher streams the response body through a
 * NetworkKit Submit.Factory. ModelFactory decides which factory is used: one passed in by the
 * caller, or one process-wide client built lazily on first use with the CacheConfig values set in
 * getFactory. Each loader the factory builds shares that same client, and each buildLoadData call
 * creates a fresh NetworkKitStreamFetcher bound to it.
 */
package com.huawei.appgallery.imageloader.impl.configuration.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.huawei.fastapp.CacheConfig;
import com.huawei.fastapp.NetworkClientManager;
import com.huawei.hms.network.httpclient.Submit;

import java.io.InputStream;

/**
 * Model loader using Networkkit 
 */
public class NetworkKitModelLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Handed to every fetcher this loader creates, so all image requests from one loader go
     * through one client.
     */
    private final Submit.Factory client;

    public NetworkKitModelLoader(Submit.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return false;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
        @NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key and no alternate keys are given; a new fetcher is
        // created for each load because a fetcher keeps per-request state.
        return new LoadData<>(model, new NetworkKitStreamFetcher(client, model));
    }

    /**
     * The default factory for {@link NetworkKitModelLoader}s.
     */
    public static class ModelFactory implements
        ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Volatile so the double-checked locking in getFactory publishes a fully built client to
         * threads that skip the synchronized block.
         */
        private static volatile Submit.Factory callFactory;
        private Submit.Factory client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton.
         */
        public ModelFactory() {
            this(getFactory());
        }

        /**
         * Double-checked locking: only the first caller builds the client under the class lock,
         * and every later call returns that same instance without locking.
         */
        private static Submit.Factory getFactory() {
            if (callFactory == null) {
                synchronized (ModelFactory.class) {
                    if (callFactory == null) {
                        CacheConfig config = new CacheConfig();
                        config.setChunkSize(8);
                        config.setTimeoutSeconds(5);
                        callFactory = NetworkClientManager.createClientBuilder(config).build();
                    }
                }
            }
            return callFactory;
        }

        /**
         * Constructor for a new Factory that runs requests using given {@link Submit.Factory}.
         */
        public ModelFactory(Submit.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Every loader built here reuses the factory's client, and teardown releases nothing,
            // so the shared client outlives the factory.
            return new NetworkKitModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

}
