/*
 * Renders SVG content into an ImageView with the AndroidSVG library. The document is parsed,
 * recorded to a Picture and shown as a PictureDrawable on a software layer. A parse or file-read
 * failure is logged and a fixed fallback drawable resource is shown instead.
 */
package com.huawei.ascf.common.utils;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * svg Image Util
 *
 */

public class ImageUtil {
    /**
     * The caller owns the stream, which is not closed here; only SVGParseException is caught, so
     * other runtime failures propagate.
     */
    public static void setSvgImage(ImageView image, InputStream svgInputStream) {
        try {
            SVG svg = SVG.getFromInputStream(svgInputStream);
            PictureDrawable pmlDrawable = new PictureDrawable(svg.renderToPicture());
            image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            image.setImageDrawable(pmlDrawable);
        } catch (SVGParseException e) {
            AscfTrace.e("ImageUtil", e);
            // fallback image resource
            image.setImageResource(1896349951);
        }
    }

    public static void setSvgImageFromPath(ImageView image, String svgPath) {
        File svg = new File(svgPath);
        // Try-with-resources closes the file stream after rendering; a missing file throws
        // FileNotFoundException and reaches the same fallback. A null path throws from the File
        // constructor before the try.
        try (InputStream inStream = new FileInputStream(svg)) {
            setSvgImage(image, inStream);
        } catch (IOException e) {
            AscfTrace.e("ImageUtil", e);
            // fallback image resource
            image.setImageResource(1896349951);
        }
    }
}
