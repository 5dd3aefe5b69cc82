/*
 * Decodes, re-encodes and reshapes bitmaps. It reads image bounds without pixels, converts Base64
 * to a bitmap, turns a bitmap into a Base64 thumbnail, writes bitmaps to plain or sandbox files,
 * and masks icons with rounded corners. The two compress entry points decode the source and pass
 * the bitmap with its decode options to compressBitmap, which picks the output format from the
 * detected MIME type, chooses the output stream and recycles the bitmap. getRoundIconFromBase64
 * chains base64ToBitmap into getRoundBitmapForAppIcon with default sizing. Decode failures and
 * out-of-memory errors come back as null or false.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BitmapUtil
 */
public class BitmapUtil {
    /**
     * Get bitmap Option
     *
     * @param path file path
     * @return Options
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are filled and no
        // pixel memory is allocated; the decode returns null, and that value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * base64 to bitmap
     *
     * @param base64 base64
     * @return Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        if (base64 != null) {
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are valid Base64 but not an image,
                // so callers must handle null even for non-null input.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            } catch (IllegalArgumentException e) {
                AscfTrace.e("BitmapUtil", "IllegalArgumentException: bad base-64");
                return null;
            } catch (OutOfMemoryError error) {
                AscfTrace.e("BitmapUtil", "stringToBitmap decodeByteArray OutOfMemoryError");
                return null;
            }
        }
        return bitmap;
    }

    /**
     * save bitmap as png
     *
     * @param bitmap source bitmap
     * @param file   target file
     * @return success or fail
     */
    public static boolean saveAsPng(@NonNull Bitmap bitmap, @NonNull File file) {
        FileOutputStream output = null;
        try {
            if (file instanceof SandboxFile) {
                output = new SandboxFileOutputStream((SandboxFile) file);
            } else {
                output = new FileOutputStream(file);
            }
            // PNG is lossless, so the encoder ignores the quality value 100. The bitmap is not
            // recycled here, unlike in compressBitmap, so it stays with the caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.closeQuietly(output);
        }
        return true;
    }

    /**
     * 对图片文件进行压缩
     *
     * @param path    源图片文件路径
     * @param quality 压缩质量值（0~100），100代表原图（对bmp和png不生效），0代表压缩到最小
     * @param dst     压缩后文件存储文件对象
     * @return 是否压缩成功并存储成功
     */
    public static boolean compressFile(String path, int quality, File dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Full pixels are decoded, and options.outMimeType is still filled, which lets
        // compressBitmap keep the source format.
        options.inJustDecodeBounds = false;
        try {
            // A missing or undecodable file gives a null bitmap, which compressBitmap turns into
            // false.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return compressBitmap(bitmap, options, quality, dst);
        } catch (OutOfMemoryError e) {
            AscfTrace.e("BitmapUtil", "compress decodeFile OutOfMemoryError");
            return false;
        }
    }

