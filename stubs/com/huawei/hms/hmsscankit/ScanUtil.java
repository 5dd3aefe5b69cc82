// Stand-in for the scan kit's entry: decodes codes in bitmaps and draws codes with ZXing; camera scans open the stand-in screen.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScanUtil {
    /** The intent extra under which a scan screen hands back its HmsScan. */
    public static final String RESULT = "SCAN_RESULT";

    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(HmsScanBase.QRCODE_SCAN_TYPE, BarcodeFormat.QR_CODE);
        FORMATS.put(HmsScanBase.AZTEC_SCAN_TYPE, BarcodeFormat.AZTEC);
        FORMATS.put(HmsScanBase.DATAMATRIX_SCAN_TYPE, BarcodeFormat.DATA_MATRIX);
        FORMATS.put(HmsScanBase.PDF417_SCAN_TYPE, BarcodeFormat.PDF_417);
        FORMATS.put(HmsScanBase.CODE39_SCAN_TYPE, BarcodeFormat.CODE_39);
        FORMATS.put(HmsScanBase.CODE93_SCAN_TYPE, BarcodeFormat.CODE_93);
        FORMATS.put(HmsScanBase.CODE128_SCAN_TYPE, BarcodeFormat.CODE_128);
        FORMATS.put(HmsScanBase.EAN13_SCAN_TYPE, BarcodeFormat.EAN_13);
        FORMATS.put(HmsScanBase.EAN8_SCAN_TYPE, BarcodeFormat.EAN_8);
        FORMATS.put(HmsScanBase.ITF14_SCAN_TYPE, BarcodeFormat.ITF);
        FORMATS.put(HmsScanBase.UPCCODE_A_SCAN_TYPE, BarcodeFormat.UPC_A);
        FORMATS.put(HmsScanBase.UPCCODE_E_SCAN_TYPE, BarcodeFormat.UPC_E);
        FORMATS.put(HmsScanBase.CODABAR_SCAN_TYPE, BarcodeFormat.CODABAR);
    }

    private ScanUtil() {
    }

    /**
     * The options are ignored and 0 is always returned in this stub, and the screen it opens
     * cancels at once, whereas the scan kit's screen scans with the camera for the requested code
     * types.
     */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return 0;
    }

    /** The codes of the requested types found in the bitmap; empty when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<BarcodeFormat> wanted = new ArrayList<>();
        int mode = options == null ? HmsScanBase.ALL_SCAN_TYPE : options.mode;
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if ((mode & entry.getKey()) != 0) {
                wanted.add(entry.getValue());
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            String text = result.getText();
            return new HmsScan[] {new HmsScan(text, text.getBytes(StandardCharsets.UTF_8), typeOf(result.getBarcodeFormat()))};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }

    /** Draws the content as a code of the given type, black on white, with the option's logo in the middle. */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option)
        throws WriterException {
        BarcodeFormat format = FORMATS.get(type);
        if (format == null) {
            throw new WriterException("unsupported code type " + type);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The margin is fixed at one module here and the colors at black on white, where the scan
        // kit takes margin and colors from the option.
        hints.put(EncodeHintType.MARGIN, 1);
        if (option != null && format == BarcodeFormat.QR_CODE) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(option.errorCorrectionLevel.name()));
        }
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (option != null && option.logoBitmap != null) {
            Bitmap drawn = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(drawn).drawBitmap(option.logoBitmap, null, new Rect(left, top, left + side, top + side), null);
            return drawn;
        }
        return bitmap;
    }

    private static int typeOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) {
                return entry.getKey();
            }
        }
        return HmsScanBase.QRCODE_SCAN_TYPE;
    }
}
