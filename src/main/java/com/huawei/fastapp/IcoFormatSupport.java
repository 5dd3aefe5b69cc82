/*
 * Adds a custom image format to the Fresco pipeline: a format checker recognises data that begins
 * with the four-byte ICO_HEADER pattern, a decoder turns such data into a CloseableStaticBitmap
 * through BitmapFactory, and a drawable factory wraps that bitmap in a BitmapDrawable. The three
 * pieces only work together when all are wired into the pipeline under ICO_FORMAT. The static
 * create methods hand out a new instance on each call.
 */
package com.huawei.fastapp;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

public class IcoFormatSupport {
    public static final ImageFormat ICO_FORMAT = new ImageFormat("IMAGE_FORMAT_ICO", "ico");
    public static final byte[] ICO_HEADER = {0, 0, 1, 0};

    public static class IcoDecoder implements ImageDecoder {
        @Override // com.facebook.imagepipeline.decoder.ImageDecoder
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
            InputStream inputStream = null;
            try {
                inputStream = encodedImage.getInputStream();
                // BitmapFactory.decodeStream returns null when it cannot decode the stream; that
                // null is handed straight to CloseableStaticBitmap.of.
                return com.facebook.imagepipeline.image.CloseableStaticBitmap.of(BitmapFactory.decodeStream(inputStream), SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0);
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException, OutOfMemoryError and NullPointerException all end in a
                // null result instead of propagating out of the pipeline.
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            } catch (NullPointerException e) {
                return null;
            } finally {
                // Runs on every path, including the early returns above; inputStream is still null
                // here if getInputStream itself threw.
                IoUtils5.closeQuietly(inputStream);
            }
        }
    }

    public static class IcoDrawableFactory implements DrawableFactory {
        @Override // com.facebook.imagepipeline.drawable.DrawableFactory
        public Drawable createDrawable(CloseableImage closeableImage) {
            // Only static bitmaps can be wrapped; any other CloseableImage gets null, matching
            // supportsImageType below.
            if (closeableImage instanceof CloseableStaticBitmap) {
                return new BitmapDrawable(((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap());
            }
            return null;
        }

        @Override // com.facebook.imagepipeline.drawable.DrawableFactory
        public boolean supportsImageType(CloseableImage closeableImage) {
            return closeableImage instanceof CloseableStaticBitmap;
        }
    }

    public static class IcoFormatChecker implements ImageFormat.FormatChecker {
        @Override // com.facebook.imageformat.ImageFormat.FormatChecker
        public int getHeaderSize() {
            // Derived from the pattern itself, so it is 4 and stays in step if ICO_HEADER changes.
            return IcoFormatSupport.getHeaderBytes().length;
        }

        @Override // com.facebook.imageformat.ImageFormat.FormatChecker
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            // Returning null tells the pipeline this checker does not claim the data, both when
            // fewer header bytes than the pattern length were read and when the prefix does not
            // match.
            if (headerSize < getHeaderSize() || !ImageFormatCheckerUtils.startsWithPattern(headerBytes, IcoFormatSupport.getHeaderBytes())) {
                return null;
            }
            return IcoFormatSupport.ICO_FORMAT;
        }
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every checker
     * matches.
     */
    public static byte[] getHeaderBytes() {
        return ICO_HEADER;
    }

    public static ImageDecoder createDecoder() {
        return new IcoDecoder();
    }

    public static IcoDrawableFactory createDrawableFactory() {
        return new IcoDrawableFactory();
    }

    public static ImageFormat.FormatChecker createFormatChecker() {
        return new IcoFormatChecker();
    }
}
