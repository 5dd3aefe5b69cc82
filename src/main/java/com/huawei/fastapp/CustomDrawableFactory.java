/*
 * Plugs a color pseudo-format into the Fresco image pipeline as a chain of three parts: the
 * checker recognises data that starts with the header, the decoder turns the rest of the text into
 * an int color, and the drawable factory renders that image as a solid ColorDrawable. The static
 * methods at the end hand out new instances of each part.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.DefaultCloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The color image format: an encoded image whose text is the header "&lt;color&gt;" followed by a color
 * string that {@link Color#parseColor(String)} reads (for example "&lt;color&gt;#ff0000"). It decodes to
 * a {@link CloseableColorImage} that is drawn as a {@link ColorDrawable}.
 */
public class CustomDrawableFactory {
    public static final ImageFormat COLOR_FORMAT = new ImageFormat("IMAGE_FORMAT_COLOR", "color");

    /**
     * The ASCII bytes of the header; their length is both the checker's header size and the offset
     * at which the decoder reads the color.
     */
    private static final byte[] COLOR_HEADER = ImageFormatCheckerUtils.asciiBytes("<color>");

    public static class CloseableColorImage extends DefaultCloseableImage {
        private final int color;

        /**
         * Only records close(); the image holds no pixel memory, so closing just sets this flag.
         */
        private boolean closed = false;

        public CloseableColorImage(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        @Override
        public int getSizeInBytes() {
            // Size and dimensions are 0 because the image has no pixels; the ColorDrawable fills
            // whatever bounds its view gives it.
            return 0;
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }
    }

    public static class ColorFormatChecker implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return COLOR_HEADER.length;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            // Too few bytes, or bytes that do not start with the header, give null so the pipeline
            // can try its other checkers.
            if (headerSize < getHeaderSize() || !ImageFormatCheckerUtils.startsWithPattern(headerBytes, COLOR_HEADER)) {
                return null;
            }
            return COLOR_FORMAT;
        }
    }

    public static class ColorDecoder implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
            InputStream inputStream = null;
            try {
                inputStream = encodedImage.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                IoUtils5.copyStream(inputStream, outputStream);
                // The whole payload is read. For "<color>#ff0000" the text after the 7 header
                // bytes is "#ff0000", which parseColor reads as opaque red, 0xFFFF0000.
                String text = new String(outputStream.toByteArray(), StandardCharsets.US_ASCII);
                return new CloseableColorImage(Color.parseColor(text.substring(COLOR_HEADER.length).trim()));
            } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException e) {
                return null;
            } finally {
                // Closed in finally so that the stream is released on every path, including the
                // null returns.
                IoUtils5.closeQuietly(inputStream);
            }
        }
    }

    public static class ColorDrawableFactory implements DrawableFactory {
        @Override
        public boolean supportsImageType(CloseableImage closeableImage) {
            return closeableImage instanceof CloseableColorImage;
        }

        @Override
        public Drawable createDrawable(CloseableImage closeableImage) {
            // Repeats the supportsImageType check so that another image type gives null instead of
            // a failed cast.
            if (closeableImage instanceof CloseableColorImage) {
                return new ColorDrawable(((CloseableColorImage) closeableImage).getColor());
            }
            return null;
        }
    }

    public static ImageFormat.FormatChecker createFormatChecker() {
        return new ColorFormatChecker();
    }

    public static ImageDecoder createDecoder() {
        return new ColorDecoder();
    }

    public static DrawableFactory createDrawableFactory() {
        return new ColorDrawableFactory();
    }
}
