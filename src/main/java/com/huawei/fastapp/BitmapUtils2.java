/*
 * Bitmap helpers for app icons and images. They load an icon from a base64 data uri or an absolute
 * path, draw a logo into an icon's lower-right corner, encode a small PNG thumbnail as base64,
 * read the EXIF rotation, and rotate or scale bitmaps. decodeBitmapAsync decodes files off the
 * main thread through DecodeTask and shares the results in a static, path-keyed map of weak
 * references, so a cached bitmap can be reclaimed once nothing else holds it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  BitmapUtils
 */
public class BitmapUtils2 {

    public static final String TAG = "BitmapUtils";

    /**
     * LOGO_SCALE is the logo's offset in logo-sized units inside the scaled canvas of overlayLogo,
     * and LOGO_RATIO is the logo's edge as a fraction of the icon's edge.
     */
    public static final String LOGO_SCALE = "2.9";

    public static final float LOGO_RATIO = 0.25f;

    /**
     * A synchronized map from file path to a weak bitmap reference. A cleared reference, or one
     * that holds null, counts as a miss.
     */
    public static final Map<String, WeakReference<Bitmap>> bitmapCache =
        Collections.synchronizedMap(new HashMap<>());

    /**
     * The bitmap of an app icon that is at hand: a local file path or a "data:image" base64 uri.
     * A remote url gives null (nothing is fetched here, callers run on the UI thread).
     */
    public static Bitmap getBitmap(Context context, String icon) {
        if (context == null || icon == null || icon.isEmpty()) {
            return null;
        }
        if (icon.startsWith("data:image")) {
            // Only the text after the first comma is Base64-decoded, and a uri with no comma gives
            // null.
            int comma = icon.indexOf(',');
            if (comma < 0) {
                return null;
            }
            try {
                // Malformed Base64 throws IllegalArgumentException and gives null. Bytes that are
                // not an image make decodeByteArray return null.
                byte[] bytes = Base64.decode(icon.substring(comma + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        String path = icon.startsWith("file://") ? icon.substring("file://".length()) : icon;
        return path.startsWith("/") ? BitmapFactory.decodeFile(path) : null;
    }

    public static Map getBitmapCache() {
        return bitmapCache;
    }

    /**
     * overlay logo on appIcon
     *
     * @param appIcon bitmap
     * @param logo bitmap
     * @return drawed bitmap
     */
    public static Bitmap overlayLogo(Bitmap appIcon, Bitmap logo) {
        // If either bitmap is missing, the method returns null rather than the unmodified icon.
        if (appIcon == null) {
            return null;
        }
        if (logo == null) {
            return null;
        }

        // The result is a new ARGB_8888 bitmap the size of appIcon, and neither input bitmap is
        // modified.
        Bitmap resultBitmap = Bitmap.createBitmap(appIcon.getWidth(),
            appIcon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(appIcon, 0, 0, p);
        // The canvas is scaled so the logo is drawn at 25% of the icon's width and height.
        canvas.scale((appIcon.getWidth() * LOGO_RATIO) / logo.getWidth(),
            (appIcon.getHeight() * LOGO_RATIO) / logo.getHeight());
        // The offset of 2.9 logo sizes, scaled by 0.25 of the icon, puts the logo at 72.5%. For a
        // 100x100 icon and a 40x40 logo, the scale is 0.625 and the draw point is 116, which lands
        // at 72.5, so the logo spans 72.5 to 97.5 on both axes.
        BigDecimal bd =  new BigDecimal(LOGO_SCALE);
        canvas.drawBitmap(logo, logo.getWidth() * bd.floatValue(),
            logo.getHeight() * bd.floatValue(), p);
        return resultBitmap;
    }

    public static String encodeThumbnail(Context context, Bitmap bitmap) {
        // A null context or a null bitmap gives an empty string, not null.
        if (context == null) {
            return "";
        } else {
            if (bitmap == null) {
                return "";
            } else {

                // thumbnail is 25*25
                Bitmap bitmapThumb = Bitmap.createScaledBitmap(bitmap, 25, 25, true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG ignores the quality value, and Base64.DEFAULT output includes line breaks.
                bitmapThumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageByte = baos.toByteArray();
                String imageStr = Base64.encodeToString(imageByte, Base64.DEFAULT);

                return imageStr;
            }
        }
    }

    public static Bitmap overlayDefaultLogo(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap logo = null;
        // An OutOfMemoryError while decoding the logo leaves logo null, so overlayLogo then
        // returns null rather than the plain icon.
        try {
            logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_public_agd_logo);
        } catch (OutOfMemoryError e) {
            logo = null;
        }
        return BitmapUtils2.overlayLogo(bitmap, logo);
    }

    /**
     * On a cache hit the listener is called at once on the calling thread. On a miss a new
     * DecodeTask runs and the listener is called later from onPostExecute. Concurrent misses for
     * the same path each start their own task.
     */
    public static void decodeBitmapAsync(String filePath, BitmapDecodedListener listener) {
        WeakReference<Bitmap> bitmapRef = (WeakReference<Bitmap>) BitmapUtils2.getBitmapCache().get(filePath);
        if (bitmapRef == null || bitmapRef.get() == null) {
            DecodeTask decodeTask = new DecodeTask(filePath);
            decodeTask.setListener(listener);
            decodeTask.execute();
        } else {
            listener.onBitmapDecoded(bitmapRef.get(), filePath);
        }
    }

    public static class DecodeTask extends AsyncTask<Void, Void, Bitmap> {

        public String filePath;

        public DecodeTask(String filePath) {
            this.filePath = filePath;
        }

        public BitmapDecodedListener listener;


        /**
         * Decodes on the background thread. A failed or out-of-memory decode still caches a
         * reference to null, which decodeBitmapAsync treats as a miss on the next call.
         */
        @Override
        public Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            WeakReference<Bitmap> refBitmap = new WeakReference<Bitmap>(bitmap);
            BitmapUtils2.getBitmapCache().put(filePath, refBitmap);
            // The local bitmap variable still holds the bitmap strongly, so this returns the
            // decoded bitmap, or null.
            return refBitmap.get();
        }

        /**
         * Runs on the main thread, and the listener gets null when decoding failed.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onBitmapDecoded(bitmap, filePath);
            }
        }

        public void setListener(BitmapDecodedListener listener) {
            this.listener = listener;
        }
    }

    public interface BitmapDecodedListener {
        void onBitmapDecoded(Bitmap bitmap, String filePath);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, flipped, transposed or missing
     * tags give 0, and so does an unreadable file.
     */
    public static int getExifRotation(String strFileName) {
        int rotation = 0;

        try {
            android.media.ExifInterface exifInterface = new android.media.ExifInterface(strFileName);
            int orientation = exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            new StringBuilder().append("orientation:").append(orientation);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
        }
        return rotation;
    }

    /**
     * On success the input bitmap is recycled and must not be used again. If rotation runs out of
     * memory, the input is returned unrecycled. The identity check keeps the input alive when
     * createBitmap hands back the source itself.
     */
    public static Bitmap rotateBitmap(int rotateToDegrees, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        matrix.postRotate(rotateToDegrees);
        Bitmap rotateBitmap = null;
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            rotateBitmap = null;
        }

        if (rotateBitmap == null) {
            rotateBitmap = bitmap;
        }
        if (bitmap != rotateBitmap) {
            bitmap.recycle();
            bitmap = rotateBitmap;
        }
        return bitmap;
    }

    /**
     * scaleWidth and scaleHeight are target sizes in pixels, not factors. A 200x100 input scaled
     * to (100, 100) gets factors 0.5 and 1.0 and gives a filtered 100x100 result.
     */
    public static Bitmap scaleBitmap(Bitmap input, float scaleWidth, float scaleHeight) {
        float orginalWidth = input.getWidth();
        float orginalHeight = input.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth / orginalWidth, scaleHeight / orginalHeight);
        return Bitmap.createBitmap(input, 0, 0, (int) orginalWidth, (int) orginalHeight, matrix, true);
    }
}
