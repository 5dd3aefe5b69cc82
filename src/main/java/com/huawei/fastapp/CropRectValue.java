/*
 * An immutable value of size, crop rectangle and rotation: the constructor rejects a null size or
 * rect, and equality and hashing compare all three fields against any CropRect, not only this
 * class.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;

/**
 * The value class of the AutoValue type CropRect (what the annotation processor would generate):
 * equal when size, crop rect and rotation are equal.
 */
final class CropRectValue extends CropRect {
    private final Size size;

    private final Rect cropRect;

    private final int rotationDegrees;

    CropRectValue(Size size, Rect cropRect, int rotationDegrees) {
        // Rejecting nulls here lets equals, hashCode and toString use the fields without further
        // checks.
        if (size == null) {
            throw new NullPointerException("Null size");
        }
        if (cropRect == null) {
            throw new NullPointerException("Null cropRect");
        }
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
    }

    @NonNull
    @Override
    public Size getSize() {
        return size;
    }

    @NonNull
    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any CropRect is compared through its getters, so a value from another implementation can
        // equal this one.
        if (!(o instanceof CropRect)) {
            return false;
        }
        CropRect that = (CropRect) o;
        return size.equals(that.getSize()) && cropRect.equals(that.getCropRect())
                && rotationDegrees == that.getRotationDegrees();
    }

    @Override
    public int hashCode() {
        // Each field is XORed in and then multiplied by the prime 1000003, so values that are
        // equal under equals always get the same hash.
        int h = 1000003;
        h = (h ^ size.hashCode()) * 1000003;
        h = (h ^ cropRect.hashCode()) * 1000003;
        return h ^ rotationDegrees;
    }

    @Override
    public String toString() {
        return "CropRect{size=" + size + ", cropRect=" + cropRect + ", rotationDegrees=" + rotationDegrees + "}";
    }
}
