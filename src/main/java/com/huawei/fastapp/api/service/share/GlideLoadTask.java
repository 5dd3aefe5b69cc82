/*
 * Runs on the main thread once loadImageAsync posts it, and starts a Glide bitmap load of the
 * activity's imagePath with the activity's RequestOptions. The result goes to an ImageLoadTarget,
 * which reads this task's fields to decide how to share the bitmap.
 */
package com.huawei.fastapp.api.service.share;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.ShareParams;

public class GlideLoadTask implements Runnable {
    public final WEIXINShareActivity activity;
    public final ShareParams params;
    public final String pkg;
    public final int shareType;

    public GlideLoadTask(WEIXINShareActivity activity, ShareParams params,
                          String pkg, int shareType) {

        this.activity = activity;
        this.params = params;
        this.pkg = pkg;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        Glide.with(activity)
                .asBitmap()
                .load(WEIXINShareActivity.getImagePath(activity))
                .apply(WEIXINShareActivity.getRequestOptions(activity))
                .into(new ImageLoadTarget(this));
    }
}
