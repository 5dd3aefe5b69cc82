/*
 * Each entry point turns its input into a Bitmap and passes it to decodeBitmap. That method reads
 * the ARGB pixels, wraps them as a luminance source and runs ZXing's multi-format reader over
 * them. Any failure along the way gives null: empty input, an unreadable picture, a failed or
 * refused stream open, or no barcode found.
 */
package com.huawei.fastapp.webapp.module.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.qrcode.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a barcode from a picture file or a content Uri; null when the picture holds none.
 */
public final class BitmapQrDecoder {
    private BitmapQrDecoder() {
    }

    public static Result decodeFilePath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A missing or unreadable file decodes to a null Bitmap, which decodeBitmap turns into
        // null.
        return decodeBitmap(BitmapFactory.decodeFile(path));
    }

    public static Result decodeFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // try-with-resources closes the stream on every path; the resolver may also return null
        // instead of a stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : decodeBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | SecurityException e) {
            AppLog.error("BitmapQrDecoder decodeFromUri: ", e, false);
            return null;
        }
    }

    public static Result decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000 by 1000 picture needs a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching for a code in the picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
