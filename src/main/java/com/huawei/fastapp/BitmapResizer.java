/*
 * Scales and crops Android bitmaps, and wraps a few API-level bitmap queries. resize validates its
 * arguments and turns a hardware bitmap into a software copy. It then takes the cheapest path:
 * return the input or a copy when nothing changes, one offset draw when only cropping, and
 * otherwise a chain of draws that doubles or shrinks the size toward the target. That chain swaps
 * between a current image and a spare buffer. Each nested helper holds calls that need the API
 * level named in its RequiresApi annotation.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * Bitmap scaling and API-level bitmap helpers.
 */
public final class BitmapResizer {

    /**
     * Returns a dstW by dstH bitmap holding srcRect, or the whole input when srcRect is null,
     * drawn with filtering. The caller's bitmap is never recycled. With forGaussBlur on API 27 and
     * later, intermediate buffers use linear RGBA_F16 unless the input already does.
     */
    @NonNull//PMD.ExcessiveMethodLength
    public static Bitmap resize(@NonNull Bitmap bitmap,
                                int dstW, int dstH,
                                @Nullable Rect srcRect, boolean forGaussBlur) {
        if (dstW <= 0 || dstH <= 0) {
            throw new IllegalArgumentException("dstW and dstH must be > 0!");
        }
        if (srcRect != null && (srcRect.isEmpty()
                || srcRect.left < 0 || srcRect.right > bitmap.getWidth()
                || srcRect.top < 0 || srcRect.bottom > bitmap.getHeight())) {
            throw new IllegalArgumentException("srcRect must be contained by srcBm!");
        }

        Bitmap currBmp = bitmap;
        // A software Canvas cannot read a HARDWARE bitmap, so such input is first copied to a
        // mutable software bitmap, and currBmp then differs from bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            currBmp = Api27Helper.ensureNonHardware(bitmap);
        }

        int srcW = srcRect != null ? srcRect.width() : bitmap.getWidth();
        int srcH = srcRect != null ? srcRect.height() : bitmap.getHeight();

        float xScale = (float) dstW / srcW;
        float yScale = (float) dstH / srcH;

        int srcX = srcRect != null ? srcRect.left : 0;
        int srcY = srcRect != null ? srcRect.top : 0;
        // No scale and offset required, return the original bitmap or a mutable copy of it.
        if (srcX == 0 && srcY == 0 && srcW == bitmap.getWidth() && srcH == bitmap.getHeight()
                && dstW == bitmap.getWidth() && dstH == bitmap.getHeight()) {
            // A mutable input that needed no conversion comes back as a fresh mutable copy; an
            // immutable input, or the software copy made above, is returned as is.
            if (bitmap.isMutable() && bitmap == currBmp) {
                return bitmap.copy(bitmap.getConfig(), true);
            } else {
                return currBmp;
            }
        }

