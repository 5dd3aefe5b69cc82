/*
 * Plugs OkHttp into Glide as the loader that turns a GlideUrl into an InputStream. ModelFactory
 * supplies a Call.Factory, by default one process-wide client built on first use, and each loader
 * it builds carries that factory. buildLoadData pairs the url with an OkHttpStreamFetcher that
 * performs the actual request.
 */
package com.huawei.appgallery.imageloader.impl.configuration.okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.huawei.fastapp.OkHttpClientConfig;
import com.huawei.fastapp.OkHttpClientProvider;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public static final int MAX_HTTP1_REQUESTS = 4;
    public static final int MAX_REQUESTS = 200;
    public static final String TAG = "OkHttpUrlLoader";
    public final Call.Factory client;

    public static class ModelFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public static volatile Call.Factory callFactory;
        public Call.Factory client;

        /**
         * The no-argument constructor shares the lazily built client, so every factory created
         * this way reuses one call factory.
         */
        public ModelFactory() {
            this(getFactory());
        }

        // Lazily creates the shared call factory used by all image loads.
        public static Call.Factory getFactory() {
            // Double-checked locking: the volatile field lets the unlocked first check see a fully
            // built client, and the second check inside the lock stops two threads that both
            // passed the first check from each building one.
            if (callFactory == null) {
                synchronized (ModelFactory.class) {
                    if (callFactory == null) {
                        OkHttpClientConfig builder = new OkHttpClientConfig();
                        // Caps total concurrent requests at 200 and per-host requests at 4, with a
                        // separate per-host cap of 32 for HTTP/2, and keeps up to 8 idle
                        // connections alive for 10 in the units the config defines.
                        builder.setMaxRequests(200);
                        builder.setMaxRequestsPerHost(4);
                        builder.setMaxHttp2RequestsPerHost(32);
                        builder.setMaxIdleConnections(8);
                        builder.setKeepAliveDuration(10);
                        callFactory = OkHttpClientProvider.newBuilder(builder).build();
                    }
                }
            }
            return callFactory;
        }

        public ModelFactory(Call.Factory client) {
            this.client = client;
        }

        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(this.client);
        }

        public void teardown() {
        }
    }

    public OkHttpModelLoader(Call.Factory client) {
        this.client = client;
    }

    public boolean handles(@NonNull GlideUrl url) {
        return false;
    }

    @Nullable
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl serves as the load's cache key; width, height and options are not used, so
        // every target size gets the same fetch.
        return new LoadData<>(model, new OkHttpStreamFetcher(this.client, model));
    }
}
