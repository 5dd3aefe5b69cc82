package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;

import java.util.List;

/**
 * This filter can be used to reduce a candidate list of {@link CameraInfo} into a smaller list.
 */
@RequiresApi(21)
public interface CameraInfoFilter {
    /**
     * Every filter returning this constant shares one identifier, because it wraps a single Object
     * created once.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    ObjectWrapper2 DEFAULT_IDENTIFIER = ObjectWrapper2.wrap(new Object());

    /**
     * Filters a list of CameraInfo down to a smaller sized CameraInfo list.
     */
    @NonNull
    List<CameraInfo> filterCameraInfos(@NonNull List<CameraInfo> cameraInfos);

    /** Returns an identifier which can be used to identify the filter. */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    ObjectWrapper2 getIdentifier();
}