        // Create paint used to draw Rect to Rect.
        Paint paint = new Paint(1);
        paint.setFilterBitmap(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29Helper.setSrcBlendMode(paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        // No scaling needed, only crop the source region
        if (srcW == dstW && srcH == dstH) {
            Bitmap outBmp = Bitmap.createBitmap(dstW, dstH, currBmp.getConfig());
            Canvas canvas = new Canvas(outBmp);
            // Drawing at the negated offset puts srcRect's top-left corner at the origin, so the
            // target keeps exactly that region.
            canvas.drawBitmap(currBmp, -srcX, -srcY, paint);
            return outBmp;
        }

        // Counts the doublings or halvings needed: ceil of log2 when enlarging and floor when
        // shrinking. For example, 100 to 300 has scale 3 and log2 about 1.58, giving 2; scale 0.3
        // has log2 about -1.74, giving -2.
        int xSteps = (int) (xScale > 1.0f
                ? Math.ceil(Math.log(xScale) / Math.log(2.0))
                : Math.floor(Math.log(xScale) / Math.log(2.0)));
        int ySteps = (int) (yScale > 1.0f
                ? Math.ceil(Math.log(yScale) / Math.log(2.0))
                : Math.floor(Math.log(yScale) / Math.log(2.0)));
        int lastStepIndex = 0;

        boolean needCropFirst = false;
        Bitmap lastBmp = null;
        // For blur, the region is first copied into a linear F16 buffer. That buffer is sized for
        // step 1 on enlarging axes and at the source size otherwise. This consumes the offset, so
        // srcX and srcY become 0 and lastStepIndex becomes 1.
        if (forGaussBlur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && !Api27Helper.isRgbaF16Linear(bitmap)) {
            needCropFirst = true;
            // Special support for gauss blur
            int outWidth = xSteps > 0 ? computeDimension(srcW, dstW, 1, xSteps) : srcW;
            int outHeight = ySteps > 0 ? computeDimension(srcH, dstH, 1, ySteps) : srcH;
            Bitmap outBmp = Api27Helper.createCompatibleBitmap(outWidth, outHeight, bitmap, true);
            Canvas canvas = new Canvas(outBmp);
            canvas.drawBitmap(currBmp, -srcX, -srcY, paint);
            srcX = 0;
            srcY = 0;
            lastBmp = currBmp;
            currBmp = outBmp;
            lastStepIndex = 1;
        }

        Rect srcR = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
        Rect dstR = new Rect();

        int xCurrentStep = xSteps;
        int yCurrentStep = ySteps;
        // Each pass moves both counters one step toward zero, and an axis at zero stays at its
        // target size. Enlarging 100 to 300 draws 200 and then 300.
        while (xCurrentStep != 0 || yCurrentStep != 0) {
            if (xCurrentStep < 0) {
                xCurrentStep++;
            } else if (xCurrentStep > 0) {
                xCurrentStep--;
            }
            if (yCurrentStep < 0) {
                yCurrentStep++;
            } else if (yCurrentStep > 0) {
                yCurrentStep--;
            }

            int outWidth = computeDimension(srcW, dstW, xCurrentStep, xSteps);
            int outHeight = computeDimension(srcH, dstH, yCurrentStep, ySteps);

            dstR.set(0, 0, outWidth, outHeight);

            boolean isLastStep = xCurrentStep == 0 && yCurrentStep == 0;
            boolean sizeMatched = lastBmp != null
                    && lastBmp.getWidth() == dstW
                    && lastBmp.getHeight() == dstH;
            // A new target is needed in several cases: there is no spare buffer, or the spare is
            // the caller's bitmap, or a blur pass lacks a linear F16 buffer, or it is the last
            // pass and the spare is not exactly dstW by dstH or a crop-first was done. Otherwise
            // the spare is reused.
            if (lastBmp == null || lastBmp == bitmap
                    || (forGaussBlur && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && !Api27Helper.isRgbaF16Linear(lastBmp)))
                    || (isLastStep && (!sizeMatched || needCropFirst))) {
                // Don't recycle user provide bitmap.
                if (lastBmp != bitmap && lastBmp != null) {
                    lastBmp.recycle();
                }
                // Enlarging axes are sized at lastStepIndex; index 0 gives the full target, which
                // is large enough for every later pass. Shrinking axes use the current step's
                // size, and each later step is smaller.
                outWidth = computeDimension(srcW, dstW,
                        xCurrentStep > 0 ? lastStepIndex : xCurrentStep, xSteps);
                outHeight = computeDimension(srcH, dstH,
                        yCurrentStep > 0 ? lastStepIndex : yCurrentStep, ySteps);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // Only intermediate blur buffers switch to linear F16; the last pass takes the
                    // input's config and color space.
                    boolean modifyColorSpace = forGaussBlur && !isLastStep;
                    lastBmp = Api27Helper.createCompatibleBitmap(outWidth, outHeight,
                            bitmap, modifyColorSpace);
                } else {
                    lastBmp = Bitmap.createBitmap(outWidth, outHeight, currBmp.getConfig());
                }
            }
            Canvas canvas = new Canvas(lastBmp);
            // srcR becomes the region just drawn, and the swap makes the new image the source and
            // the old one the spare.
            canvas.drawBitmap(currBmp, srcR, dstR, paint);
            srcR.set(dstR);
            Bitmap temp = currBmp;
            currBmp = lastBmp;
            lastBmp = temp;
        }