    /**
     * 对图片流进行压缩
     *
     * @param inputStream 源图片文件流
     * @param quality     压缩质量值（0~100），100代表原图（对bmp和png不生效），0代表压缩到最小
     * @param dst         压缩后文件存储文件对象
     * @return 是否压缩成功并存储成功
     */
    public static boolean compressStream(InputStream inputStream, int quality, File dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // On OutOfMemoryError the bitmap stays null, so the call below returns false. The
            // input stream is not closed in this method.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            AscfTrace.e("BitmapUtil", "compress decodeStream OutOfMemoryError");
        }
        return compressBitmap(bitmap, options, quality, dst);
    }

    /**
     * 对图片文件进行压缩
     *
     * @param bitmap  输入的bitmap
     * @param opts    BitMap Factory decode 配置
     * @param quality 压缩质量值（0~100），100代表原图（对bmp和png不生效），0代表压缩到最小
     * @param dst     压缩后文件存储文件对象
     * @return 是否压缩成功并存储成功
     */
    private static boolean compressBitmap(Bitmap bitmap, @Nullable BitmapFactory.Options opts,
                                          int quality, File dst) {
        if (bitmap == null) {
            return false;
        }
        // JPEG is used for null options, a missing MIME type and any type other than WebP or PNG,
        // so a GIF or BMP source is written as JPEG.
        Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
        if (opts != null && opts.outMimeType != null) {
            final String type = opts.outMimeType;
            if (type.equals("image/webp")) {
                outputFormat = Bitmap.CompressFormat.WEBP;
            } else if (type.equals("image/png")) {
                outputFormat = Bitmap.CompressFormat.PNG;
            } else {
                outputFormat = Bitmap.CompressFormat.JPEG;
            }
        }
        OutputStream outputStream = null;
        try {
            if (dst instanceof SandboxFile) {
                outputStream = new SandboxFileOutputStream((SandboxFile) dst);
            } else if (SandboxFileHelper.isSandboxFile(dst)) {
                outputStream = new SandboxFileOutputStream(SandboxFile.fromFile(dst));
            } else {
                outputStream = new FileOutputStream(dst);
            }
            // The encoder ignores the quality value for PNG; for JPEG and WEBP, 0 gives the
            // smallest output and 100 the highest quality.
            bitmap.compress(outputFormat, quality, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            AscfTrace.e("BitmapUtil", "compress quality error, file not found");
            return false;
        } catch (IOException e) {
            AscfTrace.e("BitmapUtil", "compress quality error, msg: " + e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(outputStream);
            // The bitmap is recycled on every path after the null check, including failures, so
            // callers must not use it after this call.
            bitmap.recycle();
        }
        return true;
    }

    /**
     * 将原始bitmap转换为根据缩略图大小缩放的缩略图并转换base64
     *
     * @param context 上下文
     * @param bitmap  要处理的bitmap
     * @return String
     */
    public static String bitmapToBase64Thumbnail(Context context, Bitmap bitmap) {
        if (context == null) {
            // context is only checked, never used; a null context or a null bitmap both yield an
            // empty string.
            return "";
        }
        String base64Thumbnail = "";
        if (bitmap != null) {
            // The thumbnail is always 25x25 with filtering, whatever the source's aspect ratio,
            // and Base64.DEFAULT inserts line breaks into the longer output.
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 25, 25, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            base64Thumbnail = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return base64Thumbnail;
    }

    /**
     * 获取圆角图标
     *
     * @param contex            Context
     * @param base64StringIcons base64格式原始icon
     * @return Bitmap
     */
    public static Bitmap getRoundIconFromBase64(Context contex, String base64StringIcons) {
        Bitmap bitmapIcons = base64ToBitmap(base64StringIcons);
        // The -1 size and corner values select the defaults in getRoundBitmapForAppIcon, and style
        // 102 selects the 28 dp corner. A bad Base64 string gives a null bitmap and therefore a
        // null result.
        return getRoundBitmapForAppIcon(contex, bitmapIcons, -1, -1, 102);
    }

    /**
     * Masks sourceBitmap into a new ARGB_8888 bitmap of the same size with rounded corners and
     * leaves the source untouched. An iconSize of -1 means the system app icon size, and a
     * cornerDegree of -1 means the radius is picked by style.
     */
    public static Bitmap getRoundBitmapForAppIcon(Context context, Bitmap sourceBitmap,
                                                  int iconSize, float cornerDegree, int style) {
        final float rt = -1;
        if (context == null) {
            return null;
        }
        if (sourceBitmap == null) {
            return null;
        }
        int cornerIncreaseBase = sourceBitmap.getWidth();
        if (cornerIncreaseBase == 0) {
            return null;
        }
        int standardIconSize;
        if (iconSize != -1) {
            standardIconSize = iconSize;
        } else {
            // app_icon_size is read in pixels; if it is 0 the bitmap width is used instead, which
            // makes the later scaling factor 1.
            standardIconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
            if (standardIconSize == 0) {
                standardIconSize = cornerIncreaseBase;
            }
        }
        if (Float.compare(cornerDegree, rt) == 0) {
            if (style == 101) {
                cornerDegree = 8;
            } else {
                cornerDegree = 28;
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 28 at density 3.0 gives 84.5, which truncates to
        // 84.
        int cornerRadius = (int) (cornerDegree * density + 0.5);
        if (iconSize != -1) {
            AscfTrace.d("BitmapUtil", "getRoundBitmapForAppIcon:"
                    + ",iconSize:" + iconSize + ",cornerDegree:" + cornerDegree
                    + ",standardIconSize:" + standardIconSize + ",cornerRadius:" + cornerRadius);
        }
        // Scales the radius from the standard icon size to this bitmap's width. Multiplying before
        // dividing keeps integer precision: 84 * 192 / 144 = 112 for a 192-px bitmap against a
        // 144-px standard size.
        cornerRadius = cornerRadius * cornerIncreaseBase / standardIconSize;

        Bitmap output = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // The rounded rectangle drawn first is the mask; SRC_IN then keeps source pixels only
        // where the mask is opaque, so the corners end up transparent.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return output;
    }
}
