package com.huawei.flexiblelayout.services.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;

/**
 * Loads the images of the layout's cards: into an image view, as a view's background, or as a
 * drawable for the caller.
 */
public interface ImageLoader {
    void load(@NonNull View view, @NonNull ImageOptions options);

    void load(@NonNull ImageView view, @NonNull ImageOptions options);

    Task<Drawable> load(@NonNull Context context, @NonNull ImageOptions options);
}
