/*
 * Handles one image from the ImageReader per run, in one of two modes chosen by the callback's
 * getScanMode. In scan mode the frame is repacked as NV21 by imageToNv21 and posted to the
 * handler, with width in arg1 and height in arg2. Otherwise plane 0 is read as JPEG bytes and
 * turned upright from its EXIF tag. It is then cropped to the component's proportions by
 * getCropRect and decodeRegion2, mirrored for a mirrored front camera, and written under a unique
 * name in the sandbox Camera folder. Results reach the caller through onSaveResult, and the
 * capture path sets the texture view's mPreviewReady back to true once handled.
 */
package com.huawei.ascf.components.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DateFormatterUtil;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Saves a JPEG {@link Image} into the specified {@link File}.
 */
class ImageSaver implements Runnable {

    private static final String TAG = "ImageSaver";

    /**
     * Receives the scan-mode frames; each message carries the width, the height and the NV21
     * bytes.
     */
    private final Handler handler;
    private AppInstance appInstance;
    private CameraTextureView cameraTextureView;

    private ImageSaverInterface saverCallback;
    private final ImageReader imageReader;

    /**
     * Creates an image saver.
     *
     * @param reader            image reader
     * @param appInstance       appInstance to find the container context
     * @param cameraTextureView camera texture view
     * @param callBack          call out for image saving status
     * @param handler           sending message
     */
    ImageSaver(ImageReader reader, AppInstance appInstance, CameraTextureView cameraTextureView, ImageSaverInterface callBack, Handler handler) {
        imageReader = reader;
        this.appInstance = appInstance;
        this.cameraTextureView = cameraTextureView;
        saverCallback = callBack;
        this.handler = handler;
    }

    /**
     * Convert EXIF orientation to degrees.
     *
     * @param exifOrientation exif orientation value.
     * @return degrees.
     */
    private static int exifOrientationToDegrees(int exifOrientation) {
        // Only the pure rotations map to degrees; flips, transposes, undefined and unknown values
        // all count as 0, so mirrored EXIF images are not rotated here.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Centres a crop whose size is the decoded JPEG scaled, per axis, by component size over the
     * texture view's measured size. For example, a 3000x4000 JPEG with ratios 1.0 and 0.75 gives a
     * 3000x3000 crop at x 0, y 500, that is Rect(0, 500, 3000, 3500). An offset stays 0 when the
     * scaled side is not smaller than the bitmap side. Empty or undecodable bytes give an empty
     * Rect.
     */
    private Rect getCropRect(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new Rect(0, 0, 0, 0);
        }

        float ratioWidth = saverCallback.getCameraComponentWidthCallBack() * 1.0f / cameraTextureView.measureWidth;
        float ratioHeight = saverCallback.getCameraComponentHeightCallBack() * 1.0f / cameraTextureView.measureHeight;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            AscfTrace.e(TAG, "getRect decodeByteArray OutOfMemoryError");
        }

        if (bitmap == null) {
            return new Rect(0, 0, 0, 0);
        }

        int jpegHeight = (int) (bitmap.getHeight() * ratioHeight);
        int jpegWidth = (int) (bitmap.getWidth() * ratioWidth);
        int x = 0;
        if (bitmap.getWidth() - jpegWidth > 0) {
            x = (bitmap.getWidth() - jpegWidth) / 2;
        }

