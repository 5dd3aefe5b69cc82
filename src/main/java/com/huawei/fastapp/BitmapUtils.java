/*
 * Static Android bitmap helpers. They overlay a scaled logo near the bottom-right corner, encode a
 * tiny Base64 PNG thumbnail, read the EXIF rotation, rotate, scale and save JPEGs. loadBitmapAsync
 * and BitmapLoadTask share one path-keyed cache of weak references. On a cache hit the listener is
 * called at once. On a miss the task decodes the file on a background thread, stores the result in
 * the cache and calls the listener from onPostExecute.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
    public static final String TAG = "BitmapUtils";
    public static final String OFFSET_FACTOR = "2.9";
    public static final float LOGO_SIZE_RATIO = 0.25f;
    /**
     * Synchronized because BitmapLoadTask writes from a background thread while callers read.
     * Entries are weak, so the collector can clear a bitmap and a hit must still check get() for
     * null.
     */
    public static final Map<String, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap());

    public interface BitmapDecodeListener {
        void onBitmapDecoded(Bitmap bitmap, String path);
    }

    public static Map<String, WeakReference<Bitmap>> getCache() {
        return bitmapCache;
    }

    public static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return null;
        }
        // Draws into a new ARGB_8888 bitmap of the base's size, so both inputs stay unchanged.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Adds Paint flags 3, ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the down-scaled logo is
        // drawn smoothly.
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 3);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // Scales the canvas so that the logo, drawn at its own size, covers a quarter of the
        // base's width and height. A 400x400 base and a 100x100 logo give a scale of 1.0.
        canvas.scale((((float) bitmap.getWidth()) * LOGO_SIZE_RATIO) / ((float) logo.getWidth()), (((float) bitmap.getHeight()) * LOGO_SIZE_RATIO) / ((float) logo.getHeight()));
        BigDecimal bigDecimal = new BigDecimal(OFFSET_FACTOR);
        // The offset is in scaled units, so the logo's origin lands at 2.9 × 0.25 = 72.5% of the
        // base. On a 400 px base the logo spans 290 to 390 px on each axis.
        canvas.drawBitmap(logo, ((float) logo.getWidth()) * bigDecimal.floatValue(), ((float) logo.getHeight()) * bigDecimal.floatValue(), paint);
        return createBitmap;
    }

    /**
     * Returns "" when either argument is null; the context is not used otherwise.
     */
    public static String encodeThumbnailBase64(Context context, Bitmap bitmap) {
        if (context == null) {
            return "";
        }
        if (bitmap != null) {
            // The 25x25 size is fixed and ignores the aspect ratio.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, 25, 25, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            createScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Flag 0 is Base64.DEFAULT, so the string can hold line breaks.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        }
        return "";
    }

    public static Bitmap addLogoBadge(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap logo = null;
        // If decoding runs out of memory, logo stays null and overlayLogo then returns null, so
        // callers must handle a null result.
        try {
            // logo drawable resource
            logo = BitmapFactory.decodeResource(context.getResources(), 1896351614);
        } catch (OutOfMemoryError unused) {
        }
        return overlayLogo(bitmap, logo);
    }

    /**
     * The listener must be non-null on a cache hit, because it is called directly on the caller's
     * thread. On a miss a null listener is simply skipped.
     */
    public static void loadBitmapAsync(String path, BitmapDecodeListener bitmapDecodeListener) {
        WeakReference<Bitmap> weakReference = getCache().get(path);
        // A live-looking entry whose bitmap was collected counts as a miss and starts a new
        // decode.
        if (weakReference == null || weakReference.get() == null) {
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(path);
            bitmapLoadTask.setListener(bitmapDecodeListener);
            bitmapLoadTask.execute(new Void[0]);
            return;
        }
        bitmapDecodeListener.onBitmapDecoded(weakReference.get(), path);
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Any other value, the default 1
     * for a missing tag, or an IOException gives 0.
     */
    public static int readExifRotation(String path) {
        int degree;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 1);
            new StringBuilder().append("orientation:").append(attributeInt);
            if (attributeInt == 3) {
                degree = 180;
            } else if (attributeInt == 6) {
                degree = 90;
            } else if (attributeInt != 8) {
                return 0;
            } else {
                return 270;
            }
            return degree;
        } catch (IOException unused) {
            return 0;
        }
    }

    /**
     * On success the input is recycled, so the caller must use only the returned bitmap
     * afterwards. If memory runs out, the input comes back unrotated.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degree);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError unused) {
        }
        if (rotated == null) {
            rotated = bitmap;
        }
        // The identity check stops the input from being recycled when the out-of-memory fallback
        // returns it, or when createBitmap hands back the same object.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Scales each axis on its own to the target size. A 200x100 bitmap with a target of 100x100
     * gets factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(targetWidth / width, targetHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Writes the picture to the file at path as a JPEG of quality 100; false when there is no picture or the
     * file can't be written.
     */
    public static boolean saveToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        // try-with-resources closes the stream on every path. A false result from compress is
        // passed on as it is.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes one file path. The listener has to be set before execute() so that onPostExecute can
     * see it.
     */
    public static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public String filePath;
        public BitmapDecodeListener listener;

        public BitmapLoadTask(String path) {
            this.filePath = path;
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            Bitmap bitmap = null;
            try {
                // A failed decode or an out-of-memory error leaves null. The null is still cached,
                // and because its get() returns null the next load treats the path as a miss.
                bitmap = BitmapFactory.decodeFile(this.filePath);
            } catch (OutOfMemoryError unused) {
            }
            WeakReference<Bitmap> weakReference = new WeakReference<>(bitmap);
            BitmapUtils.getCache().put(this.filePath, weakReference);
            // The local variable still holds the bitmap, so get() returns it. Once callers drop
            // it, the cache entry may clear.
            return weakReference.get();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            BitmapDecodeListener bitmapDecodeListener = this.listener;
            if (bitmapDecodeListener != null) {
                bitmapDecodeListener.onBitmapDecoded(bitmap, this.filePath);
            }
        }

        public void setListener(BitmapDecodeListener bitmapDecodeListener) {
            this.listener = bitmapDecodeListener;
        }
    }
}
