/*
 * Lets the image pipeline handle SVG. The format checker tags bytes that begin like an SVG with
 * SVG_FORMAT, and the decoder parses such bytes into a CloseableSvgImage holding the SVG document.
 * The drawable factory then renders only those images into a PictureDrawable. The three parts are
 * linked only through SVG_FORMAT and the CloseableSvgImage type.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.DefaultCloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

/**
 * SVG support for the image pipeline: the format, its checker, a decoder that parses the document
 * with AndroidSVG, and a drawable factory that renders the parsed document to a picture.
 */
public class AnimatedImageHolder {
    public static final ImageFormat SVG_FORMAT = new ImageFormat("SVG_FORMAT", "svg");

    /**
     * An SVG file starts with its root element or with the XML declaration before it.
     */
    private static final byte[][] SVG_HEADERS = {
        ImageFormatCheckerUtils.asciiBytes("<svg"), ImageFormatCheckerUtils.asciiBytes("<?xml")
    };

    public static class CloseableSvgImage extends DefaultCloseableImage {
        private final SVG svg;

        private boolean closed = false;

        public CloseableSvgImage(SVG svg) {
            this.svg = svg;
        }

        public SVG getSvg() {
            return svg;
        }

        @Override
        public int getSizeInBytes() {
            // Reports zero bytes whatever the document's size.
            return 0;
        }

        @Override
        public void close() {
            // Only sets the flag. The parsed document stays referenced, so getSvg still works
            // after close.
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public int getWidth() {
            // A negative document width is clamped to 0, and the float is truncated, e.g. 12.7
            // gives 12.
            return (int) Math.max(svg.getDocumentWidth(), 0);
        }

        @Override
        public int getHeight() {
            return (int) Math.max(svg.getDocumentHeight(), 0);
        }
    }

    public static class SvgFormatChecker implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            // The longest pattern is the "<?xml" entry at index 1 (5 bytes, against 4 for "<svg").
            // Reordering the array would make the pipeline read too few bytes to match it.
            return SVG_HEADERS[1].length;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            for (byte[] header : SVG_HEADERS) {
                // The length check keeps a short header from matching. Leading whitespace or a
                // byte-order mark makes neither pattern match, so the format stays unknown.
                if (headerSize >= header.length && ImageFormatCheckerUtils.startsWithPattern(headerBytes, header)) {
                    return SVG_FORMAT;
                }
            }
            return null;
        }
    }

    public static class SvgDecoder implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
            InputStream inputStream = null;
            try {
                inputStream = encodedImage.getInputStream();
                return new CloseableSvgImage(SVG.getFromInputStream(inputStream));
            } catch (SVGParseException e) {
                // A document AndroidSVG cannot parse gives a null image instead of an exception.
                return null;
            } finally {
                // Closes the stream on both the success path and the parse-failure path.
                IoUtils5.closeQuietly(inputStream);
            }
        }
    }

    public static class SvgDrawableFactory implements DrawableFactory {
        @Override
        public boolean supportsImageType(CloseableImage closeableImage) {
            return closeableImage instanceof CloseableSvgImage;
        }

        @Override
        public Drawable createDrawable(CloseableImage closeableImage) {
            if (closeableImage instanceof CloseableSvgImage) {
                // Renders the whole document into a new Picture on each call.
                return new PictureDrawable(((CloseableSvgImage) closeableImage).getSvg().renderToPicture());
            }
            return null;
        }
    }
}
