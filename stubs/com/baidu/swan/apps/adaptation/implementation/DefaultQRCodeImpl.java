// Stand-in for the swan SDK's QR code maker (outside code): encodes with ZXing.
package com.baidu.swan.apps.adaptation.implementation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppQRCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class DefaultQRCodeImpl implements ISwanAppQRCode {
    @Override
    public Bitmap generateQRCode(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
