/*
 * Front end for asynchronous and blocking image loads through Glide. asyncLoadImage checks the
 * URL, copies the caller's ImageBuilder into a BuilderParam and passes it to execLoad, which gets
 * a request from makeRequestBuilder and dealRequestOption. It then loads either straight into the
 * ImageView or through LoadCallback. ImageBiRequestListener wraps the caller's listener so that
 * every started load also reports success or failure to ImageDldBiReporter. loadImage and
 * loadImageFile instead block for up to ten seconds and return null on failure.
 */
package com.huawei.appgallery.imageloader.impl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.appgallery.imageloader.impl.ImageRequestListener;
import com.huawei.appgallery.imageloader.impl.SecureRequestBuilders;
import com.huawei.appgallery.imageloader.impl.bean.BuilderParam;
import com.huawei.appgallery.imageloader.impl.bi.ImageDldBiReporter;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.hms.framework.common.NetworkUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ImageUtils {

    public static final String HTTP_FLAG = "http";
    public static final String GIF_SUFFIX = ".gif";
    /**
     * Seconds that loadImage and loadImageFile wait on their Glide future before giving up.
     */
    private static final long TIMEOUT = 10L;
    private static final String TAG = "ImageUtils";

    /**
     * Checks the exact lowercase suffix first, then compares the last four characters ignoring
     * case, so "a.GIF" matches; the length check keeps substring from being called with a negative
     * index.
     */
    public static boolean isEndWithGifIgnoreCase(String src) {
        if (null == src) {
            return false;
        }
        if (src.endsWith(GIF_SUFFIX)) {
            return true;
        }
        if (src.length() < GIF_SUFFIX.length()) {
            return false;
        }
        String suffix = src.substring(src.length() - GIF_SUFFIX.length());
        return suffix.equalsIgnoreCase(GIF_SUFFIX);
    }

    /**
     * An empty URL only shows a placeholder, with the builder's drawable taking priority over its
     * resource id, and starts no request. An http URL without a host is rejected after logging.
     */
    public static void asyncLoadImage(String url, ImageBuilder builder) {
        if (TextUtils.isEmpty(url)) {
            ImageLoaderLog.LOG.d(TAG, "url is null");
            if (builder != null && builder.getImageView() != null) {
                ImageView imageView = builder.getImageView();
                if (builder.getPlaceHolderDrawable() != null) {
                    imageView.setImageDrawable(builder.getPlaceHolderDrawable());
                } else if (builder.getPlaceHolderResourceId() != 0) {
                    imageView.setImageResource(builder.getPlaceHolderResourceId());
                }
            }
            return;
        }

        //校验url是否包含host
        if (url.startsWith(HTTP_FLAG) && TextUtils.isEmpty(NetworkUtil.getHost(url))) {
            ImageLoaderLog.LOG.e(TAG, "asyncLoad url is not Legal: " + url);
            return;
        }

        if (builder == null) {
            ImageLoaderLog.LOG.d(TAG, "builder is null");
            // 不需要当前task，直接使用glide
            ImageDldBiReporter.getInstance().onStart(url);
            // With no builder there is no view or listener, so the loaded image is discarded and
            // the load serves only to fill Glide's caches and feed the download report.
            SimpleTarget customTarget = new LoadCallback(null, null, url, false);
            RequestListener listener = new ImageBiRequestListener(null, url);
            RequestBuilder requestBuilder = SecureRequestBuilders.getDefaultBuilder(null, url, false).listener(listener);
            requestBuilder.into(customTarget);
            return;
        }

        BuilderParam param = new BuilderParam();
        param.setWidth(builder.getWidth());
        param.setHeight(builder.getHeight());
        param.setUrl(url);
        param.setTransformations(builder.getTransformation());
        param.setImageLoadedListener(builder.getImageLoadedListener());
        param.setNeedClear(builder.isNeedClear());
        param.setSupportCache(builder.isSupportCache());
        param.setPicType(builder.getPicType());
        // A .gif suffix forces the GIF type even if the builder set another type, so that
        // makeRequestBuilder applies the GIF decode format.
        if(ImageUtils.isEndWithGifIgnoreCase(url)){
            param.setPicType(PicType.PIC_TYPE_GIF);
        }
        param.setNoUseHardwareConfig(builder.isNoUseHardwareConfig());
        // In this path a placeholder resource id wins over a drawable, the reverse of the
        // empty-URL path above, and a fixed resource is the fallback when neither is set.
        if (builder.isNeedPlaceHolder()) {
            if (builder.getPlaceHolderResourceId() != 0) {
                param.setPlaceHolderOptions(new RequestOptions().placeholder(builder.getPlaceHolderResourceId()));
            } else if (builder.getPlaceHolderDrawable() != null) {
                param.setPlaceHolderOptions(new RequestOptions().placeholder(builder.getPlaceHolderDrawable()));
            } else {
                param.setPlaceHolderOptions(new RequestOptions().placeholder(1896351708));
            }
        }
        // Wrapping happens even when the builder has no listener, because the wrapper accepts null
        // and still reports the outcome.
        RequestListener listener = new ImageBiRequestListener(builder.getRequestListener(), url);
        param.setRequestListener(listener);
        execLoad(builder.getImageView(), param);
    }

    /**
     * Uses the view's context when there is a view, otherwise the application context. Returns
     * null when param is null or no default builder could be made, and execLoad then starts
     * nothing.
     */
    private static RequestBuilder makeRequestBuilder(ImageView imageView, BuilderParam param) {
        if (param == null) {
            return null;
        }
        Context context = null;
        if (imageView != null) {
            context = imageView.getContext();
        } else {
            context = ApplicationContext.getContext();
        }
        RequestOptions requestOptions = null;
        RequestBuilder builder = SecureRequestBuilders.getDefaultBuilder(context, param.getUrl(), param.isNoUseHardwareConfig());
        if (builder == null) {
            ImageLoaderLog.LOG.d(TAG, "asynLoadImage builder is null.");
            return null;
        }

        if (param.getPicType() == PicType.PIC_TYPE_GIF) {
            // GIF frames are decoded as ARGB_8888 instead of Glide's default format.
            builder.set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
        }

        if (param.getPlaceHolderOptions() != null) {
            // The placeholder options object stored in param is reused and changed in place by the
            // override and transform calls below.
            requestOptions = param.getPlaceHolderOptions();
        }

        // The size is overridden only when both dimensions are positive; otherwise Glide sizes the
        // request itself.
        if (param.getWidth() > 0 && param.getHeight() > 0) {
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
            }
            requestOptions.override(param.getWidth(), param.getHeight());
        }

        requestOptions = dealRequestOption(param, requestOptions);
        if (requestOptions != null) {
            builder.apply(requestOptions);
        }

        if (param.getRequestListener() != null) {
            builder = builder.listener(param.getRequestListener());
        }
        return builder;
    }

    /**
     * Adds every non-null transformation to the options, chained in list order, and turns off the
     * memory cache when caching is not supported. May return null when there is nothing to apply.
     */
    private static RequestOptions dealRequestOption(BuilderParam param, RequestOptions requestOptions) {
        // 图片处理
        for (Transformation transformation : param.getTransformations()) {
            if (transformation != null) {
                if (requestOptions != null) {
                    requestOptions.transform(transformation);
                } else {
                    // When no options exist yet, the first transformation creates them, and later
                    // ones are chained onto that same object.
                    requestOptions = RequestOptions.bitmapTransform(transformation);
                }
            }
        }

        // 是否支持缓存
        if (!param.isSupportCache()) {
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
            }
            requestOptions.skipMemoryCache(true);
        }
        return requestOptions;
    }

    /**
     * 此方法为加载表示逻辑，提供了设置监听器的能力
     * @param imageView 要加载到的控件
     */
    private static void execLoad(ImageView imageView, BuilderParam param) {
        // A request starts only when its result has a destination: a view, a listener, or the
        // clear-on-failure flag. The download report's start event is sent just before that.
        RequestBuilder builder = makeRequestBuilder(imageView, param);
        if (builder != null && (imageView != null || param.getImageLoadedListener() != null || param.isNeedClear())) {
            ImageDldBiReporter.getInstance().onStart(param.getUrl());
            if ((param.getImageLoadedListener() != null) || param.isNeedClear()) {
                if (imageView != null) {
                    // The view is tagged, under its own id as the key, with the URL it now
                    // expects; LoadCallback later compares against this tag, so a reused view
                    // ignores results from an older request.
                    imageView.setTag(imageView.getId(), param.getUrl());
                }
                builder.into(new LoadCallback(imageView, param.getImageLoadedListener(), param.getUrl(), param.isNeedClear()));
            } else if (imageView != null) {
                // With no listener and no clear flag, Glide binds directly to the view and manages
                // it there.
                builder.into(imageView);
            }
        }
    }

    /**
     * Blocks the calling thread until the full-size bitmap is decoded or the timeout passes. Any
     * failure, including the timeout, returns null.
     */
    public static Bitmap loadImage(String picUrl) {
        Future<Bitmap> future = null;
        try {
            future = Glide.with(ApplicationContext.getContext()).asBitmap().load(picUrl).into(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
            return future.get(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
        } catch (ExecutionException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
        } catch (TimeoutException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImage: " + e.toString());
        } catch (IllegalArgumentException illegalArgumentException) {
            // Glide throws IllegalArgumentException, for example, when the future is waited on
            // from the main thread; this case is logged only at debug level.
            ImageLoaderLog.LOG.d(TAG, "loadImage: " + illegalArgumentException.toString());
        }
        return null;
    }

    /**
     * Works like loadImage but returns the downloaded source file from Glide's disk cache instead
     * of a decoded bitmap.
     */
    public static File loadImageFile(String picUrl) {
        Future<File> future = null;
        try {
            future = Glide.with(ApplicationContext.getContext()).load(picUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return future.get(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
        } catch (ExecutionException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
        } catch (TimeoutException e) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile: " + e.toString());
        } catch (IllegalArgumentException illegalArgumentException) {
            ImageLoaderLog.LOG.d(TAG, "loadImageFile: " + illegalArgumentException.toString());
        }
        return null;
    }

    /**
     * Decorates another Glide listener, which may be null, and adds download reporting keyed by
     * the URL.
     */
    public static class ImageBiRequestListener extends ImageRequestListener {
        private RequestListener imageRequestListener;
        private String url;

        public ImageBiRequestListener(RequestListener imageRequestListener, String url) {
            this.imageRequestListener = imageRequestListener;
            this.url = url;
        }

        @Override
        public boolean onLoadFailed(GlideException glideException, Object o, Target target, boolean b) {
            // The wrapped listener's return value is ignored; what Glide receives is always the
            // superclass result.
            if (imageRequestListener != null) {
                imageRequestListener.onLoadFailed(glideException, o, target, b);
            }
            // Failure is reported after the caller's listener has run, so the report is sent even
            // if that listener does nothing.
            ImageDldBiReporter.getInstance().onError(this.url);
            return super.onLoadFailed(glideException, o, target, b);
        }

        @Override
        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
            if (imageRequestListener != null) {
                imageRequestListener.onResourceReady(o, o2, target, dataSource, b);
            }
            ImageDldBiReporter.getInstance().onSuccess(url);
            return super.onResourceReady(o, o2, target, dataSource, b);
        }


    }

    /**
     * Target used when a listener or clear-on-failure is requested; it writes into the view itself
     * and also notifies the listener.
     */
    public static class LoadCallback extends SimpleTarget {

        /**
         * Held weakly so that a pending request does not keep a discarded view alive; it can also
         * wrap null when there is no view.
         */
        private WeakReference<ImageView> mImageView;
        private OnImageLoadedListener mListener;
        private boolean mNeedClear;
        private String mUrl;

        public LoadCallback(ImageView imageView, OnImageLoadedListener listerner, String url, boolean needClear) {
            mListener = listerner;
            mImageView = new WeakReference<>(imageView);
            mUrl = url;
            mNeedClear = needClear;
        }

        /**
         * On failure, optionally clears this target's request through the view's Glide manager,
         * then always calls the listener with null.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable placeholder) {
            super.onLoadFailed(placeholder);
            if (mNeedClear) {
                ImageLoaderLog.LOG.d(TAG, "clear current image load task.");
                if (mImageView != null) {
                    ImageView imageView = mImageView.get();
                    if (imageView != null) {
                        Glide.with(imageView).clear(this);
                    }
                }
            }

            if (mListener != null) {
                mListener.onImageLoaded(null);
            }
        }

        /**
         * Shows the placeholder only if the view has no drawable yet, so an image already on
         * screen is not replaced by the placeholder.
         */
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (placeholder == null) {
                return;
            }
            if (mImageView != null) {
                ImageView imageView = mImageView.get();
                if (imageView != null && imageView.getDrawable() == null) {
                    imageView.setImageDrawable(placeholder);
                }
            }
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (mImageView != null) {
                ImageView imageView = mImageView.get();
                if (imageView != null) {
                    Object imageTag = imageView.getTag(imageView.getId());
                    // A missing or different tag means the view now belongs to another URL, so the
                    // result is not shown; the listener below is still called.
                    if (imageTag == null || mUrl == null || !mUrl.equals(imageTag.toString())) {
                        ImageLoaderLog.LOG.e(TAG, "getTag == null");
                    } else {
                        // Bitmap and BitmapDrawable are both shown as bitmaps; a GifDrawable is
                        // started before it is attached so the animation plays, and other resource
                        // types are not shown.
                        if (resource instanceof Bitmap) {
                            imageView.setImageBitmap((Bitmap) resource);
                        }
                        if (resource instanceof BitmapDrawable) {
                            imageView.setImageBitmap(((BitmapDrawable) resource).getBitmap());
                        }
                        if (resource instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) resource;
                            drawable.start();
                            imageView.setImageDrawable(drawable);
                        }
                    }
                }
            }
            // The listener gets the raw resource whether or not it was shown in the view.
            if (mListener != null) {
                mListener.onImageLoaded(resource);
            }
        }

    }
}
