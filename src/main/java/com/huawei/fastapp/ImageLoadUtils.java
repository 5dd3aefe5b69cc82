/*
 * Loads a URL into an ImageView with Glide, using the Activity found under the context when there
 * is one and the application context otherwise. Glide's IllegalArgumentException and
 * IllegalStateException are caught, so a failed request does not reach the caller.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.huawei.hmf.services.internal.ApplicationContext;

public class ImageLoadUtils {
    public static Activity getActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        // Wrappers are unwrapped through their base contexts until an Activity or a non-wrapper
        // context is reached; a plain application context gives null.
        if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static void loadImage(Context context, String url, @DrawableRes int imageResId,
                                 final ImageView targetImageView) {
        Context activity = getActivity(context);
        // With the application context the Glide request follows the app's lifetime instead of an
        // Activity's.
        Context glideContext = activity == null ? ApplicationContext.getContext() : activity;
        try {
            Glide.with(glideContext).asBitmap().load(url)
                .placeholder(imageResId)
                .into(new BitmapImageViewTarget(targetImageView));
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            new StringBuilder().append("getBitmapBuilder Glide IllegalArgumentException, ")
                .append(illegalArgumentException.toString());
        } catch (IllegalStateException illegalStateException) {
            new StringBuilder().append("getBitmapBuilder Glide IllegalStateException, ")
                .append(illegalStateException.toString());
        }
    }
}
