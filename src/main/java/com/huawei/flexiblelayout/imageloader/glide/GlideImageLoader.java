/*
 * Loads images through Glide in three ways: into a View's background, into an ImageView, or as a
 * Task that completes with the Drawable. Each path rejects an empty URL, builds Glide
 * RequestOptions from the ImageOptions through GlideLoadUtils, and turns the URL into a request
 * with buildRequestBuilder. It then attaches a GlideLoadListener and hands the request to a
 * target. If ImageOptions carries a listener, the view targets give it the drawable wrapped by
 * buildResource instead of applying it to the view. Otherwise they set the drawable themselves.
 */
package com.huawei.flexiblelayout.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.services.imageloader.ImageLoader;
import com.huawei.flexiblelayout.services.imageloader.ImageOptions;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Glide image loader.
 */
public class GlideImageLoader implements ImageLoader {
    private static final String TAG = "GlideImageLoader";

    /**
     * Context from the constructor, used to resolve res-scheme resource ids and the package name,
     * to build background options, and to transform ImageView results.
     */
    private Context mContext;

    public GlideImageLoader(Context context) {
        try {
            mContext = context;
        } catch (NoClassDefFoundError e) {
            throw new RuntimeException("Not found library glide.");
        }
    }

    private RequestBuilder<Drawable> buildRequestBuilder(RequestBuilder<Drawable> builder,
        @NonNull String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (TextUtils.equals(uri.getScheme(), "res")) {
                String path = uri.getPath();
                // A null path or a bare "/" names no resource, so no request is built.
                if (path != null && path.length() > 1) {
                    path = path.substring(1);
                } else {
                    return null;
                }
                if (TextUtils.equals(host, "drawable") || TextUtils.equals(host, "raw")) {
                    // Only the text before the first dot is the resource name, so extensions are
                    // dropped.
                    String resName = path.split("\\.")[0];
                    int resId = mContext.getResources().getIdentifier(
                        resName, host, mContext.getPackageName());
                    if (resId > 0) {
                        Log.d(TAG, "load res success!");
                        return builder.load(resId);
                    }
                    // An unknown name falls through; since the host is not "assets", the method
                    // then returns null.
                    Log.w(TAG, "Load image error , resource not found:" + resName);
                }
                // A res URL with any host other than drawable, raw or assets also reaches the
                // final null.
                if (TextUtils.equals(host, "assets")) {
                    return builder.load(Uri.parse("file:///android_asset/" + path));
                }
            } else {
                // Any other scheme, including a URL with none, passes the raw string to Glide
                // unchanged.
                return builder.load(url);
            }
        } catch (URISyntaxException e) {
            // A malformed URL is logged and yields null, which every caller treats as "no
            // request".
            Log.e(TAG, "Failed to convert parameters:" + url);
        }
        return null;
    }

    /**
     * Wraps a drawable so listeners can ask whether it animates and can start or stop it. Only
     * GifDrawable and AnimatedImageDrawable are treated as animated; for anything else isRunning
     * is false and start and stop do nothing.
     */
    private static ImageOptions.Resource buildResource(@Nullable final Drawable newResource) {
        return new ImageOptions.Resource() {
            @Override
            public Drawable getDrawable() {
                return newResource;
            }

            @Override
            public boolean isAnimated() {
                // The SDK check comes first so AnimatedImageDrawable, added in API 28 (P), is only
                // tested on devices that have it.
                return newResource instanceof GifDrawable
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                 && newResource instanceof AnimatedImageDrawable);
            }

            @Override
            public boolean isRunning() {
                if (newResource instanceof GifDrawable) {
                    return ((GifDrawable)newResource).isRunning();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && newResource instanceof AnimatedImageDrawable) {
                    return ((AnimatedImageDrawable)newResource).isRunning();
                }
                return false;
            }

            @Override
            public void start() {
                if (newResource instanceof GifDrawable) {
                    ((GifDrawable)newResource).start();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && newResource instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable)newResource).start();
                }
            }

            @Override
            public void stop() {
                if (newResource instanceof GifDrawable) {
                    ((GifDrawable)newResource).stop();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && newResource instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable)newResource).stop();
                }
            }
        };
    }

    /**
     * Target for background loads: a ready drawable goes to the listener when one is given,
     * otherwise it becomes the view's background.
     */
    private static CustomViewTarget<View, Drawable> customViewBgTarget(@NonNull final View view,
        final ImageOptions.Listener listener) {
        return new CustomViewTarget<View, Drawable>(view) {
            // Failure and clearing do nothing, so the view keeps whatever background it already
            // had.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable newResource,
                Transition<? super Drawable> transition) {
                if (listener != null) {
                    listener.onReady(view, buildResource(newResource));
                } else {
                    view.setBackground(newResource);
                }
            }
        };
    }

    /**
     * Loads into an ImageView through a plain CustomTarget. The ready drawable is first passed
     * through GlideLoadUtils.transformIfNeed with the view, and then either handed to the options
     * listener or set as the image.
     */
    private void loadIntoImageView(@NonNull ImageOptions options, @NonNull final ImageView imageView) {
        RequestOptions requestOptions = GlideLoadUtils.createGlideOptions(options);
        final String url = options.getUrl();
        try {
            // Glide.with(imageView) ties the request to the lifecycle of the view's host.
            RequestBuilder<Drawable> requestBuilder = buildRequestBuilder(Glide.with(imageView).asDrawable(), url);
            // A null builder means the URL could not be resolved, and the method ends without
            // loading.
            if (requestBuilder != null) {
                requestBuilder.apply(requestOptions).addListener(new GlideLoadListener())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {
                                Drawable transformed = GlideLoadUtils.transformIfNeed(mContext,
                                        resource, imageView);
                                if (options.getListener() != null) {
                                    options.getListener().onReady(imageView, buildResource(transformed));
                                } else {
                                    imageView.setImageDrawable(transformed);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is logged, not rethrown to the
            // caller.
            Log.w(TAG, "Exception when loading image.", e);
        }
    }

    private void loadIntoViewBackground(@NonNull ImageOptions options, @NonNull final View view) {
        // Unlike the ImageView path, the background options are built with the loader's context as
        // well.
        RequestOptions requestOptions = GlideLoadUtils.createGlideOptions(mContext, options);
        final String url = options.getUrl();

        try {
            RequestBuilder<Drawable> requestBuilder = buildRequestBuilder(Glide.with(view).asDrawable(), url);
            if (requestBuilder != null) {
                requestBuilder.apply(requestOptions).addListener(new GlideLoadListener())
                        .into(customViewBgTarget(view, options.getListener()));
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception when loading image.", e);
        }
    }

    @Override
    public void load(@NonNull View view, @NonNull ImageOptions options) {
        // TextUtils.isEmpty also covers a null URL, so no Glide request is started for either
        // case.
        if (TextUtils.isEmpty(options.getUrl())) {
            Log.w(TAG, "Empty image url for View.");
            return;
        }
        loadIntoViewBackground(options, view);
    }

    @Override
    public void load(@NonNull ImageView view, @NonNull ImageOptions options) {
        if (TextUtils.isEmpty(options.getUrl())) {
            Log.w(TAG, "Empty image url for ImageView.");
            return;
        }
        loadIntoImageView(options, view);
    }

    @Override
    public Task<Drawable> load(@NonNull Context context, @NonNull ImageOptions options) {
        if (TextUtils.isEmpty(options.getUrl())) {
            Log.w(TAG, "load url is empty.");
            return Tasks.fromException(new Exception("load url is empty"));
        }

        final TaskCompletionSource<Drawable> taskSource = new TaskCompletionSource<>();
        final RequestOptions requestOptions = GlideLoadUtils.createGlideOptions(options);

        // Glide is scoped to the caller's context here, not to the stored mContext.
        Context requestContext = context;

        RequestBuilder<Drawable> requestBuild = buildRequestBuilder(
                Glide.with(requestContext).asDrawable(), options.getUrl());

        if (requestBuild == null) {
            return Tasks.fromException(new Exception("image url is not valid:" + options.getUrl()));
        }

        requestBuild
                .apply(requestOptions)
                .addListener(new GlideLoadListener())
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Clearing completes the Task with the placeholder, which may be null.
                        taskSource.setResult(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        taskSource.setException(new Exception("load failed"));
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        taskSource.setResult(resource);
                    }
                });
        return taskSource.getTask();
    }
}
