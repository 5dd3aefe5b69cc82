package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image processing tool class.
 */
public class BitmapUtil2 {
    public static final String TAG = "BitmapUtil";
    /**
     * Large corner radius Corner radius of the application icon
     */
    public static final float CORNER_DEGREE_LARGE = 28.0f;

    /**
     * Minor corner radius
     */
    public static final float CORNER_DEGREE_SMALL = 8.0f;

    /**
     * Use the icon of the small corner radius
     */
    public static final int ICON_TYPE_SMALL_CORNER = 101;

    /**
     * Converts the bitmap, scaled to the base icon size, to a PNG Base64 string.
     *
     * @param mContext         The context
     * @param compressedBitmap Bitmap to be encoded
     * @return String
     */
    public static String encodeToBase64(Context mContext, final Bitmap compressedBitmap) {
        // A null context or bitmap gives an empty string, not null.
        if (mContext == null) {
            return "";
        }
        if (compressedBitmap == null) {
            return "";
        }
        int dimension = (int) mContext.getResources().getDimension(R.dimen.host_base_icon);
        int width = compressedBitmap.getWidth();
        int height = compressedBitmap.getHeight();
        Bitmap bm;
        // A bitmap already at the square base size is encoded as is. Any other bitmap is scaled to
        // dimension×dimension, which stretches non-square input.
        if (width == dimension && height == dimension) {
            bm = compressedBitmap;
        } else {
            bm = Bitmap.createScaledBitmap(compressedBitmap, dimension, dimension, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. Flag 0 is Base64.DEFAULT, which
        // wraps lines.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        return Base64.encodeToString(bitmapByte, 0);
    }

    /**
     * Creates a rounded application icon from a Base64 image.
     *
     * @param base64Icon Image of the Base64 encoding
     * @param iconType   Application Type
     * @return Image
     */
    public static Bitmap createAppIcon(Context ctx, final String base64Icon, final int iconType) {
        // -1, -1 selects the system icon size and a radius chosen by iconType.
        return createRoundBitmap(ctx, decodeBase64(base64Icon), -1, -1, iconType);
    }

    /**
     * Round image generation
     *
     * @param ctx           The context
     * @param bitmap        Original image
     * @param specifiedSize If the specifiedSize is -1, the system app icon size is used for calculation. Otherwise the specifiedSize is used
     * @param cornerDegree  If the cornerDegree is -1, the application type decides the size of the corner. Otherwise the cornerDegree is used
     * @param iconType      Application type
     * @return Image
     */
    public static Bitmap createRoundBitmap(Context ctx,
                                           final Bitmap bitmap, int specifiedSize, float cornerDegree, final int iconType) {
        if (ctx == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Only the width is used, so the bitmap is treated as square.
        int dim = bitmap.getWidth();
        if (dim == 0) {
            return null;
        }
        int iconSize;
        if (specifiedSize != -1) {
            iconSize = specifiedSize;
        } else {
            iconSize = (int) ctx.getResources().getDimension(android.R.dimen.app_icon_size);
            // Falling back to the bitmap width makes the later ratio 1 and keeps the divisor
            // non-zero.
            if (iconSize == 0) {
                iconSize = dim;
            }
        }
        if (Float.compare(cornerDegree, -1.0f) == 0) {
            if (iconType == ICON_TYPE_SMALL_CORNER) {
                cornerDegree = CORNER_DEGREE_SMALL;
            } else {
                cornerDegree = CORNER_DEGREE_LARGE;
            }
        }
        Resources r = ctx.getResources();
        // Converts dp to px, rounding half up. Example: 28 dp at density 3.0 gives 84.5, which
        // becomes 84.
        int px = (int) (cornerDegree * (r.getDisplayMetrics().density) + 0.5);
        if (specifiedSize != -1) {
            new StringBuilder().append("getRoundBitmapForAppIcon:")
                    .append(",iconSize:").append(specifiedSize)
                    .append(",cornerDegree:").append(cornerDegree)
                    .append(",standardIconSize:").append(iconSize)
                    .append(",cornerRadius:").append(px);
        }
        // Rescales the radius from icon size to bitmap width. Example: 84 px for a 144 px icon on
        // a 288-wide bitmap gives 168. Multiplying before dividing limits integer truncation.
        px = px * dim / iconSize;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded mask is drawn first. SRC_IN then keeps bitmap pixels only where the mask is
        // opaque, which cuts the corners.
        canvas.drawRoundRect(rectF, px, px, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Decode the Base 64 string into Bitmap
     *
     * @param data Base64 String data
     * @return Bitmap image
     */
    public static Bitmap decodeBase64(final String data) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                bitmap = null;
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
