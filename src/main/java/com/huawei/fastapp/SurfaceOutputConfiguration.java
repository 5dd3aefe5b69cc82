/*
 * Wraps a camera2 OutputConfiguration for API 28 and later. The configuration is stored as an
 * Object in the inherited output field and cast back for each delegated call.
 * getOutputConfiguration guards the stored value's type through Preconditions3.checkTrue before
 * returning it, and every cast in this class goes through that getter.
 */
package com.huawei.fastapp;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(  28)
public class SurfaceOutputConfiguration extends OutputConfigurationWrapper  {

    public SurfaceOutputConfiguration(@NonNull Object outputConfiguration) {
        super(outputConfiguration);
    }

    public SurfaceOutputConfiguration(@NonNull Surface surface) {
        super(new OutputConfiguration(surface));
    }




    /**
     * Builds the grouped configuration and routes it through the Object constructor, so it lands
     * in the same inherited field as in the other constructors.
     */
    public SurfaceOutputConfiguration(int surfaceGroupId, @NonNull Surface surface) {
        this(new OutputConfiguration(surfaceGroupId, surface));
    }

    /**
     * @param physicalCameraId
     * @see android.hardware.camera2.params.OutputConfiguration#setPhysicalCameraId(String)
     */
    @Override
    public void setPhysicalCameraId2(@Nullable String physicalCameraId) {
        ((OutputConfiguration) getOutputConfiguration()).setPhysicalCameraId(physicalCameraId);
    }

    /**
     * @return the wrapped {@link OutputConfiguration}
     */
    @Override
    @NonNull
    public Object getOutputConfiguration() {
        Preconditions3.checkTrue(output instanceof OutputConfiguration);
        return output;
    }

    /**
     * @see android.hardware.camera2.params.OutputConfiguration#getMaxSharedSurfaceCount()
     */
    @Override
    public int  getMaxSharedSurfaceCount2() {
        return ((OutputConfiguration) getOutputConfiguration()).getMaxSharedSurfaceCount();
    }

    /**
     * @param surface
     * @see android.hardware.camera2.params.OutputConfiguration#removeSurface(Surface)
     */
    @Override
    public void removeSurface2(@NonNull Surface surface) {
        ((OutputConfiguration) getOutputConfiguration()).removeSurface(surface);
    }

    @RequiresApi(28)
    public static SurfaceOutputConfiguration wrap(@NonNull OutputConfiguration outputConfiguration) {
        return new SurfaceOutputConfiguration(outputConfiguration);
    }

    @Override
    @Nullable
    public String getPhysicalCameraId() {
        // Returns null regardless of any ID set through setPhysicalCameraId2, because the wrapped
        // configuration is not consulted.
        return null;
    }
}
