/*
 * Applies the given postprocessors in turn. Each one reads the bitmap the previous one returned,
 * and only the last result is handed back. The chain's name joins every child's name, so the
 * pipeline keys its output by the whole sequence.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs several postprocessors one after the other, each on the bitmap the previous one produced.
 */
public class PostprocessorChain extends BasePostprocessor {
    private final List<BasePostprocessor> postprocessors;

    public PostprocessorChain(Map<String, BasePostprocessor> postprocessors) {
        // The run order is the map's iteration order at construction; later changes to the map are
        // not seen.
        this.postprocessors = new ArrayList<>(postprocessors.values());
    }

    @Override
    public String getName() {
        // Example: children named "blur" and "round" give "PostprocessorChain:blur:round".
        // Changing any child or the order changes the key.
        StringBuilder name = new StringBuilder("PostprocessorChain");
        for (BasePostprocessor postprocessor : postprocessors) {
            name.append(':').append(postprocessor.getName());
        }
        return name.toString();
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> result = null;
        Bitmap input = sourceBitmap;
        for (BasePostprocessor postprocessor : postprocessors) {
            CloseableReference<Bitmap> next = postprocessor.process(input, bitmapFactory);
            // The previous intermediate reference is closed only after the next bitmap has been
            // made from it. Only the final reference leaves this method.
            CloseableReference.closeSafely(result);
            result = next;
            input = next.get();
        }
        // With no postprocessors, a copy of the source is returned, never the source itself.
        return result != null ? result : bitmapFactory.createBitmap(sourceBitmap);
    }
}