        // The spare left after the loop is freed unless it is the caller's bitmap.
        if (lastBmp != bitmap && lastBmp != null) {
            lastBmp.recycle();
        }
        return currBmp;
    }

    /**
     * Allocation memory for current bitmap
     *
     * @param tempBitmap the bitmap to measure
     * @return return the allocation size of current bitmap
     */
    public static int getAllocationSize(@NonNull Bitmap tempBitmap) {
        return Api19Helper.getAllocationByteCount(tempBitmap);
    }

    public static boolean hasMipMap(@NonNull Bitmap bitmap) {
        return Api17Helper.hasMipMap(bitmap);
    }

    public static void setHasMipMap(@NonNull Bitmap bitmap, boolean hasMipMap) {
        Api17Helper.setHasMipMap(bitmap, hasMipMap);
    }

    @VisibleForTesting
    public static int computeDimension(int srcSize, int dstSize, int step, int steps) {
        if (step == 0) {
            // Last step
            return dstSize;
        } else if (step > 0) {
            return srcSize * (1 << (steps - step));
        } else {
            // Intermediate downscaling step
            return dstSize << (-step - 1);
        }
    }

    @RequiresApi(31)
    public static class Api31Helper {

        @DoNotInline
        public static Config getBitmapConfig(Bitmap bitmap) {
            try (HardwareBuffer buffer = bitmap.getHardwareBuffer()) {
                if (buffer.getFormat() == HardwareBuffer.RGBA_FP16) {
                    return Config.RGBA_F16;
                }
            }
            return Config.ARGB_8888;
        }
    }

    @RequiresApi(29)
    public static class Api29Helper {

        @DoNotInline
        public static void setSrcBlendMode(Paint paint) {
            paint.setBlendMode(BlendMode.SRC);
        }
    }

    @RequiresApi(27)
    public static class Api27Helper {

        @DoNotInline
        public static Bitmap ensureNonHardware(Bitmap outBmp) {
            if (outBmp.getConfig() == Config.HARDWARE) {
                Config colorFormat = Config.ARGB_8888;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    colorFormat = Api31Helper.getBitmapConfig(outBmp);
                }
                outBmp = outBmp.copy(colorFormat, true);
            }
            return outBmp;
        }

        @DoNotInline
        public static Bitmap createCompatibleBitmap(int outWidth, int outHeight,
                                             Bitmap srcBmp, boolean modifyColorSpace) {
            Config targetConfig = srcBmp.getConfig();
            ColorSpace targetColorSpace = srcBmp.getColorSpace();
            ColorSpace linearSpace = ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
            boolean needModifyColorSpace = modifyColorSpace
                    && !srcBmp.getColorSpace().equals(linearSpace);

            // Create bitmap with RGBA_F16 format to support gauss blur
            if (needModifyColorSpace) {
                targetConfig = Config.RGBA_F16;
                targetColorSpace = linearSpace;
            } else if (srcBmp.getConfig() == Config.HARDWARE) {
                targetConfig = Config.ARGB_8888;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    targetConfig = Api31Helper.getBitmapConfig(srcBmp);
                }
            }

            return Bitmap.createBitmap(outWidth, outHeight, targetConfig,
                    srcBmp.hasAlpha(),
                    targetColorSpace);
        }

        @DoNotInline
        public static boolean isRgbaF16Linear(Bitmap bitmap) {
            ColorSpace linearSpace = ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
            return bitmap.getConfig() == Config.RGBA_F16
                    && bitmap.getColorSpace().equals(linearSpace);
        }

    }

    @RequiresApi(19)
    public static class Api19Helper {

        @DoNotInline
        public static int getAllocationByteCount(Bitmap bitmap) {
            return bitmap.getAllocationByteCount();
        }
    }

    @RequiresApi(17)
    public static class Api17Helper {

        @DoNotInline
        public static boolean hasMipMap(Bitmap bitmap) {
            return bitmap.hasMipMap();
        }

        @DoNotInline
        public static void setHasMipMap(Bitmap bitmap, boolean hasMipMap) {
            bitmap.setHasMipMap(hasMipMap);
        }
    }
}
