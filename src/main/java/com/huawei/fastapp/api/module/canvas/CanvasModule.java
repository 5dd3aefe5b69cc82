/*
 * Turns the script-side canvas drawing API into a queue of command objects that an Android canvas
 * view draws. Each drawing call checks its numbers, converts coordinates from script units to
 * device pixels with QAViewUtils.getRealPxByWidth, and appends a command to mCommandList. Style
 * setters keep the script-visible value in a field and also queue the matching paint-state
 * command. execute moves the pending commands into mMemoList, the retained drawing history, and
 * asks the CanvasView to redraw; getImageData and snapshot export replay a copy of that history
 * through CanvasDrawer. Export runs on a dedicated HandlerThread created in the constructor and
 * stopped in destroy.
 */
package com.huawei.fastapp.api.module.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.TextDrawOperation;
import com.huawei.fastapp.SetFontCommand;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.view.canvas.CanvasView;
import com.huawei.fastapp.api.view.canvas.CircularGradient;
import com.huawei.fastapp.api.view.canvas.LinearGradient;
import com.huawei.fastapp.api.view.canvas.TextMeasure;
import com.huawei.fastapp.AlphaEffect;
import com.huawei.fastapp.SetFontSizeCommand;
import com.huawei.fastapp.SetGlobalCompositeOperationCommand;
import com.huawei.fastapp.CanvasSetStrokeStyleHandler;
import com.huawei.fastapp.AlphaColorPainter;
import com.huawei.fastapp.SetStrokeLinearGradientCommand;
import com.huawei.fastapp.SetFillPatternCommand;
import com.huawei.fastapp.SetFillLinearGradientCommand;
import com.huawei.fastapp.SetLineCapCommand;
import com.huawei.fastapp.SetTextAlignCommand;
import com.huawei.fastapp.DashPathEffectOp;
import com.huawei.fastapp.CanvasAttrSetter;
import com.huawei.fastapp.CanvasLineDashOffset;
import com.huawei.fastapp.SetTransformCommand;
import com.huawei.fastapp.SetLineJoinCommand;
import com.huawei.fastapp.SetShadowCommand;
import com.huawei.fastapp.LineToCommand;
import com.huawei.fastapp.StrokeCommand;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.CanvasHost;
import com.huawei.fastapp.StrokeWidthOp;
import com.huawei.fastapp.RectShape;
import com.huawei.fastapp.ScaledText;
import com.huawei.fastapp.StrokeMiterStyle;
import com.huawei.fastapp.TransformCommand;
import com.huawei.fastapp.PathMoveToCommand;
import com.huawei.fastapp.TranslateCommand;
import com.huawei.fastapp.CanvasArcOperation;
import com.huawei.fastapp.CircularGradientFillStyle;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.ArcCommand;
import com.huawei.fastapp.StringPair3;
import com.huawei.fastapp.ResetPaintCommand;
import com.huawei.fastapp.DrawBitmapCommand;
import com.huawei.fastapp.BezierCurveCommand;
import com.huawei.fastapp.QuadToOperation;
import com.huawei.fastapp.ClearRegionOp;
import com.huawei.fastapp.RectShape2;
import com.huawei.fastapp.ClipCommand;
import com.huawei.fastapp.RestoreCommand;
import com.huawei.fastapp.StringExecutor;
import com.huawei.fastapp.ClosePathCommand;
import com.huawei.fastapp.RotateCommand;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SaveCommand;
import com.huawei.fastapp.ScaleCommand;
import com.huawei.fastapp.DrawImageCommand;
import com.huawei.fastapp.FillCommand;
import com.huawei.fastapp.AlphaColorPaint;
import com.huawei.fastapp.FillRectCommand;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.annotations.JSCanvasField;
import com.huawei.quickapp.annotations.JSCanvasMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Canvas rendering context exposed to script as "canvas-module". Calls are not drawn when made:
 * they pile up in mCommandList until execute, so a frame is only one batch of calls. Coordinates
 * and lengths are converted to real pixels when queued, while angles, scale factors and transform
 * matrix coefficients are queued as given.
 */
@Module(modulesExtend = {}, name = "canvas-module")
public class CanvasModule extends QAModule implements Destroyable, StringExecutor {

    // Initial values of the script-visible context properties below. Each annotated field starts
    // at one of these, so a getter called before any setter returns them.
    private static final String DEFAULT_SET_COLOR = "#000000";
    private static final String DEFAULT_SET_FONT = "10px sans-serif";
    private static final String DEFAULT_SET_TEXT_ALIGN = "start";
    private static final String DEFAULT_SET_TEXT_BASELINE = "alphabetic";
    private static final String DEFAULT_SET_LINE_CAP = "butt";
    private static final String DEFAULT_SET_LINE_JOIN = "miter";
    // Boxed Float constants; they are unboxed when assigned to the primitive float fields below.
    private static final Float DEFAULT_SET_LINE_WIDTH = 1.0F;
    private static final Float DEFAULT_SET_MITER_LIMIT = 10.0F;
    private static final Float DEFAULT_SET_SHADOW_OFFSET_XY = 0F;
    private static final int DEFAULT_SET_SHADOW_BLUR = 0;
    private static final Float DEFAULT_SET_GLOBAL_ALPHA = 1.0F;
    private static final String DEFAULT_SET_GLOBAL_CO = "source-over";
    private static final String TAG = "CanvasModule";
    private static final String WRONG_PARAM = "parse param fail, please check.";

    // Commands queued since the last execute. Every drawing method and style setter appends here;
    // execute copies the list into mMemoList and clears it, so nothing here is drawn before
    // execute runs.
    private final List<CanvasHost> mCommandList;
    // Drawing history replayed for redraws, getImageData and snapshots. addToMemoList appends to
    // it and may empty it, getMemoList copies it, and both hold lock. A ClearRegionOp that covers
    // the whole view empties it, so the history does not keep growing across full clears.
    private final ConcurrentLinkedQueue<CanvasHost> mMemoList;
    // Canvas component this module draws into, set by setComponent. execute, addToMemoList and the
    // size helpers cast it to the canvas component class. execute and addToMemoList do not test it
    // for null, so setComponent must run before the first execute that has pending commands.
    private QAComponent mComponent;
    // Read once at construction; it only decides whether debug text is built in the drawing
    // methods.
    private final boolean mDebug;
    // Component ref given by doSetCanvasContext and copied into each export request. It stays null
    // until doSetCanvasContext gets a non-empty ref.
    private String mCanvasComponentRef = null;
    // Bitmap filled by getBackgroundBitmap and read by getImageDataJson, which recycles it and
    // sets it to null after use. destroy recycles any bitmap still held.
    private Bitmap mBitmap;

