package com.huawei.fastapp;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * Compares the preview size provided by the user with the one defined by
 * the size provider and uses the larger one.
 */
@RequiresApi(21)
public class PreviewSizeResolver {
    @Nullable
    public final SizeProvider sizeProvider;

    public PreviewSizeResolver() {
        // The provider comes from ServiceLocator3 and may be null, in which case the user size is
        // always used.
        this(ServiceLocator3.get(SizeProvider.class));
    }

    @VisibleForTesting
    public PreviewSizeResolver(@Nullable SizeProvider sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    /**
     * Compares the preview size provided by the user with the one defined by
     * the size provider.
     */
    @NonNull
    public Size resolvePreviewSize(@NonNull Size userDefinitionSize) {
        if (sizeProvider == null) {
            return userDefinitionSize;
        }

        Size definedSize =
                sizeProvider.getSize(CameraConfig2.Purpose.PRIV);
        if (definedSize == null) {
            return userDefinitionSize;
        }

        // Compares areas, and a tie keeps the user size. For example, 1920x1080 is 2,073,600
        // pixels, which beats 1280x720 at 921,600.
        int definedPixels = definedSize.getWidth() * definedSize.getHeight();
        int inputPixels = userDefinitionSize.getWidth() * userDefinitionSize.getHeight();
        return definedPixels > inputPixels ? definedSize : userDefinitionSize;
    }
}
