package com.huawei.hiai.pdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.util.Optional;

/**
 * Bitmap操作相关工具类
 *
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final int ORIGIN_COORDINATES_X = 0;

    private static final int ORIGIN_COORDINATES_Y = 0;

    private BitmapUtil() {
    }

    /**
     * 将位图转换为字节流
     *
     * @param bitmap 原生Bitmap
     * @param quality 压缩比率
     * @return 字节流
     */
    public static byte[] convertBitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Null or recycled input gives an empty array rather than null, so callers can test for
        // length 0.
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "convertBitmapToByte, bitmap is null or recycled");
            return new byte[0];
        }
        // Quality goes unchanged to Bitmap.compress, which expects 0 to 100. JPEG output carries
        // no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * 裁剪Bitmap
     *
     * @param bitmap 原生Bitmap
     * @param startX 裁剪起始点位置的x坐标
     * @param startY 裁剪起始点位置的y坐标
     * @param width 裁剪的长度
     * @param height 裁剪的宽度
     * @return 指定区域大小的Bitmap
     */
    public static Optional<Bitmap> cropBitmap(Bitmap bitmap, int startX, int startY, int width, int height) {
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "cropBitmap, bitmap is null or recycled");
            return Optional.empty();
        }
        // The start point must lie inside the bitmap. The size is not checked here; it is clipped
        // below.
        if (startX < ORIGIN_COORDINATES_X || startX >= bitmap.getWidth()) {
            HiAILog.e(TAG, "The startX and startY are incorrect");
            return Optional.empty();
        }
        if (startY < ORIGIN_COORDINATES_Y || startY >= bitmap.getHeight()) {
            HiAILog.e(TAG, "The startY and startY are incorrect");
            return Optional.empty();
        }
        // A region running past the right or bottom edge is clipped to it. On a 100-pixel-wide
        // bitmap, startX 80 with width 50 gives resultWidth 20.
        int resultWidth = startX + width > bitmap.getWidth() ? bitmap.getWidth() - startX : width;
        int resultHeight = startY + height > bitmap.getHeight() ? bitmap.getHeight() - startY : height;
        return Optional.ofNullable(Bitmap.createBitmap(bitmap, startX, startY, resultWidth, resultHeight));
    }

    /**
     * 检查Bitmap是否有效
     *
     * @param bitmap 原生Bitmap
     * @return true表示有效，false表示无效
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            HiAILog.e(TAG, "isBitmapValid, bitmap is null or recycled");
            return false;
        }
        return true;
    }

    /**
     * 释放Bitmap资源
     *
     * @param bitmap 原生Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            HiAILog.e(TAG, "recycledBitmap, bitmap is null or recycled");
            return;
        }
        bitmap.recycle();
    }

    /**
     * 修改Bitmap大小
     *
     * @param bitmap 原生Bitmap
     * @param requiredWidth 需要的宽
     * @param requiredHeight 需要的高
     * @return 修改后的Bitmap图像
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int requiredWidth, int requiredHeight) {
        // Filtering is off, so scaling samples nearest pixels.
        return Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, false);
    }

    /**
     * 图片旋转
     *
     * @param bitmap bitmap对象
     * @param rotateDegree 旋转角度
     * @return 新图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        // Zero rotation returns the same instance and recycles nothing.
        if (rotateDegree == 0) {
            return bitmap;
        }

        if (!isBitmapValid(bitmap)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The source bitmap is recycled once the rotated copy exists, so callers must use only the
        // returned bitmap afterwards.
        if (rotateBitmap != bitmap) {
            recycleBitmap(bitmap);
        }
        return rotateBitmap;
    }

    /**
     * 修改Bitmap大小
     *
     * @param bitmap 原生Bitmap
     * @param requiredWidth 需要的宽
     * @param requiredHeight 需要的高
     * @param config 修改后的配置
     * @return 修改后的Bitmap图像
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int requiredWidth, int requiredHeight, Bitmap.Config config) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, false);
        // The scaled result is converted to the config; the input bitmap is not changed.
        Bitmap resizedBitmap = scaledBitmap.copy(config, true);
        return resizedBitmap;
    }
}
