package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads an image by its url through Fresco's pipeline and hands the decoded bitmap (or the failure) to the
 * subscriber, on the thread that delivers the result.
 */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static void loadBitmap(Context context, String url, BaseBitmapDataSubscriber subscriber) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
}
