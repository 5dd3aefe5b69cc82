package com.huawei.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.qrcode.CaptureActivity;
import com.huawei.qrcode.camera.CameraManager2;
import com.huawei.qrcode.util.AppLog;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Drives the scan: asks the camera for a preview frame, decodes it with ZXing on a decode thread
 * and, on the main thread, either asks for the next frame or hands the found code to the
 * activity's onQRCodeResult with a thumbnail of the scanned area. Scanning starts when the handler
 * is built and ends with quit().
 */
public final class CaptureActivityHandler extends Handler {
    private static final String TAG = "CaptureActivityHandler";

    private static final int MSG_DECODE = 1;

    private static final int MSG_DECODE_SUCCEEDED = 2;

    private static final int MSG_DECODE_FAILED = 3;

    private static final String BARCODE_BITMAP = "barcode_bitmap";

    private static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private final CaptureActivity activity;

    private final CameraManager2 cameraManager;

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    private final HandlerThread decodeThread = new HandlerThread("DecodeThread");

    private final Handler decodeHandler;

    private boolean running = true;

    /**
     * @param decodeFormats the formats to look for; null or empty for all that ZXing reads
     * @param baseHints further decode hints, or null
     * @param characterSet the character set of the code's text, or null
     */
    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
        Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager2 cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == MSG_DECODE_SUCCEEDED) {
            running = false;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle.getParcelable(BARCODE_BITMAP);
            activity.onQRCodeResult((Result) message.obj, barcode, bundle.getFloat(BARCODE_SCALED_FACTOR, 1.0f));
        } else if (message.what == MSG_DECODE_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Stops scanning: the decode thread ends and pending results are dropped.
     */
    public void quit() {
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            AppLog.info(TAG, "quit interrupted");
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                multiFormatReader.reset();
            }
        }
        if (rawResult == null) {
            sendEmptyMessage(MSG_DECODE_FAILED);
            return;
        }
        Message message = obtainMessage(MSG_DECODE_SUCCEEDED, rawResult);
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        int thumbnailHeight = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, thumbnailWidth, 0, 0, thumbnailWidth, thumbnailHeight);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BARCODE_BITMAP, bitmap);
        bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        message.setData(bundle);
        message.sendToTarget();
    }
}