    // Tears the module down. Clearing both lists drops pending and retained commands. quitSafely
    // lets messages that are already due finish and then stops the looper, so a later
    // toTempFilePath message is never handled.
    @Override
    public void destroy() {
        mCommandList.clear();
        mMemoList.clear();
        workHandlerThread.quitSafely();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    // Text direction used only by setTextAlign to resolve "start" and "end". It starts as
    // left-to-right and setDir changes it.
    private String mDirection = "ltr";
    // Real-pixel dash array from the last non-store setLineDash. setLineDashOffset reuses it, and
    // it is null until setLineDash has run with a non-null pattern.
    private float[] lineDash;
    // Real-pixel dash offset from the last setLineDashOffset. setLineDash passes it to each new
    // DashPathEffectOp so that a dash pattern set later keeps an offset set earlier.
    private float cacheOffset = 0;
    private static final String CANVAS_WORK_HANDLER_THREAD = "canvas_work_thread";
    // Message code for export requests; the work handler sends it to saveSnapshot and ignores
    // every other code.
    private static final int MESSAGE_SAVE = 2;
    // Becomes false once setGlobalCompositeOperation is called
    private boolean isSupportForPdf = true;
    // Background thread for snapshot export. The constructor starts it, so each module owns a live
    // thread until destroy quits it.
    private final HandlerThread workHandlerThread;
    Handler workHandler;

    // Monitor that guards mMemoList in addToMemoList and getMemoList.
    private final Object lock = new Object();

    // Each annotated field below is a context property visible to script under its alias. Its
    // public getter returns the stored value, and its setter stores the new value and queues the
    // paint command that makes it take effect.
    @JSCanvasField(
            alias = "lineWidth",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float lineWidth = DEFAULT_SET_LINE_WIDTH;
    @JSCanvasField(
            alias = "lineCap",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String lineCap = DEFAULT_SET_LINE_CAP;
    @JSCanvasField(
            alias = "lineJoin",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String lineJoin = DEFAULT_SET_LINE_JOIN;
    @JSCanvasField(
            alias = "fillStyle",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String fillStyle = DEFAULT_SET_COLOR;
    @JSCanvasField(
            alias = "strokeStyle",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String strokeStyle = DEFAULT_SET_COLOR;
    // Like setLineDash, the only other member marked cacheRun, the setter for this property takes
    // a storeOnly flag. Only the non-store path of setFont updates this field.
    @JSCanvasField(alias = "font",
            cacheRun = true,
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String font = DEFAULT_SET_FONT;
    @JSCanvasField(
            alias = "textAlign",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String textAlign = DEFAULT_SET_TEXT_ALIGN;
    @JSCanvasField(
            alias = "textBaseline",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String textBaseline = DEFAULT_SET_TEXT_BASELINE;
    @JSCanvasField(
            alias = "globalCompositeOperation",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String globalCompositeOperation = DEFAULT_SET_GLOBAL_CO;
    @JSCanvasField(
            alias = "shadowColor",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private String shadowColor = DEFAULT_SET_COLOR;
    // Font string recorded by setFont when storeOnly is true. measureText hands it to TextMeasure,
    // so measurement uses this value and not font, which only the drawing path of setFont updates.
    private String cacheFont = DEFAULT_SET_FONT;
    @JSCanvasField(
            alias = "globalAlpha",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float globalAlpha = DEFAULT_SET_GLOBAL_ALPHA;
    @JSCanvasField(
            alias = "miterLimit",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float miterLimit = DEFAULT_SET_MITER_LIMIT;
    @JSCanvasField(
            alias = "lineDashOffset",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float lineDashOffset = 0.0f;
    @JSCanvasField(
            alias = "shadowBlur",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float shadowBlur = DEFAULT_SET_SHADOW_BLUR;
    @JSCanvasField(
            alias = "shadowOffsetX",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float shadowOffsetX = DEFAULT_SET_SHADOW_OFFSET_XY;
    @JSCanvasField(
            alias = "shadowOffsetY",
            target = "canvas-module",
            targetType = TargetType.MODULE,
            isCache = true)
    private float shadowOffsetY = DEFAULT_SET_SHADOW_OFFSET_XY;
    // Raw dash array kept by setLineDash when storeOnly is true and read back by getLineDash. It
    // holds the values as given in script units, not in pixels.
    private Float[] pattern;

    // Sets up empty command lists and starts the export thread. The anonymous Handler is bound to
    // that thread's looper, so saveSnapshot runs off the thread that calls toTempFilePath.
    public CanvasModule(String moduleName) {
        mDebug = QAEnvironment.isApkDebugable();
        mCommandList = new ArrayList<>();
        mMemoList = new ConcurrentLinkedQueue<>();
        workHandlerThread = new HandlerThread(CANVAS_WORK_HANDLER_THREAD);
        workHandlerThread.start();
        workHandler = new Handler(workHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MESSAGE_SAVE:
                        saveSnapshot(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // Flushes the batch: it returns at once when nothing is pending, so a redraw is only requested
    // after new commands. addToMemoList must run before the clear because it iterates the same
    // list. forceRedraw is set before the invalidation is posted so that the view repaints even
    // when its size has not changed.
    @Override
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public void execute(String arg) {
        if (mCommandList.isEmpty()) {
            return;
        }
        addToMemoList(mCommandList);
        mCommandList.clear();
        CanvasView canvasView = ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();
        if (canvasView != null) {
            canvasView.forceRedraw = true;
            canvasView.postInvalidateView();
        }

    }

    // Returns a copy taken under lock. The caller can iterate it on another thread, for example
    // the export thread, while new batches keep being added.
    public List<CanvasHost> getMemoList() {
        synchronized (lock) {
            return new ArrayList<>(mMemoList);
        }
    }

    // Queues the composite mode exactly as given. A null mode is ignored, but an empty or unknown
    // string is still queued as a command.
    private void parseGlobalCompositeOperation(String propName) {
        if (propName == null) {
            return;
        }
        SetGlobalCompositeOperationCommand globalCommand =
  new SetGlobalCompositeOperationCommand(propName);
        mCommandList.add(globalCommand);
    }

    // Reads a CSS-like font shorthand token by token, split on single spaces, and queues one
    // SetFontCommand. Later tokens override earlier ones: "italic bold 16px serif" gives style
    // italic, weight bold, size "16" and family serif. Weights 500 to 900 and "bolder" all become
    // "bold". A bare "px" falls back to size "10". Tokens that match nothing, such as "lighter" or
    // "1.2em", are ignored. The size stays a string in the units given, unlike setFontSize.
    private void parseFont(String value) {
        String tmpStyle = "normal";
        String tmpWeight = "normal";
        String tmpSize = "10";
        String tmpFamily = "sans-serif";
        String[] frontsVal = value.split(" ");
        for (String front : frontsVal) {
            switch (front) {
                case "oblique":
                case "italic":
                    tmpStyle = front;
                    break;
                case "bold":
                case "bolder":
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    tmpWeight = "bold";
                    break;
                case "sans-serif":
                case "serif":
                case "monospace":
                    tmpFamily = front;
                    break;
                default:
                    break;
            }
            if (front.endsWith("px")) {
                String size = front.substring(0, front.length() - 2);
                if (TextUtils.isEmpty(size)) {
                    size = "10";
                }
                tmpSize = size;
                new StringBuilder().append("string =").append(front).append(" size =").append(tmpSize);
            }
        }

        SetFontCommand command =
            new SetFontCommand(mQASDKInstance, tmpStyle, tmpWeight, tmpSize, tmpFamily);
        mCommandList.add(command);
    }

    // Builds a blank image-data object in one of two forms. If sh is empty and sw contains
    // "width", sw is parsed as a JSON object and its width and height are read. Otherwise sw and
    // sh are read as numbers. Every pixel gets four entries of 255, so a 2 by 3 request yields 24
    // entries.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public JSONObject createImageData(String sw, String sh) {
        int wInt;
        int hInt;
        if (TextUtils.isEmpty(sh) && sw.contains("width")) {
            JSONObject json = ActivityUtils.castTo(JSON.parse(sw), JSONObject.class, false);
            wInt = QAUtils.getInt(json.getIntValue("width"));
            hInt = QAUtils.getInt(json.getIntValue("height"));
        } else {
            wInt = QAUtils.getInt(sw);
            hInt = QAUtils.getInt(sh);
        }
        JSONObject resultJson = new JSONObject();
        resultJson.put("width", wInt);
        resultJson.put("height", hInt);
        // A dimension or an area above 2073600 returns null. The product is computed as a long so
        // that a large width times height cannot wrap around.
        if (wInt > 2073600 || hInt > 2073600 || (long) wInt * hInt > 2073600) {
            return null;
        }
        JSONArray dataArray = new JSONArray();
        for (int h = 0; h < hInt; h++) {
            for (int w = 0; w < wInt; w++) {
                dataArray.add(255);
                dataArray.add(255);
                dataArray.add(255);
                dataArray.add(255);
            }
        }
        resultJson.put("data", dataArray);
        return resultJson;
    }

    // Renders the canvas history into a fresh background bitmap and then samples it. The size cap
    // is checked on the pixel size of the request, while the sampling works in script units: the
    // bitmap is scaled by w divided by the pixel size of w. For example, if 100 units are 300
    // pixels, the scale is 1/3 and one sampled pixel equals one script unit.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public JSONObject getImageData(String sx, String sy, String sWidth, String sHeight) {
        int w = QAUtils.getInt(sWidth);
        int h = QAUtils.getInt(sHeight);
        int x = QAUtils.getInt(sx);
        int y = QAUtils.getInt(sy);
        int vw = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, w);
        int vh = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, h);
        if (vw > 2073600 || vh > 2073600 || (long) vw * vh > 2073600) {
            return null;
        }
        getBackgroundBitmap();
        return getImageDataJson(w, h, x, y,
                (float) w / QAViewUtils.getRealPxByWidth(mQASDKInstance, w));
    }

    // Copies an RGBA image-data array into a new bitmap and queues it as a drawing. dx and dy act
    // both as the offset into the source image and as the offset of the placement. dirtyWidth and
    // dirtyHeight default to the full image. A missing data array yields a bitmap of transparent
    // zeros.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void putImageData(JSONObject imageData, String x, String y,
                             String dx, String dy, String dirtyWidth, String dirtyHeight) {
        int w;
        int h;
        int dxInt = QAUtils.getInt(dx);
        int dyInt = QAUtils.getInt(dy);
        final JSONArray data;

        if (imageData != null) {
            Object o = imageData.get("data");
            if (o instanceof JSONArray) {
                data = (JSONArray) o;
            } else {
                data = null;
            }

            w = imageData.getIntValue("width");
            h = imageData.getIntValue("height");
        } else {
            w = 0;
            h = 0;
            data = null;
        }

        int dwParam;
        int dhParam;

        int sw;
        int sh;


        // An empty dirty size means the whole source extent in that direction.
        if (TextUtils.isEmpty(dirtyWidth)) {
            dwParam = w;
        } else {
            dwParam = QAUtils.getInt(dirtyWidth);
        }

        if (TextUtils.isEmpty(dirtyHeight)) {
            dhParam = h;
        } else {
            dhParam = QAUtils.getInt(dirtyHeight);
        }
        // clip the copied region to the image bounds
        if (dxInt < 0) {
            // Example with a 10-wide image and no dirty width: dx = -3 gives sw = min(10 - 3, 10)
            // = 7, and dx = 4 gives sw = min(10 - 4, 10) = 6.
            sw = Math.min(dwParam + dxInt, w);
        } else {
            sw = Math.min(w - dxInt, dwParam);
        }

        if (dyInt < 0) {
            sh = Math.min(dhParam + dyInt, h);
        } else {
            sh = Math.min(h - dyInt, dhParam);
        }

        // Nothing is drawn when the clipped area is empty or larger than the same 2073600-pixel
        // cap used by createImageData and getImageData.
        if (sw <= 0 || sh <= 0 || (long) sw * sh > 2073600) {
            return;
        }

        int xValue = QAUtils.getInt(x);
        int yValue = QAUtils.getInt(y);
        // Only the base position is converted to pixels here; the pixel array stays at one entry
        // per script unit, and putImageDataForCodex scales its placement.
        int baseX = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, xValue);
        int baseY = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, yValue);
        int[] colorArray = new int[sw * sh];
        int index = 0;
        // Row and column ranges of the source that survive clipping. A negative offset starts the
        // copy at 0 because the clipped amount was already taken off sw and sh.
        int startY = Math.max(dyInt, 0);
        int endY = (int) Math.min((long) h, (long) startY + sh);
        int startX = Math.max(dxInt, 0);
        int endX = (int) Math.min((long) w, (long) startX + sw);
        for (int hy = startY; hy < endY; hy++) {
            for (int wx = startX; wx < endX; wx++) {
                // Entries are row-major with four per pixel, in the order red, green, blue, alpha.
                // The index is a long so that the bounds test runs before any narrowing, and
                // pixels whose four entries are not all present are skipped.
                long longIndex = 4L * (wx + (long) hy * w);
                if (data != null && longIndex >= 0 && data.size() > longIndex + 3) {
                    int dataIndex = (int) longIndex;
                    // Color.argb wants alpha first, so the fourth entry of each pixel is read
                    // first.
                    int color = Color.argb(this.getColorRGB(data, dataIndex + 3),
                            this.getColorRGB(data, dataIndex),
                            this.getColorRGB(data, dataIndex + 1),
                            this.getColorRGB(data, dataIndex + 2));
                    if (index < sw * sh) {
                        colorArray[index] = color;
                    }
                    index++;
                }
            }
        }
        putImageDataForCodex(baseX, baseY, dxInt, dyInt, sw, sh, colorArray);
    }

    // Wraps the copied pixels in an ARGB_8888 bitmap and queues a DrawBitmapCommand. The bitmap is
    // sw by sh pixels but is drawn scaled to the pixel size of sw by sh script units. If the
    // allocation runs out of memory, the error is logged and nothing is queued.
    private void putImageDataForCodex(int baseX, int baseY, int dx, int dy, int sw, int sh,
                               int[] colorArray) {
        Bitmap createBitmap;
        try {
            createBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            FastLogUtils.eF(TAG, "Cannot put image data for out of memory");
            FastLogUtils.print2Ide(Log.ERROR, "Cannot put image data for out of memory");
            return;
        }
        createBitmap.setPixels(colorArray, 0, sw, 0, 0, sw, sh);
        int currentWidth = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, sw);
        int currentHeight = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, sh);
        int currentDx = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, dx);
        int currentDy = (int) QAViewUtils.getRealPxByWidth(mQASDKInstance, dy);
        // Negative offsets are clamped to 0 here because putImageData already cut the clipped part
        // out of the source. For x = 10 and dx = -3, the bitmap lands at the pixel size of 10.
        DrawBitmapCommand drawBitmapCommand =
                new DrawBitmapCommand(baseX + Math.max(currentDx, 0),
                        baseY + Math.max(currentDy, 0),
                        currentWidth, currentHeight, createBitmap);
        mCommandList.add(drawBitmapCommand);
    }

    // Returns a factory holding the CircularGradient type and its constructor arguments, still as
    // strings in script units. If any second-circle argument is present, all six are passed, even
    // if some of them are null; otherwise only the first circle is passed.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory createRadialGradient(String x0, String y0, String r0,
                                                      String x1, String y1, String r1) {
        if (x1 != null || y1 != null || r1 != null) {
            return new DynaTypeModuleFactory<CircularGradient>(CircularGradient.class, new Object[]{x0, y0,
                r0, x1, y1, r1});
        } else {
            return new DynaTypeModuleFactory<CircularGradient>(CircularGradient.class, new Object[]{x0, y0, r0});
        }
    }

    // Returns a factory holding the LinearGradient type and the four coordinates as given; no
    // pixel conversion happens here.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory createLinearGradient(String x0, String y0, String x1, String y1) {
        return new DynaTypeModuleFactory<LinearGradient>(LinearGradient.class,
            new Object[]{x0, y0, x1, y1});
    }

    // Describes a pattern as JSON carrying type "canvasPattern" so that setFillStyle and
    // setStrokeStyle can dispatch on it later. When image parses to a JSON object, its source
    // comes from getSrc. Otherwise image is taken as a component ref and looked up in this
    // instance. imageUri is left out if that component is not an Image.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public JSONObject createPattern(String image, String repetition) {
        Object parseObj = JSON.parse(image);
        if (parseObj instanceof JSONObject) {
            JSONObject goJson = new JSONObject();
            goJson.put("imageUri", getSrc(image));
            goJson.put("type", "canvasPattern");
            goJson.put("repetition", repetition);
            return goJson;
        }
        QAComponent component = QASDKManager.getInstance().findComponent(getInstanceId(), image);
        Image imageComponent = null;
        if (component instanceof Image) {
            imageComponent = (Image) component;
        }
        JSONObject goJson = new JSONObject();
        String imageUri = null;
        if (imageComponent != null) {
            imageUri = imageComponent.getSrc();
            goJson.put("imageUri", imageUri);
        }
        goJson.put("type", "canvasPattern");
        goJson.put("repetition", repetition);
        return goJson;
    }

    // Pulls an image source out of a JSON argument. Parse failures and null yield null. An object
    // with "ref" returns the "src" of its "attr" JSON, and an object without "ref" returns its own
    // "src". Any other parsed value is returned as its string form, so the JSON string
    // "\"/a.png\"" yields /a.png. An object with "ref" whose "attr" is not an object falls through
    // to the string form of the whole object.
    private String getSrc(String image) {
        Object parseImage = null;
        try {
            parseImage = JSON.parse(image);
        } catch (JSONException jsonException) {
            return null;
        }
        if (parseImage == null) {
            return null;
        }
        String result = parseImage.toString();
        if (parseImage instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) parseImage;

            if (jsonObject.containsKey("ref")) {
                Object parsedStr = JSON.parse(
                    QAUtils.getString(jsonObject.getString("attr"), null)
                );
                if (parsedStr instanceof JSONObject) {
                    String url = ((JSONObject) parsedStr).getString("src");
                    return url;
                }
            } else {
                String src = QAUtils.getString(jsonObject.get("src"), null);
                return src;
            }
        }
        return result;
    }

    // Queues filled text at a pixel position. Null or NaN coordinates and empty text are dropped.
    // Without maxWidth, Float.MIN_VALUE is passed as the no-limit marker, the same marker the
    // strokeText overloads use.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void fillText(String text, Float x, Float y, Float maxWidth) {
        if (mDebug) {
            new StringBuilder().append("Text:").append(text).append("x:").append(x).append("y:").append(y)
                    .append(" maxWidth =").append(maxWidth);
        }
        if (x == null || y == null) {
            return;
        }
        Float loatMaxWidth = Float.MIN_VALUE;
        if (maxWidth != null) {
            loatMaxWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, maxWidth);
        }
        if (TextUtils.isEmpty(text) || Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        //adapt the variable
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        TextDrawOperation drawTextCommand =
                new TextDrawOperation(text, realX, realY, loatMaxWidth);
        mCommandList.add(drawTextCommand);
    }

    // Overload with a boxed maxWidth: it always passes Float.MIN_VALUE as the width and does not
    // read maxWidth. Only null text is dropped, so empty text is still queued, unlike fillText.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void strokeText(String text, float x, float y, Float maxWidth) {
        if (Float.isNaN(x) || Float.isNaN(y) || text == null) {
            return;
        }
        float p1 = Float.MIN_VALUE;
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        ScaledText drawTextCommand = new ScaledText(text, realX, realY, p1);
        mCommandList.add(drawTextCommand);
    }

    // Overload with a primitive maxWidth: the width is converted to pixels like the position. NaN
    // coordinates and null text are dropped.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void strokeText(String text, float x, float y, float maxWidth) {
        if (Float.isNaN(x) || Float.isNaN(y) || text == null) {
            return;
        }
        float currentMaxWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, maxWidth);
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        ScaledText drawTextCommand = new ScaledText(text, realX, realY, currentMaxWidth);
        mCommandList.add(drawTextCommand);
    }

    // Measures with cacheFont, the value recorded by setFont with storeOnly true, and not with the
    // drawing font.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory measureText(String text) {
        return new DynaTypeModuleFactory<TextMeasure>(
                TextMeasure.class, new Object[]{text, cacheFont, mQASDKInstance});
    }

