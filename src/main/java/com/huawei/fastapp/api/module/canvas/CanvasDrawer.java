/*
 * Replays recorded canvas commands onto an Android Canvas, and exports the canvas view to a PNG,
 * JPEG or PDF file in a cache folder, reporting the result through a JS callback. Each command
 * gets the drawer through setCanvasCallback and draws on currentCanvas with the shared fill and
 * stroke paints, whose state save and restore push and pop. When a batch holds a
 * composite-operation command, drawing goes to an off-screen layer bitmap, while an overlay bitmap
 * is blended into that layer with the chosen Porter-Duff mode, and the layer is then drawn onto
 * the parent canvas. Export runs from handleExport, which clamps the requested region and options,
 * to exportImage. exportImage either rasterises the recorded commands into a bitmap and compresses
 * or wraps it, or replays them as vector drawing into a PDF page with a fresh drawer.
 */
package com.huawei.fastapp.api.module.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.CanvasHost;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.SetGlobalCompositeOperationCommand;
import com.huawei.fastapp.api.view.canvas.CanvasViewHolder;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * canvas holder
 *
 */
public class CanvasDrawer {
    public static final String LOG_TAG = "CanvasDrawHolder";

    /**
     * Compared case-insensitively against the requested file type to choose between the PDF paths
     * and the bitmap path.
     */
    public static final String PDF_TYPE = "pdf";

    /**
     * Page number handed to PdfDocument for the single page that each PDF export writes.
     */
    public static final int FIRST_PAGE_NUMBER = 1;

    /**
     * 当前绘制的画布，混合模式下会切换为图层画布
     */
    public Canvas currentCanvas = null;

    public QASDKInstance instance;


    // 混合模式等会需要一个Layer
    public Bitmap layerBitmap;
    /**
     * Canvas over layerBitmap; it is created and dropped together with the bitmap, so the two are
     * null or non-null together.
     */
    public Canvas layerCanvas;

    // 混合模式等会需要一个overlay层实现自己正确绘制
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;


    // globalcompositeOperation
    public Paint layerPaint;

    public static final int DEFAULT_TEXT_SIZE = 10;

    /************************画笔路径相关begin*****************************/

    // 线条宽度
    public int lineWidth = 5;
    // 缓存状态,用于save restore
    public Stack<DrawState> stateStack = new Stack<>();

    /**
     * Current path, cleared by reset; the path commands build on it outside this class.
     */
    public Path path = new Path();
    public float lastX = 0;// 记录组件的当前画笔X坐标
    public float lastY = 0;// 记录组件的当前画笔Y坐标

    /**
     * Both paints are shared by every command in a batch; save copies them into a DrawState and
     * restore copies them back.
     */
    public Paint fillPaint;
    public Paint strokePaint;

    public int fillColor;

    public int strokeColor;

    /**
     * Alpha in the 0 to 255 range, 255 meaning fully opaque, as initPaints and DrawState set it.
     */
    public int globalAlpha;

    // text baseline code set by CanvasAttrSetter (CanvasModule.setTextBaseline), read by TextDrawOperation
    public int textAlign;

    /************************画笔路径相关end*****************************/

    public Bitmap sourceBitmap = null;
    /**
     * Freed by recycleBitmaps together with the other cached bitmaps.
     */
    public Bitmap tempBitmap = null;
    public Canvas tempCanvas = null;

    /**
     * Its size bounds every export, and its parent must be a CanvasViewHolder, because exportImage
     * casts it to one.
     */
    public final View view;

    public int layerDepth = 0;
    /**
     * Set by drawOperations for the current batch and checked by drawOverlay, so blending happens
     * only while layers are active.
     */
    public boolean hasLayer = false;

    // 图片矩阵，globalCompositeOperation等图层混合操作需要
    public final Matrix matrix = new Matrix();

    /**
     * Supplies the recorded command list for export and says whether the commands can be replayed
     * straight into a PDF.
     */
    public CanvasModule.SnapshotSource delegate;

