/*
 * Encodes a URL as a 200x200 QR code with ZXing, draws it pixel by pixel into a bitmap and saves
 * it as a PNG in a temporary folder. The file uri goes to PictureFetcher.recognize with a callback
 * that stores the result in an AtomicReference. The test then polls that reference while idling
 * the main looper, so a result posted back to the UI thread is delivered, and checks the decoded
 * text.
 */
package com.huawei.fastapp.webapp.module.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Barcode: a picture chosen from the album (PictureFetcher.recognize, as CaptureActivityPlus calls it) is decoded
 * off the UI thread and its code handed back on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureFetcherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recognizesQrCodeInPicture() throws Exception {
        // Keeps the QR code at the same 200x200 size as the bitmap, so each matrix cell maps to
        // one pixel.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/page?id=7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A set cell is drawn black, an empty one white; native graphics mode is what
                // makes setPixel and compress produce a real image.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AtomicReference<Result> got = new AtomicReference<>();
        // The result lands in got only once the callback has been run on the main looper.
        new PictureFetcher(RuntimeEnvironment.getApplication()).recognize(Uri.fromFile(file), got::set);
        long end = System.currentTimeMillis() + 30000L;
        // Up to 30 seconds: each round sleeps 50 ms for the background decode, then idles the main
        // looper to run the posted callback.
        while (got.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(got.get());
        assertEquals("https://example.com/page?id=7", got.get().getText());
        assertTrue(file.delete());
    }
}
