package com.huawei.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scanner, previews into the given surface, drives the torch and
 * gives the on-screen framing rectangle (a centered square, 5/8 of the screen's shorter side).
 * The scanner is held in portrait, so the preview is turned by 90 degrees on screen and each
 * preview frame is turned the same way before it is decoded.
 */
public final class CameraManager2 {
    private static final int FRAME_RATIO_NUMERATOR = 5;
    private static final int FRAME_RATIO_DENOMINATOR = 8;

    private static final int PORTRAIT_ROTATION = 90;

    private final Context context;

    private Camera camera;

    private Rect framingRect;

    private boolean torchOn;

    public CameraManager2(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera and starts its preview into the holder's surface.
     *
     * @throws IOException when no camera opens or the surface is refused
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("No camera to open");
            }
            camera = opened;
        }
        camera.setDisplayOrientation(PORTRAIT_ROTATION);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            torchOn = false;
        }
    }

    /**
     * The scan window in screen pixels, or null while the camera is closed.
     */
    public synchronized Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * FRAME_RATIO_NUMERATOR
                    / FRAME_RATIO_DENOMINATOR;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * Hands the next preview frame to the handler as message {@code message}: arg1 and arg2 are
     * the frame's width and height, obj its NV21 bytes. Nothing is sent while the camera is closed.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * The part of a preview frame that lies under the framing rect, turned upright: the frame's
     * luminance rows are turned by 90 degrees clockwise, then the framing rect is scaled from
     * screen pixels to the turned frame. Null while the camera is closed.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int left = rect.left * height / metrics.widthPixels;
        int top = rect.top * width / metrics.heightPixels;
        int cropWidth = rect.width() * height / metrics.widthPixels;
        int cropHeight = rect.height() * width / metrics.heightPixels;
        return new PlanarYUVLuminanceSource(upright, height, width, left, top, cropWidth, cropHeight, false);
    }

    public synchronized boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized boolean isTorchOn() {
        return torchOn;
    }

    /**
     * Switches the torch; nothing happens while the camera is closed or has no torch.
     */
    public synchronized void setTorch(boolean on) {
        if (on == torchOn || !isFlashSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        torchOn = on;
    }
}
