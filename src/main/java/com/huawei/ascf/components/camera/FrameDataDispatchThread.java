/*
 * Converts the newest camera preview frame into RGBA bytes and hands it to script listeners. run
 * takes the latest image from the ImageReader, and generateJsonData records its width and height.
 * getImageData turns the planes into a bitmap through an NV21 JPEG round trip, rotates it by the
 * sensor orientation and flattens it with bitmapToRgba. The string from
 * AscfQABridge.getBytesAddress for those bytes goes under "data", and the JSON is delivered to the
 * app service's "CameraFrameListen" listener. Each run handles at most one frame and closes any
 * image it acquired.
 */
package com.huawei.ascf.components.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameDataDispatchThread implements Runnable {

    private static final String TAG = "FrameDataDispatchThread";

    /**
     * Held weakly so a pending frame dispatch does not keep the app instance alive; if it has been
     * collected, the frame is still converted but not delivered.
     */
    private final WeakReference<AppInstance> instanceRef;
    private final ImageReader imageReader;

    public FrameDataDispatchThread(AppInstance instance, ImageReader imageReader) {
        this.instanceRef = new WeakReference<AppInstance>(instance);
        this.imageReader = imageReader;
    }

    /**
     * Needs at least three planes and returns null on fewer planes or when decoding runs out of
     * memory. Y is copied first, then V, then U, so the array is laid out as NV21 with V before U.
     * It is compressed to JPEG at quality 100 and decoded back, giving a bitmap in BitmapFactory's
     * default ARGB_8888 configuration.
     */
    private Bitmap imageToBitmap(Image image) {
        Image.Plane[] planes = image.getPlanes();

        if (planes.length < 3) {
            AscfTrace.e(TAG, "getImageData should have three plane");
            return null;
        }

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();


        // remaining() is read before any get, so each size counts that plane's bytes from its
        // current position.
        int ySize = yBuffer.remaining();
        int uSize = uBuffer.remaining();
        int vSize = vBuffer.remaining();


        byte[] nv21 = new byte[ySize + uSize + vSize];

        //向nv21字节数组添加y字节数据
        yBuffer.get(nv21, 0, ySize);

        //向nv21字节数组添加v字节数据
        vBuffer.get(nv21, ySize, vSize);
        //向nv21字节数组添加u字节数据
        uBuffer.get(nv21, ySize + vSize, uSize);

        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        //输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //压缩写入out
        yuvImage.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, out);
        //转数组
        byte[] imageBytes = out.toByteArray();

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (OutOfMemoryError e) {
            AscfTrace.e(TAG, "convertYUV420888ToBitmap decodeByteArray OutOfMemoryError");
        }
        return bitmap;
    }

    /**
     * Returns an empty array rather than null on every failure path, so callers can always read
     * its length.
     */
    private byte[] getImageData(Image image) {
        Bitmap bitmap = imageToBitmap(image);
        if (bitmap == null) {
            AscfTrace.e(TAG, "getImageData bitmap is null");
            return new byte[0];
        }

        Matrix matrix = new Matrix();
        // For example, with a sensor orientation of 90 a 640x480 frame becomes a 480x640 bitmap.
        matrix.postRotate(CameraTextureView.getMSensorOrientation());
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBitmap == null) {
            bitmap.recycle();
            AscfTrace.e(TAG, "getImageData rotatedBitmap is null");
            return new byte[0];
        }

        byte[] data = new byte[0];
        // createBitmap may hand back the source itself when no change is needed, so the source is
        // recycled only when a new bitmap was made.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        try {
            data = bitmapToRgba(rotatedBitmap);
            rotatedBitmap.recycle();
        } catch (OutOfMemoryError e) {
            AscfTrace.e(TAG, "bitmapToRgba exception:" + e.getMessage());
        }

        return data;
    }

    /**
     * Any config other than ARGB_8888 yields an empty array. Each packed ARGB int becomes four
     * bytes in R, G, B, A order, so the output is width*height*4 bytes; for example 0x80FF2010 is
     * written as 0xFF, 0x20, 0x10, 0x80.
     */
    public static byte[] bitmapToRgba(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            AscfTrace.e(TAG, "Bitmap must be in ARGB_8888 format");
            return new byte[0];
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        byte[] rgba = new byte[width * height * 4];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int index = 0;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgba[index] = (byte) ((color >> 16) & 0xFF);    // Red
            rgba[index + 1] = (byte) ((color >> 8) & 0xFF); // Green
            rgba[index + 2] = (byte) (color & 0xFF);        // Blue
            rgba[index + 3] = (byte) ((color >> 24) & 0xFF);// Alpha
            index += 4;
        }

        return rgba;
    }

    public JSONObject generateJsonData(Image image) {
        JSONObject json = new JSONObject();

        try {
            json.put("width", image.getWidth());
            json.put("height", image.getHeight());

            byte[] frame = getImageData(image);
            // The frame goes into the JSON as the string getBytesAddress returns, not as inline
            // bytes; an empty array from a failed conversion is passed the same way.
            String bytesAddress = AscfQABridge.getBytesAddress(frame);
            AscfTrace.i(TAG, "frame data length:" + frame.length);
            json.put("data", bytesAddress);
        } catch (JSONException e) {
            AscfTrace.w(TAG, "generateJsonData exception:" + e.getMessage());
        }

        return json;
    }

    @Override
    public void run() {
        // acquireLatestImage discards older queued frames, so a slow consumer only ever sees the
        // newest one; null means no frame is ready.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            JSONObject json = generateJsonData(image);
            AppInstance appInstance = instanceRef.get();
            if (appInstance != null) {
                CallbackListenerOption option = new CallbackListenerOption();
                option.setKeepAlive(true);
                appInstance.getAppService().callJsListenerWithObject("CameraFrameListen", json, option);
            }
        } finally {
            // Closing in finally returns the buffer to the reader even if conversion throws;
            // otherwise the reader's limited queue fills and it stops delivering frames.
            image.close();
        }
    }
}
