/*
 * Finds the most frequent color in a bitmap on a background queue and hands it to a subclass,
 * which maps it to a theme color and reports it through listener. handlePic stores the listener
 * and queues a PickSuckColorRun. The task scales large bitmaps to 200x200, drops pure white, black
 * and gray pixels, counts the rest in a map and picks the highest count. bitmapToColor runs under
 * the instance lock with listener set to the task's own, so each report goes to the listener that
 * queued it.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchBlock;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchQueue;
import com.huawei.appgallery.aguikit.widget.util.AgUikitDispatchWorkQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsPicSuckColor {
    private static final int PIC_TRANS_SIZE = 4096;

    private static final int PIC_SIZE = 400;

    private static final int PIC_DEFAULT_COLOR = 0xFFEBEBEB; // -1315861

    private static final int PIC_WIDTH = 200;

    private static final String TAG = "AbsPicSuckColor";

    protected IBackListener listener;

    private Bitmap createNewBitmap(Bitmap bitmap) {
        // Allocation bytes divided by 4096. At 400 or more, about 1.6 MB (e.g. 640x640 at 4 bytes
        // per pixel), the bitmap is resized to 200x200 without keeping its aspect ratio.
        int picSize = getBitmapSize(bitmap) / PIC_TRANS_SIZE;
        if (picSize >= PIC_SIZE) {
            return Bitmap.createScaledBitmap(bitmap, PIC_WIDTH, PIC_WIDTH, true);
        }
        return bitmap;
    }

    public ArrayList<Integer> extractTotalPixels(Bitmap bitmap) {
        int w = bitmap.getWidth(); // bitmap宽度
        int h = bitmap.getHeight(); // bitmap 高度
        int size = w * h;
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int color;
        int red;
        int green;
        int blue;
        ArrayList<Integer> pixelsArray = new ArrayList<>();
        for (int pixel : pixels) {
            // Alpha is dropped: each pixel is rebuilt as opaque RGB, so colors that differ only in
            // alpha count as one.
            red = 0xFF & (pixel >> 16);
            green = 0xFF & (pixel >> 8);
            blue = 0xFF & pixel;
            color = Color.rgb(red, green, blue);
            // Only exact matches are excluded; near-white or near-black pixels are still counted.
            if ( color != Color.WHITE && color != Color.BLACK && color != Color.GRAY) {
                pixelsArray.add(color);
            }
        }
        return pixelsArray;
    }

    public int getPicturePixel(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return PIC_DEFAULT_COLOR;
        }
        bitmap = createNewBitmap(bitmap);
        ArrayList<Integer> pixels;
        try {
            pixels = extractTotalPixels(bitmap);
        } catch (OutOfMemoryError error) {
            AGUiKitLog.LOG.e(TAG, "getPicturePixel oom error:");
            return PIC_DEFAULT_COLOR;
        }
        HashMap<Integer, Integer> map = new HashMap<>();
        int value;
        for (int color : pixels) {
            if (map.containsKey(color)) {
                value = map.get(color);
                map.put(color, ++value);
            } else {
                map.put(color, 1);
            }
        }
        int count = 0;
        // If every pixel was filtered out, the map is empty and 0 (transparent black) is returned,
        // not PIC_DEFAULT_COLOR.
        int maxcolor = 0;
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int curCount = entry.getValue();
            // Strict comparison keeps the first entry reached among ties, and HashMap iteration
            // order decides which entry that is.
            if (count < curCount) {
                count = curCount;
                maxcolor = entry.getKey();
            }
        }
        AGUiKitLog.LOG.i(TAG, "getPicturePixel color:" + maxcolor + ";count:" + count);
        return maxcolor;
    }

    private int getBitmapSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Subclasses call onSuccess through this field on the worker thread. Each task sets the field
     * to its own listener while it reports its color.
     */
    public void handlePic(Bitmap bitmap, IBackListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        AgUikitDispatchQueue.GLOBAL.async(AgUikitDispatchWorkQueue.DispatchQoS.CONCURRENT, new PickSuckColorRun(bitmap, listener));
    }

    public abstract void bitmapToColor(int color);

    /**
     * Returns the hue, saturation and value of color; subclasses test for hue 0, which covers
     * every gray.
     */
    public float[] isBWGColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    public class PickSuckColorRun implements AgUikitDispatchBlock {

        private Bitmap bitmap;

        private IBackListener listener;

        public PickSuckColorRun(Bitmap bitmap, IBackListener listener) {
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        public void run() {
            int color =getPicturePixel(bitmap);
            synchronized (AbsPicSuckColor.this) {
                AbsPicSuckColor.this.listener = listener;
                bitmapToColor(color);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
        }
    }
}
