package com.huawei.fastapp;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Filter the size of the camera.
 */
@RequiresApi(21)
public class SizeFilter {
    /**
     * Smallest size kept by the filter.
     */
    public static final Size MIN_SIZE = new Size(320, 240);

    /**
     * Comparator used against the minimum size.
     */
    public static final Comparator<Size> SIZE_COMPARATOR = new SizeComparator();

    @Nullable
    public final CameraHelper cameraHelper = ServiceLocator3.get(CameraHelper.class);

    /**
     * Drops sizes smaller than the minimum size when filtering is enabled.
     *
     * @param sizes Camera size array
     * @return Camera Filtered size array
     */
    @NonNull
    public Size[] filterSizes(@NonNull Size[] sizes) {
        // Without a helper, or when filtering is disabled, the same input array is returned
        // unchanged.
        if (cameraHelper == null || !CameraHelper.isEnabled()) {
            return sizes;
        }
        List<Size> imageSize = new ArrayList<>();
        for (Size size : sizes) {
            // Sizes that compare equal to MIN_SIZE are kept.
            if (SIZE_COMPARATOR.compare(size, MIN_SIZE) >= 0) {
                imageSize.add(size);
            }
        }
        // Always a new array, which is empty when every size is below the minimum.
        Size[] filteredSize = imageSize.toArray(new Size[0]);
        return filteredSize;
    }
}