    /**
     * Paints are built at once, because they need the instance to convert sizes to pixels.
     */
    public CanvasDrawer(QASDKInstance sdkInstance, View view) {
        this.instance = sdkInstance;
        this.view = view;
        initPaints();
    }

    /**
     * Restores default drawing state: black, opaque, line width 5, anti-aliased fill and stroke
     * paints.
     */
    public final void initPaints() {
        globalAlpha = 255;
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        lineWidth = 5;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width and the text size below are given in design units and converted to real
        // pixels for this instance, so they scale with the screen.
        strokePaint.setStrokeWidth(QAViewUtils.getRealPxByWidth(instance,1));
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        float textSize = QAViewUtils.getRealPxByWidth(instance, DEFAULT_TEXT_SIZE);
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
    }

    /**
     * Clears path, transform, save stack and layer flags, but keeps the layer and overlay bitmaps
     * so prepareLayers can reuse them. layerPaint becomes null, so prepareLayers must run before
     * setCompositeOperation or drawOverlay is used again.
     */
    public void reset() {
        currentCanvas = null;
        stateStack.clear();
        path.reset();
        lastX = 0;
        lastY = 0;
        layerDepth = 0;
        hasLayer = false;
        matrix.reset();
        layerPaint = null;
        initPaints();
    }

    public void setDelegate(CanvasModule.SnapshotSource snapshotSource) {
        this.delegate = snapshotSource;
    }

    /**
     * The fields keep pointing at the recycled bitmaps. exportPdf calls this on its temporary
     * drawer once that drawer's last use is over.
     */
    public void recycleBitmaps() {
        // 释放当前缓存bitmap
        if(sourceBitmap!=null){
            sourceBitmap.recycle();
        }
        if(layerBitmap!=null){
            layerBitmap.recycle();
        }
        if(overlayBitmap!=null){
            overlayBitmap.recycle();
        }
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
    }

    // 坐标转换画布开始点
    public final int resolveX(int start, int totalWidth, JSONObject params) {
        // Start stays at the given value unless "x" is present. Example: with totalWidth 100, a
        // converted x of 30 stays 30, while 120 or -5 falls back to 0.
        int x = start;
        if (params.containsKey("x")) {
            float defaultX = QAUtils.getFloat(params.get("x"), 0f);
            x = (int) QAViewUtils.getRealPxByWidth(instance, defaultX);
            if (x < 0 || x >= totalWidth) {
                x = 0;
            }
        }

        return x;
    }

    // 坐标转换画布开始点
    public final int resolveY(int start, int totalHeight, JSONObject params) {
        int y = start;
        if (params.containsKey("y")) {
            float defaultY = QAUtils.getFloat(params.get("y"), 0f);
            y = (int) QAViewUtils.getRealPxByWidth(instance, defaultY);
            if (y < 0 || y >= totalHeight) {
                y = 0;
            }
        }

        return y;
    }

    // width
    public final int resolveWidth(int x, int totalWidth, int srcWidth, JSONObject params){
        // With no "width" the region runs to the right edge. Example: x 30 and totalWidth 100 give
        // 70, and a converted 90 is clipped to 70. Zero or negative results pass through here and
        // are rejected in handleExport.
        int width = totalWidth - x;
        if (params.containsKey("width")) {
            float defaultW = QAUtils.getFloat(params.get("width"), (float) srcWidth);
            width = (int) QAViewUtils.getRealPxByWidth(instance, defaultW);
            if (width > totalWidth - x) {
                width = totalWidth - x;
            }
        }

        return width;
    }
    // height
    public final int resolveHeight(int y, int totalHeight, int srcHeight, JSONObject params){
        // Works like resolveWidth, against the bottom edge and the y start.
        int height = totalHeight - y;
        if (params.containsKey("height")) {
            float defaultH = QAUtils.getFloat(params.get("height"), (float) srcHeight);
            height = (int) QAViewUtils.getRealPxByWidth(instance, defaultH);
            if (height > totalHeight - y) {
                height = totalHeight - y;
            }
        }

        return height;
    }

