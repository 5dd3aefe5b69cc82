/*
 * Renders a Drawable into a Bitmap, turns a GlideException's root causes into a short text, hashes
 * strings with SHA-256 into uppercase hex, and builds a rounded-square icon bitmap. The icon path
 * works in steps: getRoundBitmap first calls getIconEffectiveVisibleArea, which uses the four
 * getValid* scanners and checkTransparency to find the box of visible pixels. It then scales that
 * box, centred in a square, into a rounded-rectangle clip. The utilities share only the constant
 * alpha threshold and hold no other state between calls.
 */
package com.huawei.appgallery.imageloader.impl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.GlideException;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.fastapp.StringUtils5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class ImageCommonUtil {

    private static final String  TAG = "AGImageUtil";
    public static final String CHARSET = "UTF-8";

    /**
     * Alpha cut-off, on the 0–255 scale, at or above which a pixel counts as visible when the
     * icon's content box is measured.
     */
    private static int VALID_TRANSPARENCY = 40;
    /**
     * A BitmapDrawable hands back its own backing bitmap, so the caller shares it rather than
     * getting a copy; any other drawable is painted once at its intrinsic size into a new
     * ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            // Drawables with no intrinsic size report -1, such as a plain colour drawable, and
            // Bitmap.createBitmap rejects that with an IllegalArgumentException, so the method
            // returns null.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException re) {
            ImageLoaderLog.LOG.w(TAG, "RuntimeException:"+re.toString());
            return null;
        } catch (Exception e) {
            ImageLoaderLog.LOG.w(TAG, "Exception:"+e.toString());
            return null;
        }
    }

    /**
     * Returns an empty string when there is no exception or no root cause; otherwise returns a
     * header line followed by one line per cause, holding only its class name and not its message.
     */
    public static String filterGlideException(GlideException glideException){
        if (glideException == null) {
            return "";
        }
        List<Throwable> excpetions = glideException.getRootCauses();
        if (excpetions == null || excpetions.isEmpty()) {
            return "";
        }
        StringBuilder stack = new StringBuilder();
        // The count in the header includes null entries, even though the loop below skips them, so
        // "There were 2 causes:" can be followed by a single name.
        stack.append("There were ").append(excpetions.size()).append(" causes:");
        for (Throwable exception : excpetions) {
            if (exception != null) {
                stack.append('\n').append(exception.getClass().getName());
            }
        }
        return stack.toString();
    }

    /**
     * The unsigned shift isolates the alpha byte: 0x28FFFFFF gives 40 and counts as visible, while
     * 0x27FFFFFF gives 39 and does not.
     */
    private static boolean checkTransparency(int color) {
        return color>>>24 >= VALID_TRANSPARENCY;
    }

    /**
     * Returns the bounding box of all pixels at or above the alpha threshold, with exclusive right
     * and bottom edges, or the whole bitmap when no pixel passes.
     */
    private static Rect getIconEffectiveVisibleArea(Bitmap icon) {
        int width = icon.getWidth();
        int height = icon.getHeight();
        int[] colors = new int[width * height];
        icon.getPixels(colors, 0, width, 0, 0, width, height);
        int top = getValidTop(colors, width, height);
        int bottom = getValidBottom(colors, width, height) + 1;
        int left = getValidLeft(colors, width, height);
        int right = getValidRight(colors, width, height) + 1;
        // For a fully transparent 10x10 icon, top is 10, bottom is 0+1, left is 10 and right is
        // 0+1, so both tests fail and the full rect is used instead of an empty or inverted box.
        if (left >= right || top >= bottom) {
            return new Rect(0, 0, width, height);
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Produces a square bitmap whose side comes from a dimension resource: the icon's visible
     * content is centred in a square, scaled to the side minus twice the stroke, and clipped to a
     * rounded rectangle. When isPlusIcon is set, a drawable is also drawn over the whole square.
     */
    public static Bitmap getRoundBitmap(Context context, Bitmap icon, boolean isPlusIcon) throws OutOfMemoryError {
        if (icon == null){
            return null;
        }
        int plusWidth = context.getResources().getDimensionPixelSize(1896284462);
        int plusConner = context.getResources().getDimensionPixelSize(1896284259);
        int stroke = 0;
        if (isPlusIcon){
            stroke = context.getResources().getDimensionPixelSize(1896284260);
        }
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        Bitmap roundBitmap = Bitmap.createBitmap(plusWidth, plusWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF); // color should be opaque
        int[] location = new int[4];

        Rect rect = getIconEffectiveVisibleArea(icon);

        // Slots 0 and 1 hold the content width and height; slots 2 and 3 hold the translation that
        // moves the box's top-left corner to the origin.
        location[0] = rect.right - rect.left;
        location[1] = rect.bottom - rect.top;
        location[2] = -rect.left;
        location[3] = -rect.top;

        // Squares the box around its content: for a box of 80x40 at (10,20), the translation
        // becomes (-10,0), which centres it vertically in an 80x80 square. A taller box is centred
        // horizontally instead, and its side becomes the height.
        if (location[0] > location[1]) {
            location[3] += (location[0] - location[1]) / 2;
        } else {
            location[2] += (location[1] - location[0]) / 2;
            location[0] = location[1];
        }

        int imageSize = plusWidth - 2 * stroke;
        // With a 100px side and a 2px stroke, imageSize is 96, and an 80px content square scales
        // by 1.2 to fill it exactly.
        float scale = imageSize * 1.0F / (location[0] * 1.0F);

        Bitmap scaledBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        scaledCanvas.setDrawFilter(paintFlagsDrawFilter);
        scaledCanvas.drawARGB(0, 0, 0, 0);
        Matrix matrix = new Matrix();

        // The translation is applied before the scale, so the offsets are in source-pixel units
        // and are scaled along with the content.
        matrix.postTranslate(location[2], location[3]);
        matrix.postScale(scale, scale);

        scaledCanvas.drawBitmap(icon, matrix, paint);

        // Draws the clip shape in opaque white, inset by the stroke on every side; its alpha
        // becomes the mask for the next draw.
        canvas.drawRoundRect(new RectF(stroke, stroke, plusWidth  - stroke , plusWidth - stroke), plusConner, plusConner, paint);

        // SRC_IN keeps the scaled icon only where the rounded rectangle was painted, so the
        // corners outside the shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, stroke, stroke, paint);
        if (isPlusIcon){
            Drawable mask = context.getResources().getDrawable(1896351551);
            mask.setBounds(0, 0, plusWidth, plusWidth);
            mask.draw(canvas);
        }

        return roundBitmap;
    }

    /**
     * Scans rows upward from the last row, checking each row's columns in mirrored pairs from the
     * centre outward, so the whole row is covered. Returns the first row that has a visible pixel,
     * or 0 when no row has one.
     */
    private static int getValidBottom(int[] colors, int width, int height) {
        int endY;
        int startX = width%2 == 0 ? width/2 - 1 : width/2;
        int rowIndex;
        for (endY = height -1; endY >=0; --endY) {
            rowIndex = endY * width;
            for (int x = startX; x >= 0; --x) {
                if (checkTransparency(colors[rowIndex + x]) || checkTransparency(colors[width - 1 - x + rowIndex])) {
                    return endY;
                }
            }
        }
        return 0;
    }


    /**
     * Scans columns from the left, checking each column's rows in mirrored pairs from the middle
     * outward. Returns the first column with a visible pixel, or width when none is found.
     */
    private static int getValidLeft(int[] colors, int width, int height) {
        int endX;
        int startY = height % 2 == 0 ? height / 2 - 1 : height / 2;
        int rowIndex;
        for (endX = 0; endX < width; ++endX) {
            for (int y = startY; y >= 0; --y) {
                rowIndex = y * width;
                if (checkTransparency(colors[rowIndex + endX]) || checkTransparency(colors[(height - 1 - y) * width + endX])) {
                    return endX;
                }
            }
        }
        return width;
    }

    /**
     * Same scan as getValidLeft but from the right edge inward, returning 0 when no column
     * qualifies.
     */
    private static int getValidRight(int[] colors, int width, int height) {
        int startY = height%2 == 0 ? height/2 - 1 : height/2;
        int rowIndex;
        for (int x = width-1; x >= 0; --x) {
            for (int y = startY; y >= 0; --y) {
                rowIndex = y * width;
                if (checkTransparency(colors[rowIndex + x]) || checkTransparency(colors[(height - 1 - y) * width + x])) {
                    return x;
                }
            }
        }
        return 0;
    }

    /**
     * For a width of 4, startX is 1 and the pairs are (1,2) then (0,3); for a width of 5, startX
     * is 2 and the pairs are (2,2), (1,3), (0,4), so every column of a row is tested. Returns
     * height when no row qualifies.
     */
    private static int getValidTop(int[] colors, int width, int height) {
        int endY;
        int startX = width % 2 == 0 ? width / 2 - 1 : width / 2;
        int rowIndex;
        for (endY = 0; endY < height; ++endY) {
            rowIndex = endY * width;
            for (int x = startX; x >= 0; --x) {
                if (checkTransparency(colors[rowIndex+x ]) || checkTransparency(colors[rowIndex+ width - 1 - x])) {
                    return endY;
                }
            }
        }
        return height;
    }

    /**
     * Blank input yields null instead of a hash; otherwise the text is hashed as UTF-8 bytes
     * through the byte overload.
     */
    public static String sha256EncryptStr(String text) {
        if (StringUtils5.isBlank(text)) {
            return null;
        }
        byte[] hash;
        try {
            hash = text.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            ImageLoaderLog.LOG.e(TAG, "can not getBytes");
            return null;
        }

        return sha256EncryptStr(hash);
    }

    /**
     * Any failure is logged and turned into null, so callers must handle null rather than an
     * exception.
     */
    public static String sha256EncryptStr(@NonNull byte[] hash) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(hash);
            hash = digest.digest();
            StringBuilder hexString = new StringBuilder(256);
            for (byte hashItem : hash) {
                // Formatter treats a negative byte as unsigned for %X, so -1 becomes "FF"; the 32
                // digest bytes give a 64-character uppercase string, and the ENGLISH locale keeps
                // the digits ASCII.
                hexString.append(String.format(Locale.ENGLISH, "%02X", hashItem));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:NoSuchAlgorithmException");
            return null;
        } catch (IllegalFormatException e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:IllegalFormatException");
            return null;
        } catch (Exception e) {
            ImageLoaderLog.LOG.e(TAG, "sha256EncryptStr error:Exception");
            return null;
        }
    }

}
