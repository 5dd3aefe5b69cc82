/*
 * Describes cache settings: an optional memory cache loader, an optional supplier of the disk
 * cache directory, and three switches. The nested builder collects these values, with defaults of
 * memory cache off, disk cache on and recycling on, and build copies them into a new config whose
 * fields are final. Only one directory supplier can ever be set, through either setCacheDirectory
 * or setCacheProvider, and a second attempt by either method throws. Both setters wrap the
 * directory so that it is checked when getFile is called, not when it is configured.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class CacheConfig2 {
    @Nullable
    public final ResourceLoader memoryCache;

    @Nullable
    public final FileSupplier cacheProvider;

    public final boolean enableMemoryCache;

    public final boolean enableDiskCache;

    public final boolean enableRecycling;

    public CacheConfig2(@Nullable ResourceLoader memoryCache, @Nullable FileSupplier cacheProvider,
            boolean enableMemoryCache, boolean enableDiskCache, boolean enableRecycling) {
        this.memoryCache = memoryCache;
        this.cacheProvider = cacheProvider;
        this.enableMemoryCache = enableMemoryCache;
        this.enableDiskCache = enableDiskCache;
        this.enableRecycling = enableRecycling;
    }

    public static final class CacheConfigBuilder {

        @Nullable
        public ResourceLoader memoryCache;

        @Nullable
        public FileSupplier cacheProvider;

        /**
         * Defaults used when the matching setter is never called: memory cache off, disk cache and
         * recycling on.
         */
        public boolean enableMemoryCache = false;

        public boolean enableDiskCache = true;

        public boolean enableRecycling = true;

        @NonNull
        public CacheConfig2 build() {
            // Copies the builder's current values, so later changes to the builder do not alter a
            // config that was already built.
            return new CacheConfig2(this.memoryCache, this.cacheProvider, this.enableMemoryCache, this.enableDiskCache,
                    this.enableRecycling);
        }

        @NonNull
        public CacheConfigBuilder enableRecycling(boolean enableRecycling) {
            this.enableRecycling = enableRecycling;
            return this;
        }

        @NonNull
        public CacheConfigBuilder enableDiskCache(boolean enableDiskCache) {
            this.enableDiskCache = enableDiskCache;
            return this;
        }

        @NonNull
        public CacheConfigBuilder enableMemoryCache(boolean enableMemoryCache) {
            this.enableMemoryCache = enableMemoryCache;
            return this;
        }

        @NonNull
        public CacheConfigBuilder setCacheDirectory(@NonNull final File cacheDirectory) {
            // setCacheDirectory and this check share the same field, so calling either setter
            // twice, or both of them once, throws IllegalStateException.
            if (this.cacheProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }

            this.cacheProvider = new FileSupplier() {
                @Override
                @NonNull
                public File getFile() {
                    // The directory check runs on every getFile call rather than in the setter. A
                    // path that does not yet exist as a directory therefore fails only when the
                    // cache asks for it.
                    if (!cacheDirectory.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return cacheDirectory;
                }
            };

            return this;
        }

        @NonNull
        public CacheConfigBuilder setCacheProvider(@NonNull final FileSupplier supplier) {
            if (this.cacheProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }
            this.cacheProvider = new FileSupplier() {
                @Override
                @NonNull
                public File getFile() {
                    // The wrapped supplier is asked again on every getFile call, and each result
                    // is checked as a directory before it is returned.
                    File file = supplier.getFile();
                    if (!file.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return file;
                }
            };

            return this;
        }

        @NonNull
        public CacheConfigBuilder setMemoryCache(@NonNull ResourceLoader resourceLoader) {
            this.memoryCache = resourceLoader;
            return this;
        }
    }
}
