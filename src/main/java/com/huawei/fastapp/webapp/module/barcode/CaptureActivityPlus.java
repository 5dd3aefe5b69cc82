/*
 * Extends a camera capture activity so a scan can be limited to chosen code families, and so a
 * picture picked by the user can also be decoded; the decoded text, format and raw bytes go back
 * to the caller. onIntentReceived turns the comma-separated "scan_code_types" extra into
 * barcodeFormats, which initCamera2 passes to the CaptureActivityHandler it creates. The filter
 * only applies if the intent is handled before that handler exists. Live results arrive in
 * onQRCodeResult and picked pictures in onActivityResult through PictureFetcher, and both end in
 * sendResult, which sets the result and finishes.
 */
package com.huawei.fastapp.webapp.module.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.qrcode.CaptureActivity;
import com.huawei.qrcode.decode.CaptureActivityHandler;
import com.huawei.qrcode.result.ResultHandlerFactory;
import com.huawei.qrcode.util.AppLog;
import com.huawei.qrcode.util.ResourceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;

public final class CaptureActivityPlus extends CaptureActivity {
    private static final String TAG = "CaptureActivityPlus";

    /**
     * Stays null when no known type was requested. It is handed unchanged to the
     * CaptureActivityHandler.
     */
    private ArrayList<BarcodeFormat> barcodeFormats = null;

