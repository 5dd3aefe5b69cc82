package com.huawei.fastapp;

import android.os.Build;
import android.util.SizeF;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 不可变的以pixels为单位的宽和高。
 */
public final class SizeValue {

    public final float width;

    public final float height;

    /**
     * Created an immutable Size with given width and height, in pixels.
     * 不可变的以pixels为单位的宽和高
     *
     * @param width  width in pixels,  must not be negative
     * @param height height in pixels, must not be negative
     */
    public SizeValue(float width, float height) {
        // Both dimensions are validated here, so a SizeValue never holds a negative width or
        // height and later code can rely on that.
        this.width = Preconditions3.checkArgumentNonnegative(width, "width");
        this.height = Preconditions3.checkArgumentNonnegative(height, "height");
    }

    /**
     * Get the width (in pixels).
     * 获取宽度为pixels像素单位
     *
     * @return width, greater than or equal to 0
     */
    public float getWidth() {
        return width;
    }

    /**
     * Get the height (in pixels).
     * 获取高度为pixels像素单位
     *
     * @return height, greater than or equal to 0
     */
    public float getHeight() {
        return height;
    }

    /**
     * Checks for equality between this Size and the given object.
     * 检查此大小和给定对象之间的相等性
     * <p>
     * Two sizes are equal if and only if both their widths and heights are equal.
     * 当且仅当它们的宽度和高度均相等时，两个大小才相等
     * </p>
     *
     * @param obj The object to check against for equality.
     * @return {@code true} if the objects were equal, {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SizeValue) {
            SizeValue other = (SizeValue) obj;
            // Both dimensions are compared with float ==, exactly, with no tolerance, so sizes
            // differing only by rounding error are not equal.
            return other.height == this.height && other.width == this.width;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is built from the raw bits of both fields, matching the exact comparison used
        // in equals.
        return Float.floatToIntBits(this.height) ^ Float
                .floatToIntBits(this.width);
    }

    @NonNull
    @Override
    public String toString() {
        // Width then height, joined by "x"; for example new SizeValue(3, 4) prints "3.0x4.0".
        return width + "x" + height;
    }

    /**
     * Return this size as a {@code SizeF} object.
     * <p>
     * 返回这个大小作为一个{@code SizeF} 对象
     * </p>
     *
     * @return A {@code SizeF} object with the same dimensions as this size.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public SizeF toSizeF() {
        return SizeFConverter.toSizeF(this);
    }


    /**
     * Convert the provided {@code SizeF} into a {@code SizeValue} object.
     * <p>
     *     把提供的SizeF转换为SizeValue对象
     * </p>
     *
     * @param sizeF A non-{@code null} {@code SizeF} object
     * @return A {@code SizeValue} with the same dimensions
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static SizeValue fromSizeF(@NonNull SizeF sizeF) {
        return SizeFConverter.fromSizeF(sizeF);
    }

    @RequiresApi(21)
    public static final class SizeFConverter {

        @DoNotInline
        @NonNull
        public static SizeF toSizeF(@NonNull SizeValue size) {
            Preconditions3.checkNotNull(size);
            return new SizeF(size.getWidth(), size.getHeight());
        }

        @DoNotInline
        @NonNull
        public static SizeValue fromSizeF(@NonNull SizeF sizeF) {
            Preconditions3.checkNotNull(sizeF);

            // Passes back through the public constructor, so a SizeF with a negative dimension is
            // rejected here as well.
            return new SizeValue(sizeF.getWidth(), sizeF.getHeight());
        }
    }
}
