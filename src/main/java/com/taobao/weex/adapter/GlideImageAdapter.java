/*
 * Loads images into ImageViews through Glide for the Weex image adapter interface. All the work is
 * queued to the UI thread, where the view, URL, strategy and layout size are checked before any
 * request starts. An optional placeholder and the real image load in parallel, and they coordinate
 * through a Boolean view tag keyed by the placeholder's hash code: false means the real image has
 * not arrived yet and true means it has, so a late placeholder never covers the real image. The
 * strategy's image listener is told the outcome on success, on Glide failure and on an unsupported
 * scheme.
 */
package com.taobao.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.weex.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Locale;

public class GlideImageAdapter implements IWXImgLoaderAdapter {

    /**
     * Passed to Glide's RequestOptions.timeout, which takes milliseconds, so each request times
     * out after 10 seconds.
     */
    private static final int NETWORK_TIME_OUT = 10000;

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // Views are read and changed inside this runnable, so it is queued to the UI thread with
        // no delay rather than run on the caller's thread.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    // An empty URL clears the current bitmap and returns without calling the image
                    // listener.
                    view.setImageBitmap(null);
                    return;
                }
                // A null strategy ends the call without touching the view, since the listener and
                // placeholder both come from it.
                if (strategy == null) {
                    return;
                }

                final String imageUrl = url.trim();
                // Negative sizes count as missing here, so views whose layout params use
                // MATCH_PARENT (-1) or WRAP_CONTENT (-2) are never loaded.
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    // no width and height, no download!!
                    return;
                }

                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    String trim = strategy.placeHolder.toLowerCase(Locale.getDefault()).trim();
                    if (trim.startsWith("file://") || trim.startsWith("https://")) {
                        // Marks the real image as not yet loaded before the placeholder request
                        // starts, so the placeholder callback can tell which finished first.
                        view.setTag(strategy.placeHolder.hashCode(), false);
                        Glide.with(WXEnvironment.getApplication())
                            .asBitmap()
                            .load(Uri.parse(strategy.placeHolder))
                            .apply(new RequestOptions().timeout(NETWORK_TIME_OUT))
                            .into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                    applyBitmap((Bitmap) resource, transition);
                                }

                                public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Object flagObject = view.getTag(strategy.placeHolder.hashCode());
                                    // The placeholder is shown only if the flag is still present
                                    // and is not true; once the real image has set it to true, the
                                    // placeholder result is dropped.
                                    if (flagObject != null
                                        && (!(flagObject instanceof Boolean) || !(Boolean) flagObject)) {
                                        // check is real image is loaded, if loaded, no place holder
                                        view.setImageBitmap(resource);
                                    }
                                }
                            });
                    }
                }
                if (imageUrl.toLowerCase(Locale.getDefault()).trim().startsWith("file://")
                    || imageUrl.toLowerCase(Locale.getDefault()).trim().startsWith("https://")) {
                    Glide.with(WXEnvironment.getApplication())
                        .asBitmap()
                        .load(imageUrl)
                        .apply(new RequestOptions().timeout(NETWORK_TIME_OUT))
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                applyBitmap((Bitmap) resource, transition);
                            }

                            public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                WXLogUtils.d("GlideImageAdapter", "onResourceReady");
                                // The view may have been rebound to another URL while this request
                                // ran, so the bitmap is applied only when the view has no URL tag
                                // or its tag still matches the original untrimmed url.
                                if (view.getTag(R.id.weex_image_url) == null || view.getTag(R.id.weex_image_url).toString().equals(url)) {
                                    view.setImageBitmap(resource);
                                    if (!TextUtils.isEmpty(strategy.placeHolder)) {
                                        // Setting the flag to true tells a slower placeholder
                                        // request not to overwrite this bitmap.
                                        view.setTag(strategy.placeHolder.hashCode(), true);
                                    }
                                    if (strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, true, null);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                WXLogUtils.w("GlideImageAdapter", "onLoadFailed");
                                // Lets the base target run its own failure handling before the
                                // listener is told the load failed.
                                super.onLoadFailed(errorDrawable);
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, false, null);
                                }
                            }
                        });
                } else {
                    // Unsupported schemes never reach Glide; the listener receives the same
                    // failure call as a failed download.
                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, false, null);
                    }
                    WXLogUtils.w("GlideImageAdapter", "no permission");
                }
            }
        }, 0);
    }
}
