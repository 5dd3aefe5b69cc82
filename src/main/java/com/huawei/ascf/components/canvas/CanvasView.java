/*
 * Custom View that shows the output of a CanvasBitmapRender. Drawing commands pass through
 * dispatchCommands to the render. When the render reports a finished draw, the listener
 * invalidates the view on the UI thread. onDraw then clears an offscreen bitmap, lets the render
 * paint into it and copies the result onto the view's canvas. The render's size follows the
 * constructor arguments, onSizeChanged and resizeRender.
 */
package com.huawei.ascf.components.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;

import org.json.JSONObject;

public class CanvasView extends View {
    private static final String TAG = CanvasView.class.getSimpleName();

    private CanvasBitmapRender render = null;
    /**
     * The offscreen bitmap and the Canvas wrapping it are created lazily on the first onDraw and
     * are always replaced together in ensureBitmapSize.
     */
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private AppInstance appInstance;

    private CanvasBitmapRender.Listener renderListener = new CanvasBitmapRender.Listener() {
        @Override
        public void onDrawComplete() {
            // invalidate is routed through ThreadUtil.runOnUiThread so that it runs on the UI
            // thread, whichever thread reports completion.
            ThreadUtil.runOnUiThread(()->{
                invalidateView();
            });
        }

        private void invalidateView() {
            CanvasView.this.invalidate();
        }
    };

    public CanvasView(AppInstance appInstance, int width, int height) {
        super(appInstance.getContext());
        this.appInstance = appInstance;
        render = new CanvasBitmapRender(appInstance, renderListener);
        render.resetSize(width, height);
    }

    /**
     * Grows the bitmap but never shrinks it, and sizes under 1 become 1. When either dimension is
     * too small, the bitmap is recreated at exactly the requested size and its old contents are
     * lost: a 200x100 bitmap with a request of 150x120 becomes 150x120.
     */
    public void ensureBitmapSize(int width, int height) {
        // 确保宽高至少为 1
        width = width > 0 ? width : 1;
        height = height > 0 ? height : 1;

        // 如果 Bitmap 还没创建，直接创建
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            return;
        }

        // 如果已有 Bitmap 足够大，直接复用
        if (bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            return;
        }

        // 否则重新创建更大的 Bitmap
        bitmap.recycle();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void resizeRender(int width, int height) {
        if (render != null) {
            render.resetSize(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (render != null) {
            ensureBitmapSize(canvas.getWidth(), canvas.getHeight());
            // Cleared on every frame so that the render starts from a transparent surface.
            bitmap.eraseColor(Color.TRANSPARENT);
            // this.canvas is the offscreen canvas field, not the onDraw parameter that shadows it;
            // the render paints into the cleared bitmap before it is copied at 0, 0.
            render.updateBitmapToDevice(this.canvas);

            logBitmapInfo(bitmap);

            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            AscfTrace.e(TAG, "Draw error: render is null");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (render != null) {
            render.resetSize(w, h);
        }
    }

    public void logBitmapInfo(Bitmap bitmap) {
        if (bitmap == null) {
            AscfTrace.e("BitmapCheck", "Bitmap is null!");
            return;
        }
        if (bitmap.isRecycled()) {
            AscfTrace.e("BitmapCheck", "Bitmap is recycled!");
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            AscfTrace.e("BitmapCheck", "Bitmap size invalid: " + width + "x" + height);
            return;
        }
        // 简单采样第一个像素颜色
        int pixel = bitmap.getPixel(0, 0);
        // Unpacks the ARGB int: 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        int alpha = (pixel >> 24) & 0xFF;
        int red = (pixel >> 16) & 0xFF;
        int green = (pixel >> 8) & 0xFF;
        int blue = pixel & 0xFF;

        AscfTrace.d("BitmapCheck", "Top-left pixel: ARGB(" + alpha + ", " + red + ", "+ green + ", " + blue+ ")");
        AscfTrace.d("BitmapCheck", "Config: " + bitmap.getConfig());
        AscfTrace.d("BitmapCheck", "Memory: " + (bitmap.getByteCount() / 1024) + " KB");
    }

    /**
     * Returns the render's result. With no render it reports COMMON_ERROR through iCallback, which
     * must then be non-null, and returns null.
     */
    public JSONObject dispatchCommands(String method, String[] fontStyle, ICallback iCallback, Boolean deferred, JSONObject params) {
        if (render != null) {
            return render.handleRenderingCommands(method, fontStyle, iCallback, deferred, params);
        } else {
            iCallback.onFail(ErrorCode.COMMON_ERROR.createApiError(
                    String.format("canvas.%s -> Draw error: render is null", method)));
            return null;
        }
    }
}