    @Override
    protected void onIntentReceived(Intent intent) {
        String codeTypeString = intent.getStringExtra("scan_code_types");
        // Reset first so that a new intent without types does not keep an earlier filter.
        barcodeFormats = null;
        if (TextUtils.isEmpty(codeTypeString)) {
            return;
        }
        // The split does no trimming and matching is case-sensitive, so a token such as " qrcode"
        // with a space matches no case and is ignored. Repeated tokens only set the same flag
        // again.
        String[] types = codeTypeString.split(",");
        boolean isBarCode = false;
        boolean isQrcode = false;
        boolean isDataMatrix = false;
        boolean isPdf417 = false;
        for (String type : types) {
            switch (type) {
                case BarcodeModulePlus.SCAN_TYPE_BAR_CODE:
                    isBarCode = true;
                    break;
                case BarcodeModulePlus.SCAN_TYPE_QR_CODE:
                    isQrcode = true;
                    break;
                case "datamatrix":
                    isDataMatrix = true;
                    break;
                case BarcodeModulePlus.SCAN_TYPE_PDF:
                    isPdf417 = true;
                    break;
                default:
                    break;
            }
        }
        ArrayList<BarcodeFormat> scanTypes = new ArrayList<>();
        if (isBarCode) {
            // The one "bar code" type expands to this whole set of one-dimensional formats.
            scanTypes.addAll(EnumSet.of(BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF,
                    BarcodeFormat.CODABAR,
                    BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E,
                    BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14,
                    BarcodeFormat.RSS_EXPANDED));
        }
        if (isQrcode) {
            scanTypes.add(BarcodeFormat.QR_CODE);
        }
        if (isDataMatrix) {
            scanTypes.add(BarcodeFormat.DATA_MATRIX);
        }
        if (isPdf417) {
            scanTypes.add(BarcodeFormat.PDF_417);
        }
        // When every token is unknown, for example "foo,bar", the list is empty and barcodeFormats
        // stays null, just as with no extra at all.
        if (scanTypes.size() > 0) {
            this.barcodeFormats = scanTypes;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.info("CaptureActivity onActivityResult requestCode==" + requestCode
                + "resultCode===" + resultCode, false);
        // Only request code 12 with RESULT_OK is handled here; a cancelled pick or any other
        // request falls through with no action.
        if (12 == requestCode && resultCode == RESULT_OK) {
            // 弹出加载进度条
            showScanningProgress();
            // A missing intent is logged and no recognition is started.
            if (intent == null) {
                FastAppLog.error(TAG, "CaptureActivity intent is null");
                return;
            }

            Uri picUri = intent.getData();
            // Decoding runs on PictureFetcher's worker thread, and the callback arrives through
            // AsyncTask's onPostExecute on the UI thread, where the toast and finish take place.
            new PictureFetcher(CaptureActivityPlus.this).recognize(picUri,
                    new PictureFetcher.RecognitionCallback() {
                        @Override
                        public void onRecognized(Result result) {
                            dismissScanningProgress();
                            AppLog.info("CaptureActivity onQRCodeResult.", false);
                            // A missing or empty result shows a toast and keeps the activity open
                            // for another attempt; only a decoded text reaches sendResult and
                            // finishes.
                            if (result == null || TextUtils.isEmpty(result.getText())) {
                                Toast.makeText(getApplicationContext(),
                                        CaptureActivityPlus.this.getString(ResourceHelper.getStringId(
                                                CaptureActivityPlus.this, "scanqrcode_sdk_not_found_qrcode")), Toast.LENGTH_SHORT)
                                        .show();
                                AppLog.debug("CaptureActivity recognitionQrcodePicture fail.", false);
                            } else {
                                AppLog.debug("CaptureActivity recognitionQrcodePicture success.", false);
                                sendResult(result);
                            }
                        }
                    });

        }
    }

    /**
     * A null or empty result gives result code -3 with an empty intent. Otherwise the text, format
     * name, Base64 of the raw bytes (DEFAULT flag, so line breaks are included) and a fixed
     * "utf-8" charset are returned with RESULT_OK. Both branches finish the activity.
     */
    private void sendResult(Result result) {
        Intent intent = new Intent();
        if (result == null || TextUtils.isEmpty(result.getText())) {
            // Notify fail
            setResult(-3, intent);
        } else {
            String rawData = "";
            // The decoder may give no raw bytes, and then an empty string is sent instead.
            if (null != result.getRawBytes()) {
                rawData = Base64.encodeToString(result.getRawBytes(), Base64.DEFAULT);
            }
            // 成功
            intent.putExtra("SCAN_RESULT", result.getText());
            intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
            intent.putExtra("SCAN_RESULT_ROW_DATA", rawData);
            intent.putExtra("SCAN_RESULT_CHAR_SET", "utf-8");
            setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    /**
     * A non-null bitmap marks a live camera scan. createHandler serves only as a check: if it
     * throws, the code beeps when a beep manager exists, skips drawing result points, and still
     * returns the result.
     */
    @Override
    public void onQRCodeResult(Result result, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        boolean fromLiveScan = barcode != null;
        try {
            ResultHandlerFactory.createHandler(this, result);
        } catch (Exception e) {
            AppLog.error("CaptureActivity", e, false);
            if (beepManager != null) { // 直接播放音频和震动
                beepManager.playBeepSoundAndVibrate();
            }
            sendResult(result);
            return;
        }
        // The beep and the drawing of result points happen only for live scans, not for results
        // without a bitmap.
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            drawResultPoints(barcode, scaleFactor, result);
        }
        sendResult(result);
    }

    /**
     * A null holder throws. If the camera is already open, only the scan view is moved to the
     * current framing rect.
     */
    @Override
    protected void initCamera2(SurfaceHolder surfaceHolder) {
        AppLog.debug(TAG, "initCamera()");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // 如果摄像头已经打开，则只更新扫描区域
        if (cameraManager.isOpen()) {
            AppLog.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            setViewLocation(cameraManager.getFramingRect());
            return;
        }
        try {
            // 打开摄像头，绘制扫描区域
            cameraManager.openDriver(surfaceHolder);
            setViewLocation(cameraManager.getFramingRect());
            // The handler is created once and then reused, so barcodeFormats changes made after
            // the first successful open do not reach it.
            if (captureActivityHandler == null) {
                captureActivityHandler = new CaptureActivityHandler(CaptureActivityPlus.this, barcodeFormats, null, "utf-8", cameraManager);
            }
        } catch (IOException ioe) {
            AppLog.error(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            AppLog.error(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }
}
