/*
 * Loads the image at the activity's imageTransformPath as a bitmap with Glide, using the
 * activity's request options, and hands the result back to the activity to share to the given
 * platform. run only starts the asynchronous load, and the outcome arrives in one of two
 * callbacks. On failure, a request with fromBaidu set falls back to a default image, and any other
 * request finishes with error 200. On success the bitmap is size-limited, compressed and routed by
 * shareType.
 */
package com.huawei.fastapp.api.service.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.AppInfo6;
import com.huawei.fastapp.ShareUtils;

public class LoadImageTask implements Runnable {

    private final WEIXINShareActivity activity;

    private final AppInfo6 appInfo;

    private final String platform;

    /**
     * Picks the share call in onResourceReady: 0 shares a webpage with the flag true, 2 shares raw
     * image bytes, and 3 or 4 share a webpage with the flag false. Any other value shares nothing.
     */
    private final int shareType;

    public LoadImageTask(WEIXINShareActivity loadImageActivity, AppInfo6 appInfo,
                         String wxSharePlatform, int shareType) {
        this.activity = loadImageActivity;
        this.appInfo = appInfo;
        this.platform = wxSharePlatform;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        Glide.with(activity).asBitmap().load(activity.imageTransformPath)
                .apply(activity.requestOptions).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // fromBaidu is read when the load fails, not at construction, so it reflects the
                // activity's state at that moment.
                if (activity.fromBaidu) {
                    activity.shareDefaultImage(appInfo, platform);
                } else {
                    activity.finishWithError(200,
                            "Image Share Failed, imagePath may be invalid.");
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = ShareUtils.limitBitmapSize(resource, "wx");
                // A null result from limitBitmapSize ends the task with nothing shared and no
                // error reported to the activity.
                if (bitmap != null) {
                    // The format is chosen from the original path, not from the decoded bitmap.
                    boolean isPng = ShareUtils.isPngPath(activity.imageTransformPath);
                    byte[] imageBytes = ShareUtils.compressBitmap(bitmap, isPng);
                    if (shareType == 0) {
                        activity.shareWebpage(appInfo, platform, imageBytes, true);
                    } else if (shareType == 2) {
                        activity.shareImageBytes(appInfo, platform, imageBytes);
                    } else if (shareType == 3) {
                        activity.shareWebpage(appInfo, platform, imageBytes, false);
                    } else if (shareType == 4) {
                        activity.shareWebpage(appInfo, platform, imageBytes, false);
                    }
                }
            }
        });
    }
}
