/*
 * Image helpers: asynchronous file decoding with a per-path cache of weakly held bitmaps, EXIF
 * orientation lookup, rotation, and a small Base64 PNG thumbnail. decodeAsync answers straight
 * from decodedBitmaps while the bitmap is still reachable. Otherwise it starts a BitmapDecodeTask,
 * which decodes on a background thread, stores a weak reference under the path, and then calls the
 * listener on the main thread. The degree returned by getImageDegree can be passed to rotateImage
 * to turn a photo upright.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>图片处理工具
 *
 */
public class BitmapUtils {
    public interface OnBitmapDecodedListener {
        /**
         * 返回解码后图片
         *
         * @param bitmap 解码后的图片
         * @param path   图片路径
         */
        void onBitmapDecoded(Bitmap bitmap, String path);
    }

    /**
     * Maps each path to a weakly held bitmap; once the garbage collector clears a bitmap, its
     * entry stays in the map and reads as a miss.
     */
    private static final Map<String, WeakReference<Bitmap>> decodedBitmaps = Collections.synchronizedMap(
            new HashMap<String, WeakReference<Bitmap>>());

    /**
     * 异步图片解码
     *
     * @param path     图片路径
     * @param listener 图片解码回调
     */
    public static void decodeAsync(String path, OnBitmapDecodedListener listener) {
        // A cache hit calls the listener at once on the caller's thread; a miss, including a
        // cleared reference, decodes the file again and calls back later.
        WeakReference<Bitmap> reference = decodedBitmaps.get(path);
        Bitmap bitmap = reference != null ? reference.get() : null;
        if (bitmap != null) {
            listener.onBitmapDecoded(bitmap, path);
        } else {
            BitmapDecodeTask task = new BitmapDecodeTask(path);
            task.setListener(listener);
            task.execute();
        }
    }

    /**
     * 将图片缩放为25x25的PNG后编码成Base64字符串
     *
     * @param context Context实例
     * @param bitmap  图片信息
     * @return 图片的Base64编码
     */
    public static String encodeThumbnail(Context context, Bitmap bitmap) {
        // A missing context, like a null bitmap, yields an empty string rather than null.
        if (context == null) {
            return "";
        }
        if (bitmap != null) {
            // Scales to a fixed 25x25 with filtering, whatever the aspect ratio, and then encodes
            // as PNG, which ignores the quality argument.
            Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, 25, 25, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        } else {
            return "";
        }
    }

    /**
     * 根据路径获取图片旋转角度
     *
     * @param path 图片路径
     * @return 旋转角度
     */
    public static int getImageDegree(String path) {
        // Maps the EXIF orientation to degrees: rotate-90 gives 90, rotate-180 gives 180 and
        // rotate-270 gives 270. Normal, flipped or transposed values give 0, and so does a file
        // that cannot be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            FastAppLog.info("orientation:" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            FastAppLog.error("getImageDegree IOException");
        }
        return degree;
    }

    /**
     * 将图片按照旋转角度旋转
     *
     * @param degree  旋转角度
     * @param bitmaps 图片
     * @return 旋转之后的图片
     */
    public static Bitmap rotateImage(int degree, Bitmap bitmaps) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // postRotate turns about the origin; createBitmap sizes its output to the rotated bounds,
        // so 90 or 270 degrees swaps width and height.
        matrix.postRotate(degree);
        // 创建新的图片
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmaps, 0, 0, bitmaps.getWidth(), bitmaps.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            FastAppLog.error("rotateImage out of memory");
        }

        // If rotation ran out of memory, the input is returned unchanged.
        if (result == null) {
            result = bitmaps;
        }

        // The input is recycled only when a new bitmap replaced it, so after a successful rotation
        // the caller must use the returned bitmap and not the original.
        if (bitmaps != result) {
            bitmaps.recycle();
        }

        return result;
    }

    /**
     * 图片解码任务
     */
    public static class BitmapDecodeTask extends AsyncTask<Void, Void, Bitmap> {
        private String path;

        private OnBitmapDecodedListener listener;

        /**
         * 构造方法
         *
         * @param path 图片路径
         */
        public BitmapDecodeTask(String path) {
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeFile(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread once decoding has finished.
            deliverResult(bitmap);

        }

        /**
         * 解码图片
         *
         * @param params 解码参数，不使用
         * @return 所解析的图片
         */
        protected Bitmap decodeFile(Void... params) {
            // Runs on the background thread. A failed decode stores a reference to null, which
            // later reads as a miss, and null is delivered to the listener.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            WeakReference<Bitmap> reference = new WeakReference<Bitmap>(bitmap);
            decodedBitmaps.put(path, reference);
            return bitmap;
        }

        /**
         * 返回图片解析结果
         *
         * @param bitmap 图片，传空表示解析失败
         */
        protected void deliverResult(Bitmap bitmap) {
            // Without a listener the decoded bitmap is only cached.
            if (listener != null) {
                listener.onBitmapDecoded(bitmap, path);
            }
        }

        public void setListener(OnBitmapDecodedListener listener) {
            this.listener = listener;
        }
    }
}