        int y = 0;
        if (bitmap.getHeight() - jpegHeight > 0) {
            y = (bitmap.getHeight() - jpegHeight) / 2;
        }
        // l holds the right edge and r the bottom edge of the crop.
        int l = x + jpegWidth;
        int r = y + jpegHeight;
        return new Rect(x, y, l, r);
    }

    /**
     * Fallback when the EXIF data cannot be read: decodes only the bounds and returns 90 for a
     * landscape JPEG, 0 otherwise.
     */
    private static int getBoundsRotation(byte[] bytes) {
        // Read the jpeg dimensions
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);
        if (bitmapOptions.outWidth > bitmapOptions.outHeight) {
            return 90;
        } else {
            return 0;
        }
    }

    @Override
    public void run() {
        // acquireNextImage takes the oldest queued image; null means nothing is queued.
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            return;
        }

        // Without an app instance the image is released and nothing is reported to the callback.
        if (appInstance == null) {
            image.close();
            return;
        }
        if (saverCallback.getScanMode()) {
            CameraBaseTextureView cameraBaseTextureView = CameraView.getCameraTextureView();

            // Has been release, not in view, do not decode.
            if (cameraBaseTextureView == null || cameraBaseTextureView.mState == 0) {
                AscfTrace.e(TAG, "Camera has been release. Not decode.");
                image.close();
                return;
            }

            try {
                // cameraOpenLock is held across the conversion and the post, so this work does not
                // overlap other code that takes the same lock.
                cameraBaseTextureView.cameraOpenLock.acquire();
                byte[] dataNv21 = imageToNv21(image);
                Message msg = handler.obtainMessage();
                msg.arg1 = image.getWidth();
                msg.arg2 = image.getHeight();
                msg.obj = dataNv21;
                msg.sendToTarget();
                cameraBaseTextureView.cameraOpenLock.release();
            } catch (OutOfMemoryError | Exception e) {
                AscfTrace.e(TAG, "Cannot start scan code. out of memory exception.");
            }
            image.close();
        } else {
            Image.Plane[] planes;
            ByteBuffer buffer;
            Bitmap rotatedBitmap = null;
            planes = image.getPlanes();
            // Plane 0 is read as one complete encoded JPEG file.
            buffer = planes[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);

            int exifOrientation = readExifRotation(bytes);
            // A positive result means the pixels need turning; rotateJpeg re-encodes them upright,
            // and Bitmap.compress writes no EXIF orientation, so nothing later applies the
            // rotation a second time.
            if (exifOrientation > 0) {
                bytes = rotateJpeg(bytes, exifOrientation);
            }

            File fileDir = getSaveDir(appInstance.getContext());
            if (fileDir == null) {
                AscfTrace.w(TAG, "doSaveCameraForImage fileDir is null");
                image.close();
                saverCallback.onSaveResult(false, "invalid file path", 0, 0);
                cameraTextureView.mPreviewReady = true;
                return;
            }

            // Names resolve to the second, so a numeric suffix keeps captures in the same second apart.
            String baseFilePath = fileDir.getPath() + "/" + createFileName();
            String trueNewFilePath = baseFilePath + ".jpg";
            int fileSuffix = 1;
            // For example, if Camera_<time>.jpg exists the loop tries Camera_<time>_1.jpg, then
            // _2, and so on until a name is free.
            while (new File(trueNewFilePath).exists()) {
                trueNewFilePath = baseFilePath + "_" + fileSuffix + ".jpg";
                fileSuffix++;
            }
            AscfTrace.d(TAG, "True file path is :" + trueNewFilePath);
            File trueFile = new File(trueNewFilePath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = SandboxFileHelper.openOutputStream(trueFile);
                // The crop is computed on the already-rotated bytes so its proportions match the
                // upright image.
                rotatedBitmap = decodeRegion2(bytes, getCropRect(bytes));
                AscfTrace.d(TAG, "Current camera id = " + cameraTextureView.getCameraNum());
                // Mirroring applies only when the view asks for it and the camera number equals
                // CAMERA_FACING_FRONT.
                if (rotatedBitmap != null && cameraTextureView.getIsMirror() && cameraTextureView.getCameraNum() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Bitmap mirroredBitmap = mirrorBitmap(rotatedBitmap);
                    // createBitmap may return the same object, so the old bitmap is recycled only
                    // when a new one was made.
                    if (mirroredBitmap != rotatedBitmap) {
                        rotatedBitmap.recycle();
                    }
                    rotatedBitmap = mirroredBitmap;
                }

                if (rotatedBitmap != null) {
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, saverCallback.getCameraQuality(), fileOutputStream);
                    // The callback receives the sandbox form of the path and the size of the
                    // cropped, possibly mirrored, bitmap that was written.
                    saverCallback.onSaveResult(true, SandboxFileHelper.toSandboxPath(trueNewFilePath), rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                } else {
                    saverCallback.onSaveResult(false, "decode image failed", 0, 0);
                }
            } catch (IOException e) {
                saverCallback.onSaveResult(false, "invalid file path" + e.toString(), 0, 0);
            } finally {
                // The finally block releases the image, the bitmap and the stream on success and
                // on IOException alike.
                image.close();
                if (rotatedBitmap != null) {
                    rotatedBitmap.recycle();
                }
                IOUtil.closeQuietly(fileOutputStream);
            }
            cameraTextureView.mPreviewReady = true;
        }
    }

    /**
     * Repacks the image's crop into NV21: the full Y block, then V and U interleaved at half
     * resolution. The array holds width*height*bitsPerPixel/8 bytes; for a 4x2 crop at 12 bits per
     * pixel that is 12 bytes, with Y at 0-7, V at 8 and 10, and U at 9 and 11. Returns null on any
     * exception or out-of-memory error.
     */
    public static byte[] imageToNv21(Image image) {
        byte[] bytes = null;
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        try {
            bytes = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
            // Sized to the Y row stride and reused for every plane's strided rows.
            byte[] rowData = new byte[planes[0].getRowStride()];

            int channelOffset = 0;
            int outputStride = 1;
            for (int i = 0; i < planes.length; i++) {
                switch (i) {
                    case 0:
                        channelOffset = 0;
                        outputStride = 1;
                        break;
                    case 1:
                        // U starts one byte after the Y block and V at the Y block, both stepping
                        // by 2, which interleaves them as V,U pairs.
                        channelOffset = width * height + 1;
                        outputStride = 2;
                        break;
                    case 2:
                        channelOffset = width * height;
                        outputStride = 2;
                        break;
                    default:
                        AscfTrace.d(TAG, "other case");
                        break;
                }
                ByteBuffer buffer = planes[i].getBuffer();
                int rowStride = planes[i].getRowStride();
                int pixelStride = planes[i].getPixelStride();
                // Chroma planes are subsampled by 2 in both directions, so their width, height and
                // crop offsets are halved.
                int shift = (i == 0) ? 0 : 1;
                int w = width >> shift;
                int h = height >> shift;
                ((Buffer) buffer).position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
                for (int row = 0; row < h; row++) {
                    int length;
                    // Tightly packed rows going to a tightly packed output are copied in one bulk
                    // get.
                    if (pixelStride == 1 && outputStride == 1) {
                        length = w;
                        buffer.get(bytes, channelOffset, length);
                        channelOffset += length;
                    } else {
                        // Reads only up to the last needed sample, (w-1)*pixelStride+1 bytes; for
                        // w 320 and pixel stride 2 that is 639, so the final row does not run past
                        // the buffer end.
                        length = (w - 1) * pixelStride + 1;
                        buffer.get(rowData, 0, length);
                        for (int col = 0; col < w; col++) {
                            bytes[channelOffset] = rowData[col * pixelStride];
                            channelOffset += outputStride;
                        }
                    }
                    // Skips the row padding to reach the next row, except after the last row,
                    // where the buffer may end right after the data.
                    if (row < h - 1) {
                        ((Buffer) buffer).position(buffer.position() + rowStride - length);
                    }
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            AscfTrace.e(TAG, "Create nv21 failed. exception = " + e.toString());
            return null;
        }
        return bytes;
    }

    /**
     * Retrieve the JPEG orientation from the specified byte array
     */
    private static int readExifRotation(@NonNull byte[] data) {
        if (data.length == 0) {
            return 0;
        }

        // Returns degrees from the EXIF orientation tag, with a missing tag treated as normal,
        // which gives 0.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        try {
            int orientation = new ExifInterface(byteArrayInputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return exifOrientationToDegrees(orientation);
        } catch (IOException e) {
            AscfTrace.e(TAG, e.getMessage());
        } finally {
            IOUtil.closeQuietly(byteArrayInputStream);
        }

        // Reached only when ExifInterface throws IOException.
        return getBoundsRotation(data);
    }

    /**
     * Turns the JPEG by the given degrees and re-encodes it at the callback's quality; returns the
     * input unchanged if decoding fails or memory runs out.
     */
    private byte[] rotateJpeg(byte[] bytes, int degrees) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return bytes;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // mapRect gives the bounds of the rotated image; a 4000x3000 image turned 90 degrees
            // about (2000, 1500) maps to left 500, top -500, 3000 wide and 4000 tall.
            matrix.mapRect(rect);

            Bitmap tempBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), bitmap.getConfig());
            Canvas canvas = new Canvas(tempBitmap);
            Paint paint = new Paint();
            // Shifting by the negative bounds origin moves the rotated image to the new bitmap's
            // top-left; in the example the canvas shifts by (-500, 500).
            canvas.translate(-rect.left, -rect.top);
            canvas.drawBitmap(bitmap, matrix, paint);
            bitmap.recycle();

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, saverCallback.getCameraQuality(), output);
            byte[] result = output.toByteArray();
            output.close();
            tempBitmap.recycle();
            return result;
        } catch (OutOfMemoryError | IOException e) {
            AscfTrace.e(TAG, "getSourceBitMap failed. exception = " + e.getMessage());
            return bytes;
        }
    }

    /**
     * Flip the bitmap horizontally
     */
    private Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x flips the image horizontally; createBitmap places the flipped result
        // back at the origin.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the fileDir, where newFile can be saved.
     * Returns {@code null} if no file directories are found.
     * Checks access to the files and folders, creates a folder.
     */
    private File getSaveDir(Context context) {
        // The public Pictures path only decides whether saving goes ahead. The returned folder is
        // Camera under the sandbox root, created if absent, and null is returned when either step
        // fails.
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        String path = null;
        if (externalStoragePublicDirectory != null) {
            path = externalStoragePublicDirectory.getPath();
        }
        if (path == null) {
            AscfTrace.w(TAG, "Failed get external path.");
            return null;
        }
        // The root directory string and "Camera" are joined with no separator added between them.
        File file = new File(SandboxFileHelper.getRootDir() + "Camera");
        if (!file.exists() && !file.mkdirs()) {
            AscfTrace.w(TAG, "create dir failed.");
            return null;
        }
        return file;
    }

    private String createFileName() {
        // A timestamp to the second with the literal prefix Camera_, formatted in the default
        // locale.
        return DateFormatterUtil.formatCurrentDate("'Camera'_yyyyMMdd_HHmmss", Locale.getDefault());
    }

    /**
     * Decodes only the given region of the JPEG, then copies it to a bitmap of the rect's size.
     * Returns null when the stream cannot be read or the rect is rejected, for example an empty or
     * out-of-bounds rect, and run reports that as a decode failure.
     */
    private Bitmap decodeRegion2(byte[] data, Rect rect) {
        Bitmap region = null;
        Bitmap dst = null;
        ByteArrayInputStream is = null;
        BitmapRegionDecoder decoder = null;
        try {
            is = new ByteArrayInputStream(data);
            decoder = BitmapRegionDecoder.newInstance(is, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            region = decoder.decodeRegion(rect, options);
            // createBitmap may return region itself, which is why region is recycled below only
            // when it differs from dst.
            dst = Bitmap.createBitmap(region, 0, 0, rect.width(), rect.height(), null, true);
        } catch (IOException | IllegalArgumentException e) {
            AscfTrace.e(TAG, "have an exception:" + e.toString());
        } finally {
            if (dst != region && region != null) {
                region.recycle();
            }
            if (decoder != null) {
                decoder.recycle();
            }
            IOUtil.closeQuietly(is);
        }
        return dst;
    }
}
