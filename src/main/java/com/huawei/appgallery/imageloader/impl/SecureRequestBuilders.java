/*
 * Builds Glide request builders bound to the nearest Activity of a context, falling back to the
 * application context. getActivity walks the ContextWrapper chain, and getDefaultBuilder uses it
 * to pick the lifecycle owner. It then sets resource-only disk caching and, if asked, forbids
 * hardware bitmaps.
 */
package com.huawei.appgallery.imageloader.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.hmf.services.internal.ApplicationContext;

/**
 * 构建Glide RequestBuilder的类
 *
 */
public class SecureRequestBuilders {

    private static final String TAG = "SecureRequestBuilders";

    /**
     * Recurses through getBaseContext until an Activity is found; a plain Context, or null, ends
     * the walk with null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static RequestBuilder getDefaultBuilder(Context context,
            String imageUrl, boolean noUseHardwareConfig) {
        // Binding to an Activity ties the request to its lifecycle, so Glide stops the load when
        // that Activity is destroyed.
        Context bindingObj = getActivity(context);
        if (bindingObj == null) {
            // 找不到Activity时，使用应用的Context
            bindingObj = ApplicationContext.getContext();
        }
        RequestBuilder<Drawable> builder = null;
        try {
            // RESOURCE keeps only the decoded, transformed result on disk, not the original
            // downloaded data.
            builder = Glide.with(bindingObj).load(imageUrl).diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE);

            RequestOptions config = new RequestOptions();
            if (noUseHardwareConfig) {
                // Hardware bitmaps cannot have their pixels read, so callers that need pixel
                // access set this flag.
                config.disallowHardwareConfig();
            }
            builder = builder.apply(config);
        } catch (IllegalArgumentException e) {
            ImageLoaderLog.LOG.d(TAG, "getBitmapBuilder Glide IllegalArgumentException, "
                    + e.toString());
        } catch (IllegalStateException e) {
            ImageLoaderLog.LOG.d(TAG, "getBitmapBuilder Glide IllegalStateException, "
                    + e.toString());
        }

        // The result is null when Glide.with or load throws, for example for an Activity that is
        // already destroyed, so callers must check it.
        return builder;
    }

}
