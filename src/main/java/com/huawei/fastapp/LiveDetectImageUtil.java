package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * util class for Live detect functions
 *
 */
public class LiveDetectImageUtil {
    /**
     * root for temp image file name.
     */
    public static final String FILE_NAME_ROOT = "frisilent";

    /**
     * common prefix of temp image file name.
     */
    public static final String TEMP_FILE_PREFIX = "frisilent" + "_";
    public static final String LOG_TAG = "LiveDetectUtil";
    public static final String JPG_SUFFIX = ".jpg";

    /**
     * rotate bitmap to appropriate angle
     *
     * @param bitmap original bitmap
     * @param angle bitmap angle
     * @return bitmap after adjustment
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, final int angle) {
        Matrix matrix = new Matrix();
        // Pivots on the centre. For 90 or 270 degrees the result swaps dimensions, so 640x480
        // becomes 480x640.
        matrix.setRotate(angle, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        try {
            // Passing true for the filter argument smooths pixels for angles that are not
            // multiples of 90.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
            FastLogUtils.eF(LOG_TAG, "An exception occurred while adjusting Photo Rotation");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "adjust Photo Rotation error" + e.getMessage());
        }

        // On failure the unrotated input is returned, so callers cannot tell a failed rotation
        // from a successful one.
        return bitmap;
    }

    /**
     * delete temporary files under the specified folder.
     *
     * @param path specified folder to look for temporary files
     */
    public static void deleteTempFiles(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a readable directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Only names shaped like "frisilent_*.jpg" are removed. Other files and subfolders
            // stay, and delete results are ignored.
            if (file.exists() && name.startsWith(TEMP_FILE_PREFIX) && name.endsWith(JPG_SUFFIX)) {
                file.delete();
            }
        }
    }

    /**
     * save the bitmap as an image and recycle the bitmap
     *
     * @param bitmap a bitmap to be saved
     * @param path image save path
     */
    public static void saveBitmap(final Bitmap bitmap, final String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        File dstFile = new File(path);
        OutputStream outputStream = null;
        try {
            // the image is skipped only when the parent folders were created but the file could not be
            if (dstFile.exists() || !dstFile.getParentFile().mkdirs() || dstFile.createNewFile()) {
                // mkdirs returns false when the parent already exists, so an existing folder still
                // reaches this write.
                outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
                // Quality 100 is the highest JPEG setting. Whether compress succeeded is not
                // checked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (IOException exception) {
            // a failed write still recycles the bitmap
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    // ignore close failure
                }
            }
        }
        // Recycled on every path, even when nothing was written, so callers must not use the
        // bitmap after this call.
        bitmap.recycle();
    }
}