    // Queues an arc. NaN centre or radius, NaN angles, or a radius of zero or less drop the call.
    // The centre and radius are converted to pixels, while the angles are passed unchanged in
    // radians. A missing anticlockwise flag counts as false; the local named clockwise holds the
    // anticlockwise value as received.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void arc(float x, float y, float r, float sAngle, float eAngle,
                    Boolean anticlockwise) {
        if (mDebug) {
            new StringBuilder().append("Arc x:").append(x).append("y:").append(y).append("r:").append(r)
                    .append("sAngle:").append(sAngle).append("eAngle:").append(eAngle);
        }
        if (isNaN3Num(x, y, r)) {
            return;
        }
        if (isAngleIsNaN(r, sAngle, eAngle)) {
            return;
        }
        Boolean clockwise;
        if (anticlockwise == null) {
            clockwise = false;
        } else {
            clockwise = anticlockwise;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        float realR = QAViewUtils.getRealPxByWidth(mQASDKInstance, r);
        CanvasArcOperation arcOperation;
        arcOperation = new CanvasArcOperation(realX, realY, realR, sAngle, eAngle, clockwise);
        mCommandList.add(arcOperation);
    }

    // True if any of the three values is NaN; setTransform and transform use it twice to cover all
    // six coefficients.
    private boolean isNaN3Num(float float1, float float2, float float3) {
        return Float.isNaN(float1) || Float.isNaN(float2) || Float.isNaN(float3);
    }

    // Besides NaN angles, it rejects a radius of zero or less, so arc drops such radii.
    private boolean isAngleIsNaN(float r, float sAngle, float eAngle) {
        return Float.isNaN(sAngle) || Float.isNaN(eAngle) || r <= 0;
    }

    // Queues an arcTo with all five values converted to pixels. There are no NaN or radius checks
    // here, unlike arc.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void arcTo(float x1, float y1, float x2, float y2, float r) {
        float realX1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, x1);
        float realY1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, y1);
        float realX2 = QAViewUtils.getRealPxByWidth(mQASDKInstance, x2);
        float realY2 = QAViewUtils.getRealPxByWidth(mQASDKInstance, y2);
        float currentR = QAViewUtils.getRealPxByWidth(mQASDKInstance, r);
        ArcCommand arcToCommand;
        arcToCommand = new ArcCommand(realX1, realY1, realX2, realY2, currentR);
        mCommandList.add(arcToCommand);
    }

    // The NaN test is split into an x group and a y group; any NaN among the six values drops the
    // curve.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        boolean pdf = Float.isNaN(cp1x) || Float.isNaN(cp2x) || Float.isNaN(x);
        boolean pol = Float.isNaN(cp1y) || Float.isNaN(cp2y) || Float.isNaN(y);
        if (pdf || pol) {
            return;
        }
        float realCp1x = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp1x);
        float realCp1y = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp1y);
        float realCp2x = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp2x);
        float realCp2y = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp2y);
        float realXx = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realYy = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        BezierCurveCommand bezierCurveCommand;
        bezierCurveCommand = new BezierCurveCommand(realCp1x, realCp1y, realCp2x, realCp2y,
                realXx, realYy);
        mCommandList.add(bezierCurveCommand);
    }

    // Queues a pixel-space clear. addToMemoList later checks whether this region covers the whole
    // view and, if so, drops the history before it.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void clearRect(float x, float y, float width, float height) {
        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            return;
        }
        //adapt the param
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        float realWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, width);
        float realHeight = QAViewUtils.getRealPxByWidth(mQASDKInstance, height);
        ClearRegionOp clearRegionOp;
        clearRegionOp = new ClearRegionOp(realX, realY, realWidth, realHeight);
        mCommandList.add(clearRegionOp);
    }

    // Queues a ResetPaintCommand; beginPath has no other effect in this module.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void beginPath() {
        ResetPaintCommand resetPaintCommand;
        resetPaintCommand = new ResetPaintCommand();
        mCommandList.add(resetPaintCommand);
    }

    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void clip() {
        ClipCommand clipCommand = new ClipCommand();
        mCommandList.add(clipCommand);
    }

    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void closePath() {
        ClosePathCommand closePathCommand;
        closePathCommand = new ClosePathCommand();
        mCommandList.add(closePathCommand);
    }

    // Accepts the three browser call forms in one signature by counting nulls among the last six
    // arguments. drawImage(img, 5, 6) leaves 6 nulls, so sx and sy become the destination and no
    // size is set. drawImage(img, 5, 6, 40, 30) leaves 4 nulls, so the four given values become
    // the destination rectangle. The full nine-argument form leaves 0 nulls, so the values keep
    // their positions as source and destination.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void drawImage(String image, Float sx, Float sy, Float sWidth, Float sHeight, Float dx,
                          Float dy, Float dWidth, Float dHeight) {
        Float sxParam;
        Float syParam;
        Float sWidthParam;
        Float sHeightParam;

        Float dxParam;
        Float dyParam;
        Float dWidthParam;
        Float dHeightParam;
        int type = setParam(sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight);
        if (type == 3 || type == 4) {
            dxParam = sx;
            dyParam = sy;
            dWidthParam = sWidth;
            dHeightParam = sHeight;
            sxParam = null;
            syParam = null;
            sWidthParam = null;
            sHeightParam = null;
        } else if (type == 5 || type == 6) {
            dxParam = sx;
            dyParam = sy;
            dWidthParam = dWidth;
            dHeightParam = dHeight;
            sxParam = null;
            syParam = null;
            sWidthParam = null;
            sHeightParam = null;
        } else {
            sxParam = sx;
            syParam = sy;
            sWidthParam = sWidth;
            sHeightParam = sHeight;
            dxParam = dx;
            dyParam = dy;
            dWidthParam = dWidth;
            dHeightParam = dHeight;
        }
        // A leading "." or "/" marks a path that is used as is, with no JSON parse or component
        // lookup.
        if (image.startsWith(".") || image.startsWith("/")) {
            doDrawImageCommand(
                    image, sxParam, syParam, sWidthParam, sHeightParam, dxParam, dyParam,
                    dWidthParam, dHeightParam);
            return;
        }
        Object parseObj = JSON.parse(image);
        if (parseObj instanceof JSONObject) {
            doDrawImageCommand(
                getSrc(image), sxParam, syParam, sWidthParam, sHeightParam, dxParam, dyParam,
                    dWidthParam, dHeightParam);
        } else {
            // Any other string is treated as the ref of a component; if that component is not an
            // Image, the call is dropped.
            QAComponent component = QASDKManager.getInstance().findComponent(getInstanceId(), image);
            Image imageComponent = null;
            if (component instanceof Image) {
                imageComponent = (Image) component;
            }

            if (imageComponent == null) {
                return;
            }

            doDrawImageCommand(imageComponent.getSrc(), sxParam, syParam, sWidthParam,
                    sHeightParam, dxParam, dyParam, dWidthParam, dHeightParam);
        }
    }

    // Counts nulls among sWidth, sHeight, dx, dy, dWidth and dHeight, so the result is 0 to 6. sx
    // and sy are not counted because every call form supplies them.
    private int setParam(Float sx, Float sy, Float sWidth, Float sHeight,
                         Float dx, Float dy, Float dWidth, Float dHeight) {
        if (mDebug) {
            new StringBuilder().append("setParam sx =").append(sx).append(" sy =").append(sy)
                    .append(" sWidth =").append(sWidth).append(" sHeight=").append(sHeight)
                    .append(" dx =").append(dx).append(" dy =").append(dy)
                    .append(" dWidth =").append(dWidth).append(" dHeight =").append(dHeight);
        }
        int num = 0;
        if (sWidth == null) {
            num++;
        }
        if (sHeight == null) {
            num++;
        }
        if (dx == null) {
            num++;
        }
        if (dy == null) {
            num++;
        }

        if (dWidth == null) {
            num++;
        }
        if (dHeight == null) {
            num++;
        }
        new StringBuilder().append("count =").append(num);
        return num;
    }

    // Normalises the arguments and queues one DrawImageCommand. An empty image path drops the
    // call. Missing or NaN positions become 0. Missing, NaN or negative sizes become
    // Float.MAX_VALUE, which marks "use the natural size". Only the destination rectangle is
    // converted to pixels; the source rectangle keeps the values given.
    private void doDrawImageCommand(String image, Float sx, Float sy, Float sWidth, Float sHeight,
                                    Float dx, Float dy, Float dWidth, Float dHeight) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        //  check whether the param is legal or not.
        dx = getaFloat(dx);
        dy = getaFloat(dy);
        dWidth = getFloatDefault(dWidth);
        dHeight = getFloatDefault(dHeight);
        sx = getaFloat(sx);
        sy = getaFloat(sy);
        sWidth = getFloatDefault(sWidth);
        sHeight = getFloatDefault(sHeight);

        float realDx = QAViewUtils.getRealPxByWidth(mQASDKInstance, dx);
        float realDy = QAViewUtils.getRealPxByWidth(mQASDKInstance, dy);
        dWidth = getRealFloat(dWidth);
        dHeight = getRealFloat(dHeight);

        //  add the draw command to the list
        DrawImageCommand command;
        command =
                new DrawImageCommand(mQASDKInstance, sx, sy, sWidth, sHeight, image,
                realDx, realDy, dWidth, dHeight);
        mCommandList.add(command);
    }

    // Converts a size to pixels unless it is the Float.MAX_VALUE marker, which must reach
    // DrawImageCommand unchanged to stay recognisable.
    @NonNull
    private Float getRealFloat(Float dWidth) {
        if (dWidth != Float.MAX_VALUE) {
            dWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, dWidth);
        }
        return dWidth;
    }

    // Maps null, NaN and negative sizes to Float.MAX_VALUE; -5 becomes the marker while 0 is kept.
    @NonNull
    private Float getFloatDefault(Float sWidth) {
        if (sWidth == null || Float.isNaN(sWidth) || sWidth < 0) {
            sWidth = Float.MAX_VALUE;
        }
        return sWidth;
    }

    // Maps null or NaN positions to 0, so drawImage always has a concrete origin.
    @NonNull
    private Float getaFloat(Float dx) {
        if (dx == null || Float.isNaN(dx)) {
            dx = 0F;
        }
        return dx;
    }

    // Queues a filled rectangle in pixels. NaN values drop the call, while zero or negative sizes
    // pass through unchanged.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void fillRect(float x, float y, float width, float height) {

        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            return;
        }

        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        float realWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, width);
        float realHeight = QAViewUtils.getRealPxByWidth(mQASDKInstance, height);
        FillRectCommand fillRectCommand;
        fillRectCommand = new FillRectCommand(realX, realY, realWidth, realHeight);
        mCommandList.add(fillRectCommand);
    }

    // Queues a fill of the current path with the current fill style.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void fill() {
        FillCommand fillCommand = new FillCommand();
        mCommandList.add(fillCommand);
    }

    // Queues a line segment to a pixel point; NaN coordinates drop the call.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void lineTo(float x, float y) {
        if (mDebug) {
            new StringBuilder().append("lineTo x:").append(x).append("y:").append(y);
        }

        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        LineToCommand lineToCommand;
        lineToCommand = new LineToCommand(realX, realY);
        mCommandList.add(lineToCommand);
    }

    // Queues a move of the current point in pixels; NaN coordinates drop the call.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void moveTo(float x, float y) {
        if (mDebug) {
            new StringBuilder().append("moveTo x:").append(x).append("y:").append(y);
        }
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        PathMoveToCommand moveToCommand;
        moveToCommand = new PathMoveToCommand(realX, realY);
        mCommandList.add(moveToCommand);
    }

    // Queues a quadratic curve with control and end points converted to pixels; any NaN drops it.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void quadraticCurveTo(float cp1x, float cp1y, float x, float y) {

        if (mDebug) {
            new StringBuilder().append("QuadraticCurveTo cp1x:").append(cp1x).append("cp1y:").append(cp1y)
                    .append("x:").append(x).append("y:").append(y);
        }
        if (Float.isNaN(cp1x) || Float.isNaN(cp1y) || Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp1x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, cp1y);
        float realX2 = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY2 = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        QuadToOperation quadToCommand;
        quadToCommand = new QuadToOperation(realX, realY, realX2, realY2);
        mCommandList.add(quadToCommand);
    }

    // Path rectangle: it queues RectShape2, a different command class from the RectShape that
    // strokeRect queues.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void rect(float x, float y, float width, float height) {

        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            return;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        float realWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, width);
        float realHeight = QAViewUtils.getRealPxByWidth(mQASDKInstance, height);
        RectShape2 rectShape2;
        rectShape2 = new RectShape2(realX, realY, realWidth, realHeight);
        mCommandList.add(rectShape2);
    }

    // Queues a restore. Save and restore are only queued in order; the module does not check that
    // they balance.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void restore() {
        RestoreCommand restoreCommand = new RestoreCommand();
        mCommandList.add(restoreCommand);
    }

    // The angle is queued unchanged, in the units the caller passed; only NaN is rejected.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void rotate(float angle) {
        if (Float.isNaN(angle)) {
            return;
        }
        RotateCommand rotateCommand = new RotateCommand(angle);
        mCommandList.add(rotateCommand);
    }

    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void save() {
        SaveCommand saveCommand = new SaveCommand();
        mCommandList.add(saveCommand);
    }

    // Scale factors are unitless, so they are not converted to pixels. Zero or negative factors
    // are dropped, which also rules out mirroring through a negative scale.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void scale(float x, float y) {
        if (mDebug) {
            new StringBuilder().append("Scale width:").append(x).append(", height:").append(y);
        }
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        //  check whether the param is leagal or not.
        if (x <= 0 || y <= 0) {
            return;
        }

        ScaleCommand scaleCommand;
        scaleCommand = new ScaleCommand(x, y);
        mCommandList.add(scaleCommand);
    }

    // Only the translation terms e and f are converted to pixels; a to d are ratios and are passed
    // unchanged.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void setTransform(float a, float b, float c, float d, float e, float f) {
        if (isNaN3Num(a, b, c) || isNaN3Num(d, e, f)) {
            return;
        }
        float realE = QAViewUtils.getRealPxByWidth(mQASDKInstance, e);
        float realF = QAViewUtils.getRealPxByWidth(mQASDKInstance, f);
        SetTransformCommand setTransformCommand;
        setTransformCommand = new SetTransformCommand(a, b, c, d, realE, realF);
        mCommandList.add(setTransformCommand);
    }

    // Unlike setTransform, e and f are queued without pixel conversion.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void transform(float a, float b, float c, float d, float e, float f) {
        if (isNaN3Num(a, b, c) || isNaN3Num(d, e, f)) {
            return;
        }
        TransformCommand transformCommand;
        transformCommand = new TransformCommand(a, b, c, d, e, f);
        mCommandList.add(transformCommand);
    }

    // Queues a translation with both offsets converted to pixels; NaN drops the call.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void translate(float x, float y) {
        if (mDebug) {
            new StringBuilder().append("Translate x:").append(x).append("y:").append(y);
        }
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        TranslateCommand translateCommand;
        translateCommand = new TranslateCommand(realX, realY);
        mCommandList.add(translateCommand);
    }

    // Queues a stroke of the current path with the current stroke style.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void stroke() {
        StrokeCommand strokeCommand = new StrokeCommand();
        mCommandList.add(strokeCommand);
    }

    // Queues a stroked rectangle in pixels; NaN values drop the call.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void strokeRect(float x, float y, float width, float height) {

        if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(width) || Float.isNaN(height)) {
            return;
        }

        float realX = QAViewUtils.getRealPxByWidth(mQASDKInstance, x);
        float realY = QAViewUtils.getRealPxByWidth(mQASDKInstance, y);
        float realWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, width);
        float realHeight = QAViewUtils.getRealPxByWidth(mQASDKInstance, height);
        RectShape rectShape;
        rectShape = new RectShape(realX, realY, realWidth, realHeight);
        mCommandList.add(rectShape);
    }

    // Queues a font size converted to pixels. NaN or negative sizes are dropped, and the font and
    // cacheFont strings are not updated.
    @JSCanvasMethod(isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void setFontSize(float fontSize) {

        if (Float.isNaN(fontSize) || fontSize < 0) {
            return;
        }
        float realSize = QAViewUtils.getRealPxByWidth(mQASDKInstance, fontSize);
        SetFontSizeCommand setFontSizeCommand;
        setFontSizeCommand = new SetFontSizeCommand(realSize);
        mCommandList.add(setFontSizeCommand);
    }

    // Returns the last non-empty value as given, which may be a colour string or the JSON text of
    // a gradient or pattern.
    public String getFillStyle() {
        return fillStyle;
    }

    // An empty value re-queues the stored style, read as a colour. Any other value is stored first
    // and then dispatched: a leading "{" means a gradient or pattern in JSON, anything else is a
    // colour string. Because the value is stored before parsing, JSON that yields no command still
    // becomes the value getFillStyle returns.
    public void setFillStyle(String fillStyle) {
        if (TextUtils.isEmpty(fillStyle)) {
            doSetFillStyleColor(QAResourceUtils.getColor(this.fillStyle));
            return;
        }

        this.fillStyle = fillStyle;

        if (fillStyle.charAt(0) != '{') {
            doSetFillStyleColor(QAResourceUtils.getColor(this.fillStyle));
        } else {
            setFillStyleJSON(fillStyle);
        }
    }

    public String getFont() {
        return this.font;
    }

    // With storeOnly true, only cacheFont changes, for measureText. Otherwise a non-empty font
    // replaces the stored one, and the stored font is parsed and queued again, so an empty
    // argument re-applies the current font.
    public void setFont(String font, boolean storeOnly) {
        if (storeOnly) {
            cacheFont = font;
        } else {
            if (!TextUtils.isEmpty(font)) {
                this.font = font;
            }
            parseFont(this.font);
        }
    }

    // The return type is Object because one branch yields the default colour string: when
    // BitmapLoader.equal reports the blur equal to Float.MIN_VALUE, "#000000" is returned instead
    // of the number.
    public Object getShadowBlur() {
        if (BitmapLoader.equal(shadowBlur, Float.MIN_VALUE)) {
            return DEFAULT_SET_COLOR;
        } else {
            return shadowBlur;
        }
    }

    // A NaN blur is ignored, but a full shadow command with the current offsets, blur and colour
    // is still queued. Each of the four shadow setters works this way, since the shadow command
    // carries all four values.
    public void setShadowBlur(float shadowBlur) {
        if (!Float.isNaN(shadowBlur)) {
            this.shadowBlur = shadowBlur;
        }
        setShadow(shadowOffsetX, shadowOffsetY, this.shadowBlur, shadowColor);
    }

    public String getShadowColor() {
        return shadowColor;
    }

    // An empty colour keeps the stored one; a full shadow command is queued either way.
    public void setShadowColor(String shadowColor) {
        if (!TextUtils.isEmpty(shadowColor)) {
            this.shadowColor = shadowColor;
        }
        setShadow(shadowOffsetX, shadowOffsetY, shadowBlur, this.shadowColor);
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    // A NaN offset keeps the stored one; the current shadow is queued again either way.
    public void setShadowOffsetX(float offsetX) {
        if (!Float.isNaN(offsetX)) {
            this.shadowOffsetX = offsetX;
        }
        setShadow(
                shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    // Same as setShadowOffsetX, for the vertical offset.
    public void setShadowOffsetY(float offsetY) {
        if (!Float.isNaN(offsetY)) {
            this.shadowOffsetY = offsetY;
        }
        setShadow(
                shadowOffsetX, shadowOffsetY, shadowBlur, shadowColor);
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    // The value is stored before it is checked. A call with 1.5 makes getGlobalAlpha return 1.5
    // while no AlphaEffect is queued, and the last valid alpha stays in effect for drawing.
    public void setGlobalAlpha(float alpha) {
        globalAlpha = alpha;
        if (Float.isNaN(globalAlpha) || globalAlpha < 0 || globalAlpha > 1) {
            return;
        }

        AlphaEffect alphaEffect;
        alphaEffect = new AlphaEffect(globalAlpha);
        mCommandList.add(alphaEffect);
    }

    public String getLineJoin() {
        return lineJoin;
    }

    // Stores any non-empty name, then maps "miter", "bevel" and "round" to the codes 3, 1 and 2.
    // The switch reads the argument, not the field, so an empty argument queues nothing, and an
    // unknown name is stored but queues nothing.
    public void setLineJoin(String lineJoin) {
        if (!TextUtils.isEmpty(lineJoin)) {
            this.lineJoin = lineJoin;
        }
        int join = -1;
        if (!TextUtils.isEmpty(lineJoin)) {
            switch (lineJoin) {
                case "miter":
                    join = 3;
                    break;
                case "bevel":
                    join = 1;
                    break;
                case "round":
                    join = 2;
                    break;
                default:
                    break;
            }
        }

        if (join == -1) {
            return;
        }
        SetLineJoinCommand setLineJoinCommand = new SetLineJoinCommand(join);
        mCommandList.add(setLineJoinCommand);
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    // Values of zero or less, or NaN, are neither stored nor queued. The limit is a ratio, so it
    // is not converted to pixels.
    public void setMiterLimit(float miterLimit) {
        if (Float.isNaN(miterLimit) || miterLimit <= 0) {
            return;
        }

        this.miterLimit = miterLimit;
        StrokeMiterStyle strokeMiterStyleCommand;
        strokeMiterStyleCommand = new StrokeMiterStyle(miterLimit);
        mCommandList.add(strokeMiterStyleCommand);
    }

    public String getLineCap() {
        return lineCap;
    }

    // Unlike setLineJoin, the code is taken from the stored field, so an empty argument queues the
    // current cap again. Unknown names are stored but queue nothing.
    public void setLineCap(String lineCap) {
        if (!TextUtils.isEmpty(lineCap)) {
            this.lineCap = lineCap;
        }

        int cap = getLineTypeValue(this.lineCap);
        if (cap == -1) {
            return;
        }
        SetLineCapCommand setLineCapCommand = new SetLineCapCommand(cap);
        mCommandList.add(setLineCapCommand);
    }

    // Returns the raw stored pattern. An odd length is doubled the same way setLineDash doubles
    // it, so [5, 10, 15] is returned as [5, 10, 15, 5, 10, 15]. Without a stored pattern, an empty
    // array is returned.
    @JSCanvasMethod(target = "canvas-module", targetType = TargetType.MODULE)
    public Float[] getLineDash() {
        if (pattern != null) {
            if (pattern.length % 2 == 0) {
                return pattern.clone();
            } else {
                return getFloatForLineDash(pattern);
            }
        }
        return new Float[0];
    }

    // Concatenates the array with itself, giving an even length; the new array shares the same
    // Float objects.
    private Float[] getFloatForLineDash(Float[] pattern) {
        Float[] tmpNum = new Float[pattern.length * 2];
        for (int floatForLineDash = 0; floatForLineDash < pattern.length; floatForLineDash++) {
            tmpNum[floatForLineDash] = pattern[floatForLineDash];
            tmpNum[pattern.length + floatForLineDash] = pattern[floatForLineDash];
        }
        return tmpNum;
    }

    // With storeOnly true, only the raw pattern is kept for getLineDash. Otherwise the pattern is
    // doubled if its length is odd, and an empty pattern queues nothing. Null or NaN entries stay
    // 0 and the rest are converted to pixels. The result is kept in lineDash and queued with the
    // cached offset.
    @JSCanvasMethod(cacheRun = true, isCache = true, target = "canvas-module", targetType = TargetType.MODULE)
    public void setLineDash(Float[] pattern, boolean storeOnly) {
        if (storeOnly) {
            this.pattern = pattern;
            return;
        }
        if (pattern == null) {
            return;
        }
        if (mDebug) {
            new StringBuilder().append("Pattern length:").append(pattern.length);
        }
        if (pattern.length % 2 != 0) {
            pattern = getFloatForLineDash(pattern);
        }

        if (pattern.length < 1) {
            return;
        }

        float[] values = new float[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != null && !Float.isNaN(pattern[i])) {
                values[i] = QAViewUtils.getRealPxByWidth(mQASDKInstance, pattern[i]);
            }
        }
        lineDash = values;

        DashPathEffectOp command = new DashPathEffectOp(values, cacheOffset);
        mCommandList.add(command);
    }

    // Every call, even with an empty or unknown mode, clears isSupportForPdf, and nothing in this
    // class sets it back to true. The raw argument, not the stored field, is what gets queued.
    public void setGlobalCompositeOperation(String globalCompositeOperation) {
        if (!TextUtils.isEmpty(globalCompositeOperation)) {
            this.globalCompositeOperation = globalCompositeOperation;
        }
        // Set the mark is not support for pdf
        this.isSupportForPdf = false;
        parseGlobalCompositeOperation(globalCompositeOperation);

    }

    public float getLineDashOffset() {
        return lineDashOffset;
    }

    // Stores the script value, converts it to pixels, and caches it for later setLineDash calls.
    // The command is queued with the current lineDash, which is null if no dash has been set yet.
    // There is no NaN check here.
    public void setLineDashOffset(float lineDashOffset) {
        this.lineDashOffset = lineDashOffset;
        float realLineDashOffset = QAViewUtils.getRealPxByWidth(mQASDKInstance, lineDashOffset);
        cacheOffset = realLineDashOffset;
        CanvasLineDashOffset canvasLineDashOffsetCommand;
        canvasLineDashOffsetCommand = new CanvasLineDashOffset(lineDash, realLineDashOffset);
        mCommandList.add(canvasLineDashOffsetCommand);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    // The width is stored before it is checked, so getLineWidth can return 0 or a negative value
    // while no StrokeWidthOp is queued.
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        if (Float.isNaN(lineWidth) || lineWidth <= 0) {
            return;
        }
        float realLineWidth = QAViewUtils.getRealPxByWidth(mQASDKInstance, lineWidth);
        StrokeWidthOp strokeWidthCommand;
        strokeWidthCommand = new StrokeWidthOp(realLineWidth);
        mCommandList.add(strokeWidthCommand);
    }

    public String getStrokeStyle() {
        return strokeStyle;
    }

    // Same dispatch as setFillStyle: an empty value re-queues the stored colour, a leading "{"
    // routes to the JSON parser, and anything else is read as a colour.
    public void setStrokeStyle(String strokeStyle) {
        if (TextUtils.isEmpty(strokeStyle)) {
            doSetStrokeStyleColor(QAResourceUtils.getColor(this.strokeStyle));
            return;
        }
        this.strokeStyle = strokeStyle;
        if (strokeStyle.charAt(0) != '{') {
            doSetStrokeStyleColor(QAResourceUtils.getColor(strokeStyle));
        } else {
            setStrokeStyleJSON(strokeStyle);
        }
    }

    public String getTextAlign() {
        return textAlign;
    }

    // Stores any non-empty value, then resolves "start" and "end" against mDirection: in
    // left-to-right text "start" becomes left (1) and "end" becomes right (3); right-to-left swaps
    // them. "center" gives 2. The result is fixed when queued, so a later setDir does not change
    // alignment that is already queued.
    public void setTextAlign(String textAlign) {
        if (!TextUtils.isEmpty(textAlign)) {
            this.textAlign = textAlign;
        }
        int align = -1;
        if (!TextUtils.isEmpty(textAlign)) {
            boolean direction = BitmapLoader.isRtl(mDirection);
            if ("start".equals(textAlign)) {
                if (direction) {
                    textAlign = "right";
                } else {
                    textAlign = "left";
                }
            } else if ("end".equals(textAlign)) {
                if (!direction) {
                    textAlign = "right";
                } else {
                    textAlign = "left";
                }
            }
            switch (textAlign) {
                case "right":
                    align = 3;
                    break;
                case "center":
                    align = 2;
                    break;
                case "left":
                    align = 1;
                    break;
                default:
                    break;
            }
        }

        if (align == -1) {
            return;
        }
        SetTextAlignCommand command = new SetTextAlignCommand(align);
        mCommandList.add(command);
    }

    public String getTextBaseline() {
        return textBaseline;
    }

    // Maps baseline names to the command codes listed in the switch. A null value returns; an
    // empty or unknown value falls to -1 and queues nothing, and an empty value also leaves the
    // stored baseline as it was.
    public void setTextBaseline(String textBaseline) {
        if (!TextUtils.isEmpty(textBaseline)) {
            this.textBaseline = textBaseline;
        }
        if (textBaseline == null) {
            return;
        }
        int baseline;
        switch (textBaseline) {
            case "top":
                baseline = 1;
                break;
            case "hanging":
                baseline = 6;
                break;
            case "middle":
                baseline = 3;
                break;
            case "alphabetic":
                baseline = 5;
                break;
            case "ideographic":
                baseline = 7;
                break;
            case "normal":
                baseline = 4;
                break;
            case "bottom":
                baseline = 2;
                break;
            default:
                baseline = -1;
                break;
        }

        if (baseline == -1) {
            return;
        }

        CanvasAttrSetter baseLineCommand = new CanvasAttrSetter(baseline);
        mCommandList.add(baseLineCommand);
    }


    // Bundles the component ref, export options and callback into an ExportRequest and posts it to
    // the work thread, then returns at once. The work then happens in saveSnapshot.
    public void toTempFilePath(JSONObject obj, JSCallback callback) {
        CanvasDrawer.ExportRequest request = new CanvasDrawer.ExportRequest(mCanvasComponentRef, obj, callback);
        Message message = workHandler.obtainMessage();
        message.what = MESSAGE_SAVE;
        message.obj = request;
        message.sendToTarget();
    }

    // Runs on the work thread. A missing request or component drops the export. A new CanvasDrawer
    // is built for each export; its delegate reads a locked copy of the history and the current
    // PDF flag when the drawer asks for them. recycleBitmaps runs after handleExport returns.
    public void saveSnapshot(@NonNull Message msg) {
        CanvasDrawer.ExportRequest request = (CanvasDrawer.ExportRequest) msg.obj;
        if (request == null) {
            return;
        }

        if (mComponent == null) {
            return;
        }

        com.huawei.fastapp.api.component.Canvas component = ((com.huawei.fastapp.api.component.Canvas) mComponent);
        CanvasView canvasView = component.getCanvasView();

        CanvasDrawer canvasDrawer = new CanvasDrawer(mQASDKInstance, canvasView);
        canvasDrawer.setDelegate(new SnapshotSource() {
            @Override
            public List<CanvasHost> getMemoList2() {
                return getMemoList();
            }

            @Override
            public boolean canSnapshotToPdf() {
                return isSupportForPdf;
            }
        });
        canvasDrawer.handleExport(request);
        canvasDrawer.recycleBitmaps();
    }

    // Layout width of the canvas component, or 0 without a component; getBackgroundBitmap uses it
    // when the view has not been measured yet.
    private int getComponentWidth() {
        if (mComponent == null) {
            return 0;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getComponentWidth();
    }

    // Height counterpart of getComponentWidth, with the same 0 fallback.
    private int getComponentHeight() {
        if (mComponent == null) {
            return 0;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getComponentHeight();
    }

    // Appends a batch to the history under lock. A ClearRegionOp whose coversView reports the
    // whole view erases everything recorded so far, including earlier commands of this batch, and
    // is not stored itself. Clears of smaller regions are appended like any other command.
    public void addToMemoList(List<CanvasHost> commandList) {
        synchronized (lock) {
            for (CanvasHost canvasHost : commandList) {
                if (canvasHost instanceof ClearRegionOp) {
                    com.huawei.fastapp.api.component.Canvas component =
                            (com.huawei.fastapp.api.component.Canvas) mComponent;
                    CanvasView canvasView = component.getCanvasView();
                    if (canvasView != null) {
                        if (((ClearRegionOp) canvasHost).coversView(canvasView)) {
                            mMemoList.clear();
                            continue;
                        }
                    }
                }
                mMemoList.add(canvasHost);
            }
        }
    }

    // Queues a fill pattern built from the resolved image path and repetition mode.
    private void doSetFillStyleCanvasPattern(StringPair3 obj) {
        SetFillPatternCommand setFillPattern = new SetFillPatternCommand(obj);
        mCommandList.add(setFillPattern);
    }

    // Stroke counterpart of doSetFillStyleCanvasPattern.
    private void doSetStrokeStyleCanvasPattern(StringPair3 patternPair) {
        CanvasSetStrokeStyleHandler strokeStylePattern = new CanvasSetStrokeStyleHandler(
                patternPair
        );
        mCommandList.add(strokeStylePattern);
    }


    // Parses a fill style in JSON and dispatches on its "type". A parse failure leaves parsedStyle
    // null and returns. Values that are not objects, or objects without a type, are ignored. Type
    // names match case-sensitively, so "RadialGradient" must start with a capital while
    // "linearGradient" must not. The "color" type reads its colour from "value".
    private void setFillStyleJSON(String jsonStr) {
        Object parsedStyle = null;
        try {
            parsedStyle = JSON.parse(jsonStr);
        } catch (JSONException jsonException) {
            new StringBuilder().append("Set fill style failed: ").append(jsonException.getMessage());
        }
        if (parsedStyle == null) {
            return;
        }

        if (parsedStyle instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) parsedStyle;
            String type = QAUtils.getString(jsonObj.get("type"), null);

            if (type == null) {
                return;
            }

            if (mDebug) {
                new StringBuilder().append("Set fill style type: ").append(type);
            }
            switch (type) {
                case "canvasPattern":
                    StringPair3 patternPair = getCanvasPattern(jsonObj);
                    if (patternPair != null) {
                        doSetFillStyleCanvasPattern(patternPair);
                    }
                    break;
                case "linearGradient":
                    LinearGradient gradientLinear = getLinearGradientJSON(jsonObj);
                    if (gradientLinear != null) {
                        doSetFillStyleLinearGradient(gradientLinear);
                    }
                    break;
                case "RadialGradient":
                    CircularGradient rGradient = getCircularGradientJSON(jsonObj);
                    if (rGradient != null) {
                        doSetFillStyleCircularGradient(rGradient);
                    }
                    break;
                case "color":
                    doSetFillStyleColor(QAResourceUtils.getColor(jsonObj.getString("value")));
                    break;
                default:
                    break;
            }
        }
    }

    // Same parsing and dispatch as setFillStyleJSON, sending each style type to its stroke
    // command.
    private void setStrokeStyleJSON(String jsonStr) {
        Object parsedStyle = null;
        try {
            parsedStyle = JSON.parse(jsonStr);
        } catch (JSONException jsonException) {
            new StringBuilder().append("Set stroke style failed:").append(jsonException.getMessage());
        }
        if (parsedStyle == null) {
            return;
        }

        if (parsedStyle instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) parsedStyle;
            String type = QAUtils.getString(jsonObj.get("type"), null);

            if (type == null) {
                return;
            }

            switch (type) {
                case "canvasPattern":
                    StringPair3 second = getCanvasPattern(jsonObj);

                    if (second != null) {
                        doSetStrokeStyleCanvasPattern(second);
                    }

                    break;
                case "linearGradient":
                    LinearGradient linearGradientJSON = getLinearGradientJSON(jsonObj);
                    if (linearGradientJSON != null) {
                        doSetStrokeStyleLinearGradient(linearGradientJSON);
                    }

                    break;
                case "RadialGradient":
                    CircularGradient circularGradientJSON = getCircularGradientJSON(jsonObj);
                    if (circularGradientJSON != null) {
                        doSetStrokeStyleCircularGradient(circularGradientJSON);
                    }

                    break;
                case "color":
                    doSetStrokeStyleColor(QAResourceUtils.getColor(jsonObj.getString("value")));
                    break;
                default:
                    break;
            }
        }
    }

    // Builds a radial gradient from x, y and R for the first circle and x1, y1 and R1 for the
    // second. A value equal to the Float.MAX_VALUE default counts as missing. The first circle
    // must be complete with R greater than 0, and positions and colors must both be JSON arrays.
    // One unreadable position or non-string colour rejects the whole gradient. The two arrays are
    // not checked against each other's length.
    private CircularGradient getCircularGradientJSON(JSONObject obj) {
        Object xObj = obj.get("x");
        float cxf = QAUtils.getFloat(xObj, Float.MAX_VALUE);
        float cyf = QAUtils.getFloat(obj.get("y"), Float.MAX_VALUE);
        float crf = QAUtils.getFloat(obj.get("R"), Float.MAX_VALUE);
        Object positions = obj.get("positions");
        Object colors = obj.get("colors");
        if (cxf == Float.MAX_VALUE || cyf == Float.MAX_VALUE || crf == Float.MAX_VALUE
                || isJsonIsNull(positions, colors) || crf <= 0) {
            return null;
        }
        if (!(positions instanceof JSONArray) || !(colors instanceof JSONArray)) {
            return null;
        }

        JSONArray posArray = (JSONArray) positions;
        float[] posArr = new float[posArray.size()];
        for (int i = 0; i < posArray.size(); i++) {
            float posValue = QAUtils.getFloat(posArray.get(i), Float.MAX_VALUE);
            if (posValue == Float.MAX_VALUE) {
                return null;
            }

            posArr[i] = posValue;
        }

        JSONArray colorArray = (JSONArray) colors;
        int[] colorsArr = new int[colorArray.size()];
        for (int i = 0; i < colorArray.size(); i++) {
            String colorStr = QAUtils.getString(colorArray.get(i), null);
            if (colorStr == null) {
                return null;
            }
            // 0xff000000, opaque black, is passed as the fallback colour for this entry.
            colorsArr[i] = QAResourceUtils.getColor(colorStr, 0xff000000);
        }
            float cx0 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cxf);
            float cy0 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cyf);
            float cr0 = QAViewUtils.getRealPxByWidth(mQASDKInstance, crf);
            // The second circle is not validated; a missing value stays Float.MAX_VALUE and is
            // converted like the others.
            float cx1 = QAUtils.getFloat(obj.get("x1"), Float.MAX_VALUE);
            float cy1 = QAUtils.getFloat(obj.get("y1"), Float.MAX_VALUE);
            float cr1 = QAUtils.getFloat(obj.get("R1"), Float.MAX_VALUE);
            cx1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cx1);
            cy1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cy1);
            cr1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cr1);
            // The constructor takes strings, so the pixel values are turned into text, and the
            // parsed colours and stops are then set on the fields directly.
            CircularGradient circularGradient =
                    new CircularGradient(cx0 + "", cy0 + "", cr0 + "", cx1 + "", cy1 + "", cr1 + "");
            circularGradient.mColors = colorsArr;
            circularGradient.mPositions = posArr;
            return circularGradient;
    }

    // Maps "butt", "round" and "square" to 1, 2 and 3; empty or unknown names give -1, which
    // setLineCap treats as "queue nothing".
    private int getLineTypeValue(String lineTypeVal) {
        if (TextUtils.isEmpty(lineTypeVal)) {
            return -1;
        }
        int value = -1;
        switch (lineTypeVal) {
            case "butt":
                value = 1;
                break;
            case "round":
                value = 2;
                break;
            case "square":
                value = 3;
                break;
            default:
                break;
        }
        return value;
    }

    // True when either the positions or the colors entry is absent, which makes both gradient
    // parsers reject the style.
    private boolean isJsonIsNull(Object positions, Object colors) {
        return positions == null || colors == null;
    }

    // Builds a linear gradient from x, y, x1 and y1. Unlike the radial parser, a missing
    // coordinate defaults to 0, while a value that is present but equals the Float.MAX_VALUE
    // default is rejected. Stops and colours are validated the same way, but colours are read
    // without an explicit fallback.
    private LinearGradient getLinearGradientJSON(JSONObject obj) {
        Object cx0f = obj.get("x");
        Object cy0f = obj.get("y");
        Object cx1f = obj.get("x1");
        Object cy1f = obj.get("y1");
        float cx0 = cx0f == null ? 0 : QAUtils.getFloat(cx0f, Float.MAX_VALUE);
        float cy0 = cy0f == null ? 0 : QAUtils.getFloat(cy0f, Float.MAX_VALUE);
        float cx1 = cx1f == null ? 0 : QAUtils.getFloat(cx1f, Float.MAX_VALUE);
        float cy1 = cy1f == null ? 0 : QAUtils.getFloat(cy1f, Float.MAX_VALUE);
        Object positions = obj.get("positions");
        Object colors = obj.get("colors");
        if (getLinearGradientCodex(cx0, cy0, cx1, cy1, positions, colors)) {
            return null;
        }

        if (!(positions instanceof JSONArray) || !(colors instanceof JSONArray)) {
            return null;
        }

        JSONArray posArray = (JSONArray) positions;
        float[] posArr = new float[posArray.size()];
        for (int i = 0; i < posArray.size(); i++) {
            float posValue = QAUtils.getFloat(posArray.get(i), Float.MAX_VALUE);
            if (posValue == Float.MAX_VALUE) {
                return null;
            }
            posArr[i] = posValue;
        }

        JSONArray colorArray = (JSONArray) colors;
        int[] colorsArr = new int[colorArray.size()];
        for (int i = 0; i < colorArray.size(); i++) {
            String colorStr = QAUtils.getString(colorArray.get(i), null);
            if (colorStr == null) {
                return null;
            }
            colorsArr[i] = QAResourceUtils.getColor(colorStr);
        }
        cx0 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cx0);
        cy0 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cy0);
        cx1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cx1);
        cy1 = QAViewUtils.getRealPxByWidth(mQASDKInstance, cy1);
        LinearGradient linearGradient = new LinearGradient(cx0 + "", cy0 + "", cx1 + "", cy1 + "");
        linearGradient.mColors = colorsArr;
        linearGradient.mPositions = posArr;
        return linearGradient;
    }

    // Returns true when the gradient must be rejected: a coordinate equals Float.MAX_VALUE, or
    // positions or colors is missing.
    public boolean getLinearGradientCodex(float cx0, float cy0, float cx1, float cy1, Object positions, Object colors) {
        return isMAX(cx0, cx1) || isMAX(cy0, cy1) || isJsonIsNull(positions, colors);
    }

    // True if either value equals the Float.MAX_VALUE marker.
    private boolean isMAX(float cx0, float cx1) {
        return cx0 == Float.MAX_VALUE || cx1 == Float.MAX_VALUE;
    }

    // Samples a w by h region at sx, sy from the scaled background bitmap. Pixels inside the
    // bitmap are emitted as red, green, blue and alpha; pixels outside become transparent white
    // (255, 255, 255, 0). For example, w = 2, h = 1 and sx = -1 gives one transparent-white pixel
    // followed by one real pixel, eight entries in all. Negative sizes are clamped to 0, which
    // gives empty data.
    private JSONObject getImageDataJson(int w, int h, int sx, int sy, float scale) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bitmapResize;
        try {
            // The last argument turns on bilinear filtering, so scaled pixels are blends of
            // neighbours rather than exact copies.
            bitmapResize = Bitmap.createBitmap(
                    mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            FastLogUtils.eF(TAG, "Cannot create bitmap for getImageData for out of memeory");
            return null;
        }
        if (bitmapResize == null) {
            return null;
        }
        int realWidth = bitmapResize.getWidth();
        int realHeight = bitmapResize.getHeight();
        int[] color = new int[realWidth * realHeight];
        bitmapResize.getPixels(color, 0, realWidth, 0, 0, realWidth, realHeight);
        w = Math.max(w, 0);
        h = Math.max(h, 0);
        JSONObject ims = new JSONObject();
        ims.put("width", w);
        ims.put("height", h);
        JSONArray tempArray = new JSONArray();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isHWRight(sx, sy, realWidth, realHeight, y, x)
                    && isDataRight(sx, sy, realWidth, color, y, x)) {
                    int temp = color[(sy + y) * realWidth + (sx + x)];
                    int red = Color.red(temp);
                    int green = Color.green(temp);
                    int blue = Color.blue(temp);
                    int alpha = Color.alpha(temp);

                    tempArray.add(red);
                    tempArray.add(green);
                    tempArray.add(blue);
                    tempArray.add(alpha);
                } else {
                    tempArray.add(255);
                    tempArray.add(255);
                    tempArray.add(255);
                    tempArray.add(0);
                }
            }
        }
        ims.put("data", tempArray);
        // The background bitmap is recycled after use, so each getImageData call renders the
        // history again.
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        return ims;
    }

    // Checks that the column is not left of the bitmap and that the flat index lies inside the
    // pixel array.
    private boolean isDataRight(int sx, int sy, int realWidth, int[] color, int y, int x) {
        return sx + x >= 0 && color.length > (sy + y) * realWidth + sx + x;
    }

    // Checks that the row lies within the bitmap height and the column is left of its right edge;
    // isDataRight covers the left edge.
    private boolean isHWRight(int sx, int sy, int realWidth, int realHeight, int y, int x) {
        return realHeight > sy + y && sy + y >= 0 && realWidth > sx + x;
    }

    // Renders the current history into mBitmap. It uses the view size, or the component size if
    // the view reports 0. Sizes of 0 or less, or above 4096 on either side, skip the render and
    // leave mBitmap as it was. The page background is drawn first, from the parent's background
    // drawable or plain white, and then the history is replayed on top.
    private void getBackgroundBitmap() {
        CanvasView canvasView = getCanvasView();
        if (canvasView == null) {
            return;
        }
        int width = canvasView.getWidth() == 0
                ? getComponentWidth() : canvasView.getWidth();
        int height = canvasView.getHeight() == 0
                ? getComponentHeight() : canvasView.getHeight();
        if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
            new StringBuilder().append("getBackground failed for width and height is not permit. width = ")
                    .append(width).append("  height = ").append(height);
            return;
        }
        new StringBuilder().append("getImageData background. width = ").append(width)
                .append("  height = ").append(height);
        try {
            // ARGB_4444 uses half the memory of ARGB_8888, at four bits per channel, so colours
            // read back by getImageData are quantised.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            FastLogUtils.eF(TAG, "Cannot get background bitmap for out of memory");
            return;
        }
        Canvas canvas = new Canvas(mBitmap);
        // Re-applies the view's current bounds before drawing.
        canvasView.layout(
            canvasView.getLeft(),
            canvasView.getTop(),
            canvasView.getRight(),
            canvasView.getBottom()
        );
        ViewGroup parentView = (ViewGroup) canvasView.getParent();
        Drawable drawableBackground = parentView.getBackground();
        if (drawableBackground != null) {
            drawableBackground.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        CanvasDrawer drawer = new CanvasDrawer(mQASDKInstance, canvasView);
        drawer.setCanvas(canvas);
        drawer.drawOperations(getMemoList());
        drawer.recycleBitmaps();
    }

    // Canvas view of the bound component, or null when no component is set.
    private CanvasView getCanvasView() {
        if (mComponent == null) {
            return null;
        }
        return ((com.huawei.fastapp.api.component.Canvas) mComponent).getCanvasView();
    }

    // Reads one channel value from the image-data array. The JSON parser yields Integer for whole
    // numbers and BigDecimal for decimals, and a decimal is truncated toward zero; any other type
    // counts as 0.
    private int getColorRGB(JSONArray data, int index) {

        Object o = data.get(index);

        if (o instanceof Integer) {
            return (int) o;
        } else if (o instanceof BigDecimal) {
            BigDecimal bigdecimal = (BigDecimal) o;
            return bigdecimal.intValue();
        } else {
            new StringBuilder().append("getColorRGB receive unSupport format.").append(o);
            return 0;
        }
    }

    // Resolves a pattern's image through BitmapLoader.getRealPath; an empty result rejects the
    // pattern. String.valueOf turns a missing repetition into "null", which is treated like an
    // empty value and defaults to "repeat".
    private StringPair3 getCanvasPattern(JSONObject jsonObj) {
        String imageUrl = String.valueOf(jsonObj.get("imageUri"));
        String repetition = String.valueOf(jsonObj.get("repetition"));
        String imageUri = BitmapLoader.getRealPath(imageUrl, mQASDKInstance);
        if (TextUtils.isEmpty(imageUri)) {
            return null;
        }
        if ("null".equals(repetition) || TextUtils.isEmpty(repetition)) {
            repetition = "repeat";
        }
        return new StringPair3(imageUri, repetition);
    }

    // Queues a linear-gradient fill style.
    private void doSetFillStyleLinearGradient(LinearGradient gradient) {
        SetFillLinearGradientCommand fillLinearGradientCommand;
        fillLinearGradientCommand = new SetFillLinearGradientCommand(gradient);
        mCommandList.add(fillLinearGradientCommand);
    }

    // Fill and stroke share CircularGradientFillStyle; the boolean true marks a fill.
    private void doSetFillStyleCircularGradient(CircularGradient rGradient) {
        CircularGradientFillStyle gradientFillStyleCommand;
        gradientFillStyleCommand = new CircularGradientFillStyle(rGradient, true);
        mCommandList.add(gradientFillStyleCommand);
    }

    // Solid fill colours use AlphaColorPaint, a different class from the AlphaColorPainter used
    // for strokes.
    private void doSetFillStyleColor(int color) {
        AlphaColorPaint solidColorPaint = new AlphaColorPaint(color);
        mCommandList.add(solidColorPaint);
    }

    // Queues a linear-gradient stroke style.
    private void doSetStrokeStyleLinearGradient(LinearGradient gradient) {
        SetStrokeLinearGradientCommand strokeLinearGradientCommand;
        strokeLinearGradientCommand = new SetStrokeLinearGradientCommand(gradient);
        mCommandList.add(strokeLinearGradientCommand);
    }

    // Same command class as the radial fill, with false marking a stroke.
    private void doSetStrokeStyleCircularGradient(CircularGradient rGradient) {
        CircularGradientFillStyle circularGradientFillStyleCommand;
        circularGradientFillStyleCommand = new CircularGradientFillStyle(rGradient, false);
        mCommandList.add(circularGradientFillStyleCommand);
    }

    // Queues a solid stroke colour.
    private void doSetStrokeStyleColor(int color) {
        AlphaColorPainter solidColorStrokeStyle = new AlphaColorPainter(color);
        mCommandList.add(solidColorStrokeStyle);
    }

    // Queues a full shadow state. The offsets are converted to pixels, while the blur and the
    // colour string are passed as given. A NaN in any number drops the command.
    public void setShadow(float offsetX, float offsetY, float blur, String colorStr) {
        if (Float.isNaN(offsetX) || Float.isNaN(offsetY) || Float.isNaN(blur)) {
            return;
        }
        float realOffsetX;
        realOffsetX = QAViewUtils.getRealPxByWidth(mQASDKInstance, offsetX);
        float realOffsetY;
        realOffsetY = QAViewUtils.getRealPxByWidth(mQASDKInstance, offsetY);
        SetShadowCommand shadowStyleCommand = new SetShadowCommand(realOffsetX, realOffsetY, blur,
                colorStr);
        mCommandList.add(shadowStyleCommand);
    }

    // Lets CanvasDrawer pull the drawing history and the PDF flag from this module without holding
    // a reference to the module itself.
    public interface SnapshotSource {
        List<CanvasHost> getMemoList2();

        /**
         * Used for check whether can snapshot as pdf.
         */
        boolean canSnapshotToPdf();
    }

    // An empty direction is ignored. The new direction only affects later setTextAlign calls.
    public void setDir(String direction) {
        if (!TextUtils.isEmpty(direction)) {
            mDirection = direction;
        }
    }

    // False once setGlobalCompositeOperation has been called; saveSnapshot passes it to
    // CanvasDrawer.
    public boolean getIsSupportForPdf() {
        return isSupportForPdf;
    }

    public void setComponent(QAComponent component) {
        mComponent = component;
    }

    // Records the component ref used by later exports; an empty ref keeps the previous one.
    // canvasId is only read when building debug text.
    public void doSetCanvasContext(String ref, String canvasId) {
        if (TextUtils.isEmpty(ref)) {
            return;
        }
        mCanvasComponentRef = ref;
        if (mDebug) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append("doSetCanvasContext").append("] ").append("canvasId=")
                .append(canvasId).append(", ").append("this=").append(this)
                .append(", ").append("mCanvasComponentRef=").append(mCanvasComponentRef);
        }
    }

}