    /**
     * A missing key keeps the default, and a value that can't be read becomes 1. Only values in
     * (0, 1] are kept: 0.8 stays, while 0, 1.5 or NaN become 1, since the negated comparisons also
     * reject NaN.
     */
    public final float getQuality(float defaultValue, JSONObject params) {
        float quality = defaultValue;
        if (params.containsKey("quality")) {
            quality = QAUtils.getFloat(params.get("quality"), 1f);
            if (!(quality > 0) || !(quality <= 1)) {
                quality = 1f;
            }
        }

        return quality;
    }

    /**
     * Only jpg and pdf survive, matched in any case and keeping their case, so "JPG" stays "JPG".
     * Any other given value, such as "bmp", becomes "png".
     */
    public final String getFileType(String defaultValue, JSONObject params) {
        String fileType = defaultValue;
        if (params.containsKey("fileType")) {
            fileType = QAUtils.getString(params.get("fileType"), defaultValue);

            if (!(fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("pdf"))) {
                fileType = "png";
            }
        }

        return fileType;
    }

    /**
     * Only "png" chooses PNG. Every other type, jpg included, is written as JPEG. qualityRatio is
     * 0 to 100 and PNG ignores it.
     */
    public final boolean compressBitmap(String fileType, Bitmap bitmap, FileOutputStream stream, int qualityRatio) {
        if (fileType.equalsIgnoreCase("png")) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, qualityRatio, stream);
        }
        return bitmap.compress(Bitmap.CompressFormat.JPEG, qualityRatio, stream);
    }

    /**
     * 保存画布状态
     */
    public void save() {
        // Paint.set copies the attributes, so later changes to the live paints leave the saved
        // snapshot as it was. The path, the transform and the layer state are not saved.
        DrawState state = new DrawState();
        state.alpha = globalAlpha;
        state.fillColor = fillColor;
        state.strokeColor = strokeColor;
        state.lineWidth = lineWidth;
        state.fillPaint.set(fillPaint);
        state.strokePaint.set(strokePaint);
        stateStack.push(state);
    }

    /**
     * 恢复画布状态
     */
    public void restore() {
        // A restore with nothing saved does nothing.
        if (stateStack.size() < 1) {
            return;
        }
        DrawState state = stateStack.pop();
        lineWidth = state.lineWidth;
        fillPaint.set(state.fillPaint);
        strokePaint.set(state.strokePaint);
        fillColor = state.fillColor;
        strokeColor = state.strokeColor;
        globalAlpha = state.alpha;
    }

    /**
     * A single composite-operation command anywhere in the list switches the whole batch to
     * layered drawing. currentCanvas must already hold the target canvas, since it becomes the
     * parent that the finished layer is drawn onto.
     */
    public void drawOperations(List<CanvasHost> operations) {
        boolean containsLayer = false;
        for (CanvasHost host : operations) {
            if (host instanceof SetGlobalCompositeOperationCommand) {
                // 检测是否包含混合
                containsLayer = true;
                break;
            }
        }
        final Canvas parent = currentCanvas;

        hasLayer = containsLayer;

        // With no blending, the layer bitmaps are freed and each command draws straight onto
        // currentCanvas, in list order.
        if (!containsLayer) {
            // 不包含混合层
            recycleLayer();
            recycleOverlay();
            for (CanvasHost operation : operations) {
                operation.setCanvasCallback(this);
            }
            return;
        }

        // 创建画板图层
        prepareLayers(parent);

        // 后面命令用图层画笔
        if (layerCanvas != null) {
            // If the layer bitmap could not be allocated, commands fall back to drawing on the
            // parent directly.
            currentCanvas = layerCanvas;
        }

        for (CanvasHost operation : operations) {
            operation.setCanvasCallback(this);
        }

        // Composites the layer, with everything the commands drew and blended, onto the parent at
        // the origin with no paint.
        if (layerBitmap != null) {
            parent.drawBitmap(layerBitmap, 0, 0, null);
        }

    }

    /**
     * With null params the whole view is exported at its own size as PNG with quality 1. Example:
     * a 400x300 view with converted x 100 and width 200, and destWidth 100, gives source rect
     * 100..300 scaled to half its size.
     */
    public void handleExport(ExportRequest exportRequest) {
        int srcWidth = view.getWidth();
        int srcHeight = view.getHeight();

        int x = 0;
        int y = 0;
        int width = srcWidth;
        int height = srcHeight;
        String fileType = "png";
        float quality = 1f;
        int destWidth = srcWidth;
        int destHeight = srcHeight;
        if (exportRequest.params != null) {
            // 开始x坐标
            x = resolveX(x, srcWidth, exportRequest.params);
            // 开始y坐标
            y = resolveY(y, srcHeight, exportRequest.params);
            // 截取宽
            width = resolveWidth(x, srcWidth, width, exportRequest.params);
            // 截取高度
            height = resolveHeight(y, srcHeight, height, exportRequest.params);

            // Catches non-positive sizes from params, such as a width that converts to 0 or less.
            if (width <= 0 || height <= 0) {
                exportRequest.callback.invoke(Result.builder().fail("Invalid width or height param"));
                return;
            }

            // destWidth is not limited to the view size; the final drawBitmap scales the source
            // rect to whatever destination is given.
            if (exportRequest.params.containsKey("destWidth")) {
                float defaultW = QAUtils.getFloat(exportRequest.params.get("destWidth"), (float) srcWidth);
                destWidth = (int) QAViewUtils.getRealPxByWidth(instance, defaultW);
            }

            if (exportRequest.params.containsKey("destHeight")) {
                // If destHeight can't be read, it falls back to the already converted destWidth
                // value, which is then converted again.
                float defaultH = QAUtils.getFloat(exportRequest.params.get("destHeight"), (float) destWidth);
                destHeight = (int) QAViewUtils.getRealPxByWidth(instance, defaultH);
            }

            fileType = getFileType(fileType, exportRequest.params);
            // image质量
            quality = getQuality(quality, exportRequest.params);

            if (destWidth <= 0 || destHeight <= 0) {
                exportRequest.callback.invoke(Result.builder().fail("Invalid destWidth or destHeight param"));
                return;
            }

        }

        // 输出图片
        exportImage(exportRequest.fileName, x, y, width, height, destWidth, destHeight, exportRequest.callback, fileType, quality);
    }

    /**
     * Only the PDF branch below reports its own failure here. createTempFile and exportBitmapImage
     * invoke the failing callback themselves, so on a false or null result this method only
     * returns.
     */
    public final void exportImage(String packageName, int x, int y, int width, int height, int destWidth, int destHeight,
                             JSCallback callback, String fileType, float quality) {
        Rect srcRect = new Rect(x, y, x + width, y + height);
        Rect dstRect = new Rect(0, 0, destWidth, destHeight);
        CanvasViewHolder viewHolder = (CanvasViewHolder) view.getParent();
        // The packageName argument is the export file name from the request and becomes the middle
        // part of the file name.
        File tempFilePath = createTempFile(packageName, fileType, callback);
        if (tempFilePath == null) {
            return;
        }
        boolean result = false;
        // The bitmap path also covers PDF when vector replay isn't available; the rendered bitmap
        // is then wrapped in a PDF page.
        if (isDirectDraw(fileType)) {
            result = exportBitmapImage(viewHolder, tempFilePath, fileType, srcRect, dstRect, quality, callback);
        } else {
            result = exportPdf(viewHolder, tempFilePath, srcRect, dstRect);
            if (!result) {
                callback.invoke(Result.builder().fail("Save failed"));
            }
        }

        if (result) {
            callbackFileUri(tempFilePath, callback);
        }
    }

    public final boolean isDirectDraw(String fileType) {
        // 如果是其他格式图片，或者pdf但不支持绘制到pdf，则直接绘制图片
        return !fileType.equalsIgnoreCase(PDF_TYPE)
            || delegate == null
            || !delegate.canSnapshotToPdf();
    }

    /**
     * Replays the commands on a fresh drawer with default paints and an empty save stack, so what
     * the on-screen drawer holds in its paints doesn't leak into the file. The page has the view's
     * size.
     */
    public final boolean exportPdf(CanvasViewHolder viewHolder, File tempFilePath, Rect srcRect, Rect dstRect) {
        List<CanvasHost> memoList2 = delegate.getMemoList2();
        // An empty recording gives false, and exportImage then reports a failure.
        if (memoList2.isEmpty()) {
            return false;
        }

        PdfDocument pdfDocument = new PdfDocument();
        // The page has the view's size; the transform below moves the selected region to the page
        // origin and scales it to the destination size.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(view.getWidth(), view.getHeight(), FIRST_PAGE_NUMBER).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        CanvasDrawer drawer = new CanvasDrawer(instance, view);
        drawer.currentCanvas = canvas;

        // Example: source (50,40,250,190), 200x150, to a 100x75 destination gives ratios 0.5,
        // clipX 25 and clipY 20. After the translate and scale, view point (50,40) lands at (0,0).
        float xRatio = dstRect.width() * 1.0F / srcRect.width();
        float yRatio = dstRect.height() * 1.0F / srcRect.height();
        float clipX = srcRect.left * xRatio;
        float clipY = srcRect.top * yRatio;

        // The clip is set after the translate and before the scale, so it is in unscaled
        // coordinates and maps to the page rect from (0,0) to the destination size.
        canvas.translate(-clipX, -clipY);
        canvas.clipRect(clipX, clipY, clipX + dstRect.width(), clipY + dstRect.height());
        canvas.scale(xRatio, yRatio);

        drawBackground(viewHolder, canvas, dstRect.width(), dstRect.height());

        // Each host draws on the temporary drawer's currentCanvas, which is the page canvas.
        // Commands that blend create layers on that drawer.
        for (CanvasHost host : memoList2) {
            host.setCanvasCallback(drawer);
        }

        // The page must be finished before writeTo. Both the temporary drawer's bitmaps and the
        // document are released in finally, whether the write succeeds or fails.
        pdfDocument.finishPage(page);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFilePath);
            pdfDocument.writeTo(fos);
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    // ignored
                }
            }
            drawer.recycleBitmaps();
            pdfDocument.close();
        }
        return true;
    }

    /**
     * The path is made canonical first; if that fails, the export fails even though the file was
     * written.
     */
    public final void callbackFileUri(File tempFilePath, JSCallback callback) {
        boolean success = true;
        String fileString = null;
        try {
            fileString = tempFilePath.getCanonicalPath();
        } catch (IOException e) {
            success = false;
        }
        if (success) {
            JSONObject ret = new JSONObject();
            // Both keys carry the same URI.
            ret.put("uri", toFileUri(fileString));
            ret.put("tempFilePath", toFileUri(fileString));
            callback.invoke(Result.builder().success(ret));
        } else {
            callback.invoke(Result.builder().fail("Get file path failed"));
        }
    }

    /**
     * Turns the canonical path into the bridge's internal URI; for any other instance type it
     * returns an empty string.
     */
    public final String toFileUri(String canonicalPath) {
        if (instance instanceof FastSDKInstance) {
            return FileUtils2.toInternalUri(((FastSDKInstance) instance).getNativeBridge(), canonicalPath);
        }
        return "";
    }

    /**
     * Draws the commands at view size into an intermediate bitmap, then copies the source rect
     * into a bitmap of the destination size over the background. Each failure invokes the callback
     * and returns false.
     */
    public final boolean exportBitmapImage(CanvasViewHolder viewHolder, File destFile, String fileType, Rect srcRect, Rect dstRect, float quality, JSCallback callback) {
        Bitmap viewBitmap = null;
        // 创建一个中间bitmap
        try {
            // ARGB_8888 keeps transparency. An OutOfMemoryError leaves the bitmap null, and the
            // check below reports that.
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            //don't print error
        }
        if (viewBitmap == null) {
            callback.invoke(Result.builder().fail("Failed to create bitmap"));
            return false;
        }
        // canvas图象
        Canvas bitmapCanvas = new Canvas(viewBitmap);
        // 创建bitmap
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            //don't print error
        }

        if (bitmap == null) {
            callback.invoke(Result.builder().fail("Failed to create bitmap"));
            return false;
        }
        // canvas图象
        Canvas canvas = new Canvas(bitmap);
        // The background is drawn on the destination bitmap first, so the command output copied in
        // next lands on top of it.
        drawBackground(viewHolder, canvas, dstRect.width(), dstRect.height());

        // 绘制到中间bitmap
        currentCanvas = bitmapCanvas;
        // Replays the commands into viewBitmap, because currentCanvas was just pointed at
        // bitmapCanvas. After this, currentCanvas stays on that canvas or on a layer canvas.
        drawOperations(delegate.getMemoList2());

        // 从中间bitmap选择
        canvas.drawBitmap(viewBitmap, srcRect, dstRect, null);
        // Raster PDF path: writeBitmapToPdf deletes the file when writing fails, so the file's
        // presence is the only success signal here.
        if (fileType.equalsIgnoreCase(PDF_TYPE)) {
            writeBitmapToPdf(bitmap, destFile);
            viewBitmap.recycle();
            bitmap.recycle();
            if (!destFile.exists()) {
                callback.invoke(Result.builder().fail("Save failed"));
                return false;
            }
            return true;
        }

        // FileOutputStream truncates an existing file, so the target doesn't need to be deleted
        // first.
        FileOutputStream out = null;
        try {
            // 创建目标文件，标准做法是删除后创建，但是FileOutputStream write又不用出现文件已存在
            out = new FileOutputStream(destFile);
            // 当指定的格式为PNG时，表示tempFilePath的扩展名应该为png，否则tempFilePath的扩展名应该为jpg或jpeg
            int ratio = (int) (100 * quality);
            // Quality 0.8 gives a ratio of 80; the cast truncates toward zero.
            if (!compressBitmap(fileType, bitmap, out, ratio)) {
                callback.invoke(Result.builder().fail("Save failed"));
                return false;
            }
            out.flush();
        } catch (IOException ex) {
            callback.invoke(Result.builder().fail("Save failed"));
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioException) {
                //ignored exception
            }
        }
        // These two bitmaps are recycled on success and on the PDF path only; the failure returns
        // above skip this.
        viewBitmap.recycle();
        bitmap.recycle();
        return true;
    }

    /**
     * Needs a FastSDKInstance to find storage; any other instance fails with "Failed to get file
     * directory". Example name: package "com.example.app", file name "shot" and time 1000 give
     * "com.example.app-shot-1000.png".
     */
    public final File createTempFile(String packageName, String fileType, JSCallback callback) {
        File fileStorageDir = null;
        if (instance instanceof FastSDKInstance) {
            fileStorageDir = getCacheDirectory(((FastSDKInstance) instance).getNativeBridge());
        }

        if (fileStorageDir == null) {
            callback.invoke(Result.builder().fail("Failed to get file directory"));
            return null;
        }

        String fileStorePath = getCanonicalDirectory(callback, fileStorageDir);
        if (fileStorePath == null) {
            return null;
        }

        return new File(fileStorePath, instance.getPackageName() + "-" + packageName
            + "-" + System.currentTimeMillis() + "." + fileType);
    }

    /**
     * Resolves the directory to a canonical path. A failed or empty result invokes the failing
     * callback and returns null, so callers only check for null.
     */
    @Nullable
    public final String getCanonicalDirectory(JSCallback callback, File fileStorageDir) {
        String fileStorePath = null;
        try {
            fileStorePath = fileStorageDir.getCanonicalPath();
        } catch (IOException e) {
            // ignored
        }
        if (TextUtils.isEmpty(fileStorePath)) {
            callback.invoke(Result.builder().fail("Failed to get file directory"));
            return null;
        }
        return fileStorePath;
    }

    /**
     * Uses a "canvas" subfolder of the bridge's storage directory and creates it if needed. It
     * returns null when the folder is missing and can't be created.
     */
    public final File getCacheDirectory(FilePathResolver fileDirProvider) {
        String storageDir = FileUtils2.canonicalize(fileDirProvider.getStorageDir().getAbsolutePath());
        storageDir = storageDir + File.separator;
        if (TextUtils.isEmpty(storageDir)) {
            return null;
        }
        File dir = new File(storageDir, "canvas");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public void writeBitmapToPdf(Bitmap bitmap, File destFile) {
        PdfDocument pdfDocument = new PdfDocument();
        // One page exactly the bitmap's size, with the bitmap drawn at the origin through an
        // identity matrix, so the pixels map one to one.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), FIRST_PAGE_NUMBER).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);
        pdfDocument.finishPage(page);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            pdfDocument.writeTo(fos);
        } catch (IOException e) {
            // The partial file is removed, so the caller sees the failure through exists()
            // returning false.
            destFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            pdfDocument.close();
        }
    }

    /**
     * Paints the view holder's background into the given canvas at the given size. It does nothing
     * when there is no holder or no background.
     */
    public void drawBackground(final CanvasViewHolder viewHolder, final Canvas canvas, final int width, final int height) {
        if (viewHolder == null) {
            return;
        }
        final Drawable drawable = viewHolder.getBackground();
        if (drawable == null) {
            return;
        }

        // The drawable is drawn on the UI handler's thread, and the calling thread blocks until
        // that finishes or 5 seconds pass. After a timeout or an interrupt, drawing goes on
        // without knowing whether the background was painted.
        final CountDownLatch latch = new CountDownLatch(1);
        instance.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // The drawable's bounds are saved and put back, so stretching it to the export
                // size doesn't change how the view itself shows it.
                Rect originBounds = drawable.getBounds();
                int left = originBounds.left;
                int top = originBounds.top;
                int right = originBounds.right;
                int bottom = originBounds.bottom;
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                drawable.setBounds(left, top, right, bottom);
                latch.countDown();
            }
        });

        // 等待，最大5秒，catch异常直接往后走，不做额外提示
        try {
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            //don't print error
        }
    }

    /**
     * Blends what was drawn on the overlay into the layer using layerPaint's Porter-Duff mode. It
     * then clears the overlay, so the next blend starts from an empty overlay.
     */
    public void drawOverlay() {
        if (!hasLayer || layerCanvas == null) {
            return;
        }
        layerCanvas.drawBitmap(overlayBitmap, 0, 0, layerPaint);
        overlayBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Sizes both bitmaps to the parent canvas, recreating them only when missing or when the size
     * changed. Reused bitmaps are cleared to transparent, and their canvases get the shared matrix
     * again on every call.
     */
    public void prepareLayers(Canvas canvas) {
        if (layerBitmap == null || layerBitmap.getWidth() != canvas.getWidth() || layerBitmap.getHeight() != canvas.getHeight()) {
            recycleLayer();
            try {
                // 创建新的bitmap用于图层混合
                layerBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                FastLogUtils.eF(LOG_TAG, "Cannot create layer bitmap for out of memory");
                FastLogUtils.print2Ide(Log.ERROR, "Cannot create layer bitmap for out of memory");
                return;
            }

            if (layerBitmap != null) {
                layerCanvas = new Canvas(layerBitmap);
            }
        }
        if (layerBitmap != null) {
            if (layerCanvas != null) {
                // Both canvases share the matrix field, so the layer and the overlay keep the same
                // transform.
                layerCanvas.setMatrix(matrix);
            }
            layerBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (overlayBitmap == null || overlayBitmap.getWidth() != canvas.getWidth()
            || overlayBitmap.getHeight() != canvas.getHeight()) {
            recycleOverlay();
            try {
                // 创建新的bitmap用于图层混合
                overlayBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                // If the overlay can't be allocated, the layer is freed too. Layered drawing then
                // either has both bitmaps or neither, and drawOperations draws on the parent.
                layerBitmap.recycle();
                layerBitmap = null;
                layerCanvas = null;

                FastLogUtils.eF(LOG_TAG, "Cannot create layer bitmap for out of memory");
                FastLogUtils.print2Ide(Log.ERROR, "Cannot create layer bitmap for out of memory");
                return;
            }

            if (overlayBitmap != null) {
                overlayCanvas = new Canvas(overlayBitmap);
            }
        }
        if (overlayBitmap != null) {
            if (overlayCanvas != null) {
                overlayCanvas.setMatrix(matrix);
            }
            overlayBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (layerPaint == null) {
            layerPaint = new Paint();
        }
        // The xfermode is cleared for each batch, so blending defaults to normal source-over until
        // setCompositeOperation sets a mode.
        layerPaint.setXfermode(null);
    }

    /**
     * The references are nulled, so prepareLayers sees null and allocates again.
     */
    public void recycleLayer() {
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
            layerCanvas = null;
        }
    }

    /**
     * Mirrors recycleLayer for the overlay.
     */
    public void recycleOverlay() {
        // 释放当前缓存bitmap
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
            overlayCanvas = null;
        }
    }

    public void setCanvas(Canvas canvas) {
        currentCanvas = canvas;
    }


    /**
     * Both paints align RIGHT when BitmapLoader.isRtl reports true for the value, and LEFT for
     * anything else, so only those two alignments come out.
     */
    public void setTextAlign(String align) {
        boolean isRtl = BitmapLoader.isRtl(align);
        if (fillPaint != null) {
            if (isRtl) {
                fillPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                fillPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
        if (strokePaint != null) {
            if (isRtl) {
                strokePaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                strokePaint.setTextAlign(Paint.Align.LEFT);
            }
        }

    }


    /**
     * Maps a composite operation name to a Porter-Duff mode and sends later drawing to the overlay
     * canvas. drawOverlay then blends that overlay into the layer with this mode. layerPaint must
     * already exist, which prepareLayers ensures.
     */
    public void setCompositeOperation(String type) {
        PorterDuff.Mode mode = Mode.SRC_OVER;
        // Names are matched exactly and are case-sensitive; "lighter" becomes additive ADD and
        // "copy" becomes SRC.
        switch (type) {
            case "source-over":
                mode = Mode.SRC_OVER;
                break;

            case "source-in":
                mode = Mode.SRC_IN;
                break;
            case "source-out":
                mode = Mode.SRC_OUT;
                break;
            case "source-atop":
                mode = Mode.SRC_ATOP;
                break;
            case "destination-over":
                mode = Mode.DST_OVER;
                break;
            case "destination-in":
                mode = Mode.DST_IN;
                break;
            case "destination-out":
                mode = Mode.DST_OUT;
                break;
            case "destination-atop":
                mode = Mode.DST_ATOP;
                break;
            case "lighter":
                mode = Mode.ADD;
                break;
            case "copy":
                mode = Mode.SRC;
                break;
            case "xor":
                mode = Mode.XOR;
                break;
            // Unknown names keep the SRC_OVER default.
            default:
                break;
        }

        // 切换到overlay画布
        currentCanvas = overlayCanvas;

        // 覆盖mode
        layerPaint.setXfermode(new PorterDuffXfermode(mode));
    }


    /**
     * Carries one export call: the file name used in the temp file name, optional parameters (null
     * means defaults), and the callback that receives the result.
     */
    public static class ExportRequest {
        public String fileName;
        public JSONObject params;
        public JSCallback callback;

        public ExportRequest(String fileName, JSONObject params, JSCallback callback) {
            this.fileName = fileName;
            this.params = params;
            this.callback = callback;
        }
    }


    /**
     * 画布状态记录类
     */
    public static class DrawState {
        /**
         * The defaults here match initPaints; save overwrites every field before pushing.
         */
        public int alpha = 255;
        public int fillColor = Color.BLACK;
        public int strokeColor = Color.BLACK;
        /**
         * -1 appears only in a state that save has not filled; save always sets the line width.
         */
        public int lineWidth = -1;
        public Paint fillPaint = new Paint();
        public Paint strokePaint = new Paint();

        public DrawState() {

        }
    }

}
