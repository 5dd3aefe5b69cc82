/*
 * Receives the outcome of the Glide load started by GlideLoadTask and turns it into a share
 * through the activity's static helpers. On success the bitmap is size-limited, compressed and
 * routed by the task's shareType. On failure the fromBaidu flag decides between sharing a built-in
 * default image and reporting an error.
 */
package com.huawei.fastapp.api.service.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.ShareUtils;

public class ImageLoadTarget extends SimpleTarget<Bitmap> {
    public final GlideLoadTask task;

    public ImageLoadTarget(GlideLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // When fromBaidu is set, a failed remote image does not fail the share: the default
        // drawable is sent as a webpage thumbnail linking to targetUrl, whatever the shareType.
        if (WEIXINShareActivity.isFromBaidu(task.activity)) {
            // load failed, share the default image
            WEIXINShareActivity.shareDefaultImageOf(task.activity, task.params,
                    task.pkg);
        } else {
            WEIXINShareActivity.failWithError(task.activity, 200,
                    "Image Share Failed, imagePath may be invalid.");
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap bitmap = ShareUtils.limitBitmapSize(resource, "wx");
        // Only a non-null limited bitmap is compressed and sent; PNG is chosen from the image
        // path's extension check.
        if (bitmap != null) {
            byte[] bitmapStream = ShareUtils
                    .compressBitmap(bitmap, ShareUtils.isPngPath(WEIXINShareActivity.getImagePath(task.activity)));

            // Types 0, 3 and 4 send a webpage with the bytes as thumbnail, linking to targetUrl
            // for 0 and mediaUrl for 3 and 4; type 2 sends the bytes as the image itself.
            if (task.shareType == 0) {
                WEIXINShareActivity.shareWebpageBytes(task.activity, task.params, task.pkg,
                        bitmapStream, true);
            } else if (task.shareType == 2) {
                WEIXINShareActivity.shareImageBytes(task.activity, task.params, task.pkg, bitmapStream);
            } else if (task.shareType == 3) {
                WEIXINShareActivity.shareWebpageBytes(task.activity, task.params, task.pkg,
                        bitmapStream, false);
            } else if (task.shareType == 4) {
                WEIXINShareActivity.shareWebpageBytes(task.activity, task.params, task.pkg,
                        bitmapStream, false);
            }
        }
    }
}
