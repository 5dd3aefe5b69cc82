/*
 * Renders a scripted 2D canvas API into an offscreen ARGB_8888 bitmap. handleRenderingCommands
 * parses serialized commands into a pending queue. draw then runs them in order, and handleCommand
 * finds the method of the same name on this class by reflection. Each command that succeeds is
 * recorded, so resetSize can replay the history after the bitmap grows. The drawing state is
 * shared by every command: the fill and stroke Paints, the current Path, the alpha, colors and
 * gradient, and a stack of PaintState snapshots that save and restore keep in step with the Canvas
 * save stack. Other events read pixels back as Base64 PNG or a temp file, write raw RGBA pixels,
 * or measure text, and updateBitmapToDevice copies the finished bitmap onto a view's canvas.
 */
package com.huawei.ascf.components.canvas;

import static com.huawei.ascf.common.constant.ErrorCode.CANVAS_EXECUTE_DRAWING_METHODS_ERROR;
import static com.huawei.ascf.common.constant.ErrorCode.CANVAS_PUT_IMAGE_DATA_ERROR;
import static com.huawei.ascf.common.constant.ErrorCode.CANVAS_SET_STROKE_PATTERN_STYLE_ERROR;
import static com.huawei.ascf.common.constant.ErrorCode.COMMON_ERROR;
import static com.huawei.ascf.common.constant.ErrorCode.PARAMETER_ERROR;
import static com.huawei.ascf.common.constant.ErrorCode.SAVE_CANVAS_TO_TEMP_FILE_ERROR;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.canvas.CanvasPath2DHelper;
import com.huawei.ascf.api.canvas.CanvasPathUtils;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorResolveUtils;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.StyleUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleCommand dispatches by matching a command's function name against the declared method names
 * of this class, so the names of the protected drawing methods are the command vocabulary;
 * renaming, adding or overloading one changes which command reaches which code.
 */
@KeepNotProguard
public class CanvasBitmapRender implements RenderContext {
    /**
     * The callType values drawImage accepts: 3 reads only dx and dy, 5 adds dWidth and dHeight,
     * and 9 also reads the source rectangle sx, sy, sWidth and sHeight; doDrawImage rejects any
     * other type.
     */
    public static final int TYPE_PARAMS3 = 3;
    public static final int TYPE_PARAMS5 = 5;
    public static final int TYPE_PARAMS9 = 9;

    private static final String TAG = "CanvasBitmapRender";

    /**
     * Bytes per pixel in the raw data handed to putImageData, so a 2 by 3 image must arrive as
     * exactly 2 * 3 * 4 = 24 bytes.
     */
    private static final int NUMBER_USED_TO_INDICATE_PER_PIXEL = 4;

    /**
     * Used when canvasToTempFilePath gets no fileType, and also replaces any fileType other than
     * "jpg".
     */
    private static final String DEFAULT_FILETYPE = "png";

    private final AppInstance appInstance;

    private final Listener listener;

    /**
     * Held by handleCmdArray for a whole draw pass; the public entry points additionally
     * synchronize on the instance itself.
     */
    private final Object cacheDrawLock = new Object();

    /**
     * Commands parsed by handleRenderingCommands that no draw has run yet; draw empties it after
     * each pass whether or not the pass failed, and measureText scans it for font settings still
     * waiting to be drawn.
     */
    private final List<Command> commands = new LinkedList<>();

    /**
     * Every command that ran without error since the last reset, in order; resetSize replays this
     * list onto a newly created larger bitmap, so it must stay in step with what is actually on
     * cacheBitmap.
     */
    private final List<Command> commandsRecorder = new LinkedList<>();

    /**
     * Global alpha on a 0 to 255 scale; fill and stroke colors are scaled by it through
     * doGetColorWithGlobalAlpha, and fill gradients receive it through setAlpha.
     */
    private int globalAlpha;

    /**
     * The fill color as given, before global alpha is applied, kept so setGlobalAlpha can
     * re-derive the paint color from it.
     */
    private int fillColor;

    /**
     * The last fill gradient set, kept so a later setGlobalAlpha can rebuild its shader with the
     * new alpha; reset and init clear it.
     */
    private CanvasGradient fillGradient;

    /**
     * The stroke color as given, before global alpha is applied; doSetStrokeStyleColor stores it
     * and writes the scaled color into strokePaint.
     */
    private int strokeColor;

    /**
     * Baseline code read by doDrawText: 1 top, 2 bottom, 3 middle and 4 normal, as written by
     * setTextBaseline; init and reset start it at 4.
     */
    private int baselineType;

    /**
     * Target of every drawing command; it stays null until the first resetSize call, which also
     * creates cacheCanvas.
     */
    private Bitmap cacheBitmap = null;

    private Canvas cacheCanvas = null;

    /**
     * The path built by the path commands and consumed by fill, stroke and clip; beginPath empties
     * it and createPath2D replaces it.
     */
    private Path path;

    private Paint fillPaint;

    private Paint strokePaint;

    /**
     * Snapshots pushed by save and popped by restore, paired one to one with cacheCanvas save
     * levels above the baseline.
     */
    private Stack<PaintState> paintStateStack;

    private final CanvasHelper helper = new CanvasHelper();

    /**
     * Last point written through updateCurrentPoint, returned by getCurrentPoint; the same PointF
     * instance is reused and mutated rather than replaced.
     */
    private final PointF currentPoint = new PointF();

    /**
     * No bitmap exists after construction; resetSize must run before any command that touches
     * cacheCanvas, or that command fails on the null canvas.
     */
    public CanvasBitmapRender(AppInstance appInstance, Listener listener) {
        this.appInstance = appInstance;
        this.listener = listener;
        init();
    }

    /**
     * Inner radius used by setFillGradientStyle, so its radial fill gradient starts from a point
     * at the center.
     */
    private static final Number DEFAULT_PARAM_VALUE = 0;

    /**
     * Adds each entry's stop offset and color to the gradient. Colors that ColorResolveUtils
     * cannot turn into an rgb string are logged and skipped rather than failing the call. Any
     * exception, such as a null entry in the array, makes the whole method return null, and
     * setFillGradientStyle then leaves the previous fill unchanged.
     */
    private CanvasGradient addColorStop(@NonNull CanvasGradient gradient,
                                        @NonNull JSONArray addColorInfo) {
        try {
            for (int i = 0; i < addColorInfo.length(); i++) {
                JSONObject addColor = addColorInfo.optJSONObject(i);
                String color = addColor.optString("color");
                String rgbColor = ColorResolveUtils.toRgbColor(color);
                if (StringUtils.isNullOrEmpty(rgbColor)) {
                    AscfTrace.e(TAG, "addColorStop -> color " + color + " is not supported");
                } else {
                    gradient.addColorStop((float) addColor.optDouble("stop"), rgbColor);
                }
            }
            return gradient;
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * Scales the color's own alpha channel by alpha / 255 and keeps its RGB bits. Example: color
     * 0x8000FF00 with alpha 128 gives 0x80 * 128 / 255 = 64, so 0x4000FF00; any alpha of 255 or
     * more returns the color unchanged, and a negative alpha is treated as 0.
     */
    private int doGetColorWithGlobalAlpha(int color, int alpha) {
        if (alpha >= 255) {
            return color;
        }
        int effectiveAlpha = alpha < 0 ? 0 : alpha;
        // The unsigned shift reads the alpha byte as 0 to 255 even when the top bit is set, so
        // 0xFF does not become negative.
        int a = ((color >>> 24) * effectiveAlpha) / 255;
        int rgb = color & 0x00FFFFFF;
        return a << 24 | rgb;
    }

    /**
     * Builds a canvas-sized bitmap that is transparent wherever no tile is drawn, paints the image
     * onto it according to the repetition mode, and wraps the result in a shader that repeats it
     * on both axes. An empty path or an image that cannot be decoded throws
     * CANVAS_EXECUTE_DRAWING_METHODS_ERROR, and an unknown repetition returns null.
     */
    private BitmapShader doGetPatternBitmapShader(String path, String repetition, String functionName) {
        if (TextUtils.isEmpty(path)) {
            throw CANVAS_EXECUTE_DRAWING_METHODS_ERROR.createException(
                    String.format(Locale.ROOT, "Canvas -> %s: Invalid relative path", functionName)
            );
        }

        Bitmap bitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file, and running out of memory
            // is only logged; both cases end in the same error just below.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError error) {
            AscfTrace.e(TAG, "doGetPatternBitmapShader decodeFile OutOfMemoryError");
        }

        if (bitmap == null) {
            throw CANVAS_EXECUTE_DRAWING_METHODS_ERROR.createException(
                    String.format(Locale.ROOT, "Canvas -> %s: Invalid relative path", functionName)
            );
        }

        appInstance.getContext();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float canvasWidth = cacheCanvas.getWidth();
        float canvasHeight = cacheCanvas.getHeight();
        // The shader bitmap matches the current canvas size, so pattern coverage depends on the
        // size cacheCanvas had when the style was set; cacheCanvas must already exist.
        Bitmap shaderBitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
        shaderBitmap.eraseColor(Color.TRANSPARENT);

        Canvas shaderCanvas = new Canvas(shaderBitmap);
        // One tile more than fits, so the last partial tile reaches the edge. Example: a 300 px
        // wide canvas with a 64 px image gives 300 / 64 = 4, plus 1, so 5 columns covering 320 px.
        int numberOfCols = (int) (canvasWidth / bitmapWidth) + 1;
        int numberOfRows = (int) (canvasHeight / bitmapHeight) + 1;
        // Only the four strings handled below are accepted; the comparison is case sensitive.
        switch (repetition) {
            case "repeat":
                for (int row = 0; row < numberOfRows; row++) {
                    for (int col = 0; col < numberOfCols; col++) {
                        RectF drawRect = new RectF();
                        drawRect.left = col * bitmapWidth;
                        drawRect.right = drawRect.left + bitmapWidth;
                        drawRect.top = row * bitmapHeight;
                        drawRect.bottom = drawRect.top + bitmapHeight;
                        shaderCanvas.drawBitmap(bitmap, null, drawRect, null);
                    }
                }
                break;
            case "repeat-x":
                for (int col = 0; col < numberOfCols; col++) {
                    RectF drawRect = new RectF();
                    drawRect.left = col * bitmapWidth;
                    drawRect.right = drawRect.left + bitmapWidth;
                    drawRect.top = 0;
                    drawRect.bottom = drawRect.top + bitmapHeight;
                    shaderCanvas.drawBitmap(bitmap, null, drawRect, null);
                }
                break;
            case "repeat-y":
                for (int row = 0; row < numberOfRows; row++) {
                    RectF drawRect = new RectF();
                    drawRect.left = 0;
                    drawRect.right = drawRect.left + bitmapWidth;
                    drawRect.top = row * bitmapHeight;
                    drawRect.bottom = drawRect.top + bitmapHeight;
                    shaderCanvas.drawBitmap(bitmap, null, drawRect, null);
                }
                break;
            // A single copy at the origin; the rest of the shader bitmap stays transparent, so the
            // REPEAT tile mode repeats the whole canvas-sized bitmap rather than the image alone.
            case "no-repeat":
                RectF drawRect = new RectF();
                drawRect.left = 0;
                drawRect.right = drawRect.left + bitmapWidth;
                drawRect.top = 0;
                drawRect.bottom = drawRect.top + bitmapHeight;
                shaderCanvas.drawBitmap(bitmap, null, drawRect, null);
                break;
            default:
                AscfTrace.e(TAG, "invalid pattern type");
                return null;
        }
        // REPEAT on the full canvas-sized bitmap only matters once drawing extends beyond it, for
        // example after a translate.
        return new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Builds a clamped linear gradient from the two points firstArg,secondArg and
     * thirdArg,fourthArg. Fewer than two color entries returns null, which lets the stroke caller
     * fall back to a solid color for exactly one entry. JSON or argument errors are logged and
     * also yield null.
     */
    @Nullable
    private LinearGradient doParseLinearGradient(JSONObject initInfo, JSONArray addColorInfo) {
        try {
            float firstArg = CanvasPathUtils.readFloat("firstArg", initInfo, "createLinearGradient");
            float secondArg = CanvasPathUtils.readFloat("secondArg", initInfo, "createLinearGradient");
            float thirdArg = CanvasPathUtils.readFloat("thirdArg", initInfo, "createLinearGradient");
            float fourthArg = CanvasPathUtils.readFloat("fourthArg", initInfo, "createLinearGradient");
            int numberArgs = addColorInfo.length();
            if (numberArgs <= 1) {
                AscfTrace.e(TAG, "LinearGradient args is error");
                return null;
            }
            // Both arrays are sized to the entry count, and insertStop fills them in sorted order
            // as each entry is read.
            float[] stops = new float[addColorInfo.length()];
            int[] colorStops = new int[addColorInfo.length()];
            for (int i = 0; i < numberArgs; i++) {
                JSONObject info = (JSONObject) addColorInfo.get(i);
                String stopInfo = info.optString("stop");
                String colorInfo = info.optString("color");
                // An unparseable stop becomes 0 and an unparseable color becomes black, instead of
                // failing. Stops are kept sorted by offset, and equal offsets keep call order.
                insertStop(stops, colorStops, i, Utils.parseFloat(stopInfo, 0f),
                        ColorUtil.parseColor(colorInfo, Color.BLACK));
            }

            return new LinearGradient(firstArg, secondArg, thirdArg, fourthArg,
                    colorStops, stops, Shader.TileMode.CLAMP);
        } catch (JSONException | AscfException error) {
            AscfTrace.e(TAG, "LinearGradient args is error", error);
        }
        return null;
    }

    /**
     * One step of insertion sort: shifts every already placed stop greater than the new one up by
     * one slot, then writes the new stop and its color into the gap. Example: inputs 0.5, 0.2 and
     * 0.8 produce [0.5], then [0.2, 0.5], then [0.2, 0.5, 0.8]; count is the number of slots
     * already filled.
     */
    private static void insertStop(float[] stops, int[] colors, int count, float stop, int color) {
        int index = count;
        while (index > 0 && stops[index - 1] > stop) {
            stops[index] = stops[index - 1];
            colors[index] = colors[index - 1];
            --index;
        }
        stops[index] = stop;
        colors[index] = color;
    }

    /**
     * Builds a clamped radial gradient centered at firstArg,secondArg with radius thirdArg. Like
     * the linear version it needs at least two color entries and otherwise returns null, and a
     * radius of zero or below throws PARAMETER_ERROR before the colors are read.
     */
    private RadialGradient doParseRadialGradient(JSONObject initInfo, JSONArray addColorInfo) {
        try {
            float firstArg = CanvasPathUtils.readFloat("firstArg", initInfo, "createCircularGradient");
            float secondArg = CanvasPathUtils.readFloat("secondArg", initInfo, "createCircularGradient");
            float thirdArg = CanvasPathUtils.readFloat("thirdArg", initInfo, "createCircularGradient");
            // The radius check comes first, so a bad radius is reported even when the color list
            // is also too short.
            if (thirdArg <= 0) {
                throw PARAMETER_ERROR.createException("setCircularGradientStyle -> Parameters r is illegal");
            }
            int numberArgs = addColorInfo.length();
            if (numberArgs <= 1) {
                AscfTrace.e(TAG, "LinearGradient args is error");
                return null;
            }
            float[] stops = new float[addColorInfo.length()];
            int[] colorStops = new int[addColorInfo.length()];
            for (int i = 0; i < numberArgs; i++) {
                JSONObject info = (JSONObject) addColorInfo.get(i);
                String stopInfo = info.optString("stop");
                String colorInfo = info.optString("color");
                insertStop(stops, colorStops, i, Utils.parseFloat(stopInfo, 0f),
                        ColorUtil.parseColor(colorInfo, Color.BLACK));
            }

            return new RadialGradient(firstArg, secondArg, thirdArg, colorStops, stops, Shader.TileMode.CLAMP);
        } catch (JSONException | AscfException error) {
            AscfTrace.e(TAG, "RadialGradient args is error", error);
        }
        return null;
    }

    /**
     * Writes raw pixels into cacheBitmap with the top-left corner at x,y. Width and height must be
     * non-negative numbers, and the byte count must equal width * height * 4. The pixels go
     * through a fresh Canvas wrapping cacheBitmap, so the clip and transform on cacheCanvas do not
     * affect them.
     */
    private void doPutImageData(JSONObject options, byte[] data, ICallback callback) {
        if (!(CanvasUtil.isNonNegativeNumber(options.opt("width"))
                && CanvasUtil.isNonNegativeNumber(options.opt("height")))) {
            throw new AscfException(PARAMETER_ERROR, "params is illegal.");
        }

        String widthStr = options.optString("width");
        String valueStr = options.optString("height");
        // Fractional sizes are truncated, so a width of 2.9 becomes 2, and the byte length check
        // below uses these truncated values.
        int width = (int) Utils.parseFloat(widthStr, 0f);
        int height = (int) Utils.parseFloat(valueStr, 0f);
        int dx = (int) Utils.toFloat(Float.valueOf(CanvasPathUtils.readFloat("x", options, "doPutImageData")), 0f);
        int dy = (int) Utils.toFloat(Float.valueOf(CanvasPathUtils.readFloat("y", options, "doPutImageData")), 0f);

        // The bitmap is created before the length check, so a zero width or height fails here in
        // Bitmap.createBitmap instead of in the check.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (width * height * NUMBER_USED_TO_INDICATE_PER_PIXEL != data.length) {
            throw new AscfException(CANVAS_PUT_IMAGE_DATA_ERROR,
                    "params is illegal. The pixel data does not match the number of pixels. pixel data length : "
                            + data.length + ".");
        }
        // The bytes are copied as they are into the bitmap's pixel memory, four per pixel, row by
        // row from the top.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.drawBitmap(bitmap, null, new Rect(dx, dy, dx + width, dy + height), null);
        // Notifies the view directly, because putImageData does not go through handleCmdArray,
        // which would otherwise send the notification.
        if (null != listener) {
            listener.onDrawComplete();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Sets a radial stroke gradient. With exactly one color entry it falls back to a solid stroke
     * in that color, and in every other failure case it throws.
     */
    private void doSetStrokeStyleCircularGradient(JSONObject initInfo, JSONArray addColorInfo) {
        RadialGradient radialGradient = doParseRadialGradient(initInfo, addColorInfo);
        if (radialGradient != null) {
            strokePaint.setShader(radialGradient);
        } else if (addColorInfo.length() == 1) {
            JSONObject colorSetting = addColorInfo.optJSONObject(0);
            setStrokeStyle(colorSetting);
        } else {
            throw ErrorCode.CANVAS_CREATE_RADIAL_GRADIENT_ERROR.createException(
                    "setStrokeStyleCircularGradient -> Fail to create gradient object"
            );
        }
    }

    /**
     * Clearing the shader matters, because a shader on the paint would override the solid color
     * just set.
     */
    private void doSetStrokeStyleColor(int color) {
        strokeColor = color;
        strokePaint.setShader(null);
        strokePaint.setColor(doGetColorWithGlobalAlpha(strokeColor, globalAlpha));
    }

    /**
     * Same fallback rules as the circular variant, for the linear stroke gradient built by
     * doParseLinearGradient.
     */
    private void doSetStrokeStyleLinearGradient(JSONObject initInfo, JSONArray addColorInfo) {
        LinearGradient linearGradient = doParseLinearGradient(initInfo, addColorInfo);
        if (linearGradient != null) {
            strokePaint.setShader(linearGradient);
        } else if (addColorInfo.length() == 1) {
            JSONObject colorSetting = addColorInfo.optJSONObject(0);
            setStrokeStyle(colorSetting);
        } else {
            throw ErrorCode.CANVAS_CREATE_RADIAL_GRADIENT_ERROR.createException(
                    "setStrokeStyleLinearGradient -> Fail to create gradient object"
            );
        }
    }

    /**
     * Runs every pending command in order and records each one after it succeeds. The first
     * failure stops the pass and reports through the callback, so later commands in the batch
     * neither run nor get recorded. When keepCanvas is false, the bitmap is erased and all state
     * returns to the defaults before the batch starts.
     */
    private void draw(ICallback callback, Boolean keepCanvas) {
        if (!keepCanvas) {
            // reset also clears commandsRecorder, so after a non-keeping draw the replay history
            // holds only this batch.
            this.reset();
        }
        try {
            for (Command command : commands) {
                handleCommand(command);
                // Recorded only after handleCommand returns, so a command that throws is left out
                // of the history resetSize replays.
                commandsRecorder.add(command);
            }
            callback.onSuccess();
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(String.format(
                    Locale.ROOT,
                    "Execute drawing failed, %s",
                    e.getMessage()
            )));
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the drawing method threw; when it is an AscfException that
            // carries an error code, that code is passed through, and otherwise COMMON_ERROR is
            // used.
            final Throwable target = e.getTargetException();
            if (!(target instanceof AscfException) || ((AscfException) target).getErrorCode() == null) {
                callback.onFail(COMMON_ERROR.createApiError(String.format(
                        Locale.ROOT,
                        "Execute drawing failed, %s",
                        e.getMessage()
                )));
            } else {
                final AscfException targetException = (AscfException) target;
                callback.onFail(targetException.getErrorCode().createApiError(String.format(
                        Locale.ROOT,
                        "Execute drawing failed, %s",
                        targetException.getMessage()
                )));
            }
        } catch (JSONException | IllegalAccessException e) {
            callback.onFail(CANVAS_EXECUTE_DRAWING_METHODS_ERROR.createApiError(String.format(
                    Locale.ROOT,
                    "Execute drawing failed, %s",
                    e
            )));
        }
        // Runs on success and failure alike, so failed commands are discarded rather than retried
        // by the next draw.
        commands.clear();
    }

    /**
     * Returns fileType unless the options carry a fileType key, in which case "jpg" in any letter
     * case is kept as given and everything else, including null, becomes png. Example: "JPG" is
     * returned as "JPG", while "jpeg" becomes "png".
     */
    private String getFileType(String fileType, JSONObject options) {
        String retFileType = fileType;
        if (options.has("fileType")) {
            retFileType = options.optString("fileType");
            if (JsonUtil.isNull(retFileType) || !retFileType.equalsIgnoreCase("jpg")) {
                retFileType = DEFAULT_FILETYPE;
            }
        }
        return retFileType;
    }

    /**
     * Height of the export region starting at y. With the option present, the parsed value is
     * capped at height - y; without it, the region runs to the bottom. Example: for a 300 px
     * bitmap with y 100, a parsed 250 becomes 200, and an absent height also gives 200.
     */
    private int getHeight(int y, int height, int defaultValue, JSONObject options) {
        int result = height;
        if (options.has("height")) {
            result = (int) StyleUtil.parseDimension(
                    appInstance.getContext(),
                    options.optString("height"),
                    defaultValue
            );
            result = result > (height - y) ? (height - y) : result;
        } else {
            result = height - y;
        }
        return result;
    }

    private void getImageData(JSONObject options, ICallback callback) {
        try {
            // These arguments are read before the clamping below, so a read failure is reported
            // through the callback by the catch at the end.
            float x = CanvasPathUtils.readFloat("x", options, "getImageData");
            float y = CanvasPathUtils.readFloat("y", options, "getImageData");
            float width = CanvasPathUtils.readFloat("width", options, "getImageData");
            float height = CanvasPathUtils.readFloat("height", options, "getImageData");
            // Negative origins are clamped to 0, while a non-positive size is rejected. Failures
            // are logged and reported through the callback.
            if (x < 0) {
                x = 0;
            }

            if (y < 0) {
                y = 0;
            }

            if (width <= 0 || height <= 0) {
                throw new AscfException(PARAMETER_ERROR, "params is illegal");
            }

            // The float arguments are truncated toward zero, so x 10.7 becomes 10 and a width of
            // 0.5 becomes 0.
            getImageDataJson((int) width, (int) height, (int) x, (int) y, callback);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * Copies the requested region and returns it as Base64 of PNG-encoded bytes together with the
     * actual width and height. The data is therefore a compressed PNG, not the raw four bytes per
     * pixel that putImageData expects.
     */
    private void getImageDataJson(int srcWidth, int srcHeight, int srcX, int srcY, ICallback callback) {
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            throw new AscfException(COMMON_ERROR, "canvasGetImageData -> bitmap cache is invalid.");
        }

        Bitmap bitmap;
        try {
            // Bitmap.createBitmap throws IllegalArgumentException when the region extends past the
            // bitmap, for example x 250 with width 100 on a 300 px bitmap; that case is mapped to
            // PARAMETER_ERROR.
            bitmap = Bitmap.createBitmap(cacheBitmap, srcX, srcY, srcWidth, srcHeight);
        } catch (IllegalArgumentException e) {
            throw new AscfException(PARAMETER_ERROR, "canvasGetImageData -> " + e.getMessage());
        }
        if (bitmap == null) {
            throw new AscfException(COMMON_ERROR, "canvasGetImageData -> create bitmap fai.");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] source = baos.toByteArray();
        String dataBase64 = Base64.encodeToString(source, Base64.DEFAULT);

        JSONObject result = new JSONObject();
        JsonUtil.set(result, "width", width);
        JsonUtil.set(result, "height", height);
        JsonUtil.set(result, "data", dataBase64);

        callback.onSuccess(result);
    }

    /**
     * Returns defaultQuality when the options carry no quality key; a quality that is present but
     * outside (0, 1] becomes 1.0. Example: 0.6 stays 0.6, while 0 or 1.5 gives 1.0.
     */
    private float getQuality(float defaultQuality, JSONObject options) {
        float result = defaultQuality;
        if (options.has("quality")) {
            result = StyleUtil.parseFloat(options.optString("quality"), 1.0f);
            if (!(result > 0 && result <= 1)) {
                result = 1.0f;
            }
        }
        return result;
    }

    /**
     * Width of the export region starting at x, following the same capping rule as getHeight.
     * Example: for a 300 px bitmap with x 100, a parsed 250 becomes 200.
     */
    private int getWidth(int x, int width, int defaultValue, JSONObject options) {
        int result = width;
        if (options.has("width")) {
            result = (int) StyleUtil.parseDimension(
                    appInstance.getContext(),
                    options.optString("width"),
                    defaultValue
            );
            result = result > (width - x) ? (width - x) : result;
        } else {
            result = width - x;
        }
        return result;
    }

    /**
     * A parsed x that is negative or beyond the last column falls back to 0 rather than to
     * defaultValue. Example: for a 300 px wide bitmap, x 300 becomes 0 and x 299 is kept.
     */
    private int getX(int defaultValue, int bitmapWidth, JSONObject options) {
        int result = defaultValue;
        if (options.has("x")) {
            result = (int) StyleUtil.parseDimension(
                    appInstance.getContext(),
                    options.optString("x"),
                    0
            );
            result = (result < 0 || result >= bitmapWidth) ? 0 : result;
        }
        return result;
    }

    /**
     * Same rule as getX, applied to y against the bitmap height.
     */
    private int getY(int defaultValue, int bitmapHeight, JSONObject options) {
        int result = defaultValue;
        if (options.has("y")) {
            result = (int) StyleUtil.parseDimension(
                    appInstance.getContext(),
                    options.optString("y"),
                    0
            );
            result = (result < 0 || result >= bitmapHeight) ? 0 : result;
        }
        return result;
    }

    /**
     * Runs the pending batch under cacheDrawLock and then notifies the listener outside the lock.
     * draw reports its own failures through the callback, so the listener is still notified after
     * a failed batch.
     */
    private void handleCmdArray(String[] cmdArray, ICallback callback, Boolean keepCanvas) throws JSONException {
        // A null cmdArray surfaces as a JSONException, which handleRenderingCommands logs and
        // reports through the callback.
        if (cmdArray == null) {
            AscfTrace.e(TAG, "cmdArray is null");
            throw new JSONException("cmdArray is null");
        }
        synchronized (cacheDrawLock) {
            draw(callback, keepCanvas);
        }

        if (null != listener) {
            listener.onDrawComplete();
        }
    }

    /**
     * Dispatches one command. Its argument string is parsed as a JSON object, and the command runs
     * the first declared method whose name equals the function name: with the parsed object when
     * the method takes one parameter, or with nothing when it takes none. getDeclaredMethods
     * returns methods in no fixed order, so for an overloaded name the method chosen is not
     * predictable. A name matching no method is only logged, and the command still counts as
     * succeeded in draw.
     */
    private void handleCommand(Command cmd) throws JSONException, InvocationTargetException, IllegalAccessException {
        JSONObject args = new JSONObject(cmd.getArgs());
        String functionName = cmd.getFunctionName();
        for (Method method : this.getClass().getDeclaredMethods()) {
            if (method.getName().equals(functionName)) {
                // The parameter count is checked, not the parameter type, so a one-parameter
                // method whose type is not JSONObject would fail inside invoke.
                if (method.getParameterCount() == 1) {
                    method.invoke(this, args);
                } else if (method.getParameterCount() == 0) {
                    method.invoke(this);
                } else {
                    // A matching name with two or more parameters, such as getImageData, is logged
                    // and skipped rather than treated as an error.
                    AscfTrace.i(TAG, "command mismatched: " + functionName);
                }
                return;
            }
        }

        AscfTrace.i(TAG, "command undefined: " + functionName);
    }

    // initialization used all properties.
    private void init() {
        // Sets up the same defaults that reset restores, without touching the bitmap, the command
        // history or the canvas save stack, none of which exist yet.
        fillPaint = new Paint();
        strokePaint = new Paint();
        // The path is created through CanvasPathUtils with this as the render context, the same
        // way reset recreates it.
        path = CanvasPathUtils.startPath(this);
        paintStateStack = new Stack<>();
        fillColor = Color.BLACK;
        fillGradient = null;
        strokeColor = Color.BLACK;
        globalAlpha = 255;
        baselineType = 4;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The default line width is 1 dp converted to pixels, so the default stroke thickness
        // depends on screen density.
        strokePaint.setStrokeWidth(Utils.dpToPx(appInstance.getContext(), 1));
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        // The current point must start from a known value, because the first path command may read
        // it.
        resetCurrentPoint();
    }

    /**
     * The only path helper that takes the render context as an argument; arc and path2darc both
     * pass this.
     */
    private void internalArc(@NonNull RenderContext renderContext, JSONObject options) {
        CanvasPathUtils.drawArc(renderContext, path, options);
    }

    private void internalArcTo(JSONObject options) {
        CanvasPathUtils.drawArcTo(this, path, options);
    }

    private void internalBezierCurveTo(JSONObject options) {
        CanvasPathUtils.drawBezierCurve(this, path, options);
    }

    private void internalClosePath() {
        CanvasPathUtils.closePath(this, path);
    }

    private void internalLineTo(JSONObject options) {
        CanvasPathUtils.drawLineTo(this, path, options);
    }

    private void internalMoveTo(JSONObject options) {
        CanvasPathUtils.drawMoveTo(this, path, options);
    }

    private void internalQuadraticCurveTo(JSONObject options) {
        CanvasPathUtils.drawQuadraticCurve(this, path, options);
    }

    private void internalRect(JSONObject options) {
        CanvasPathUtils.drawRect(this, path, options);
    }

    /**
     * Compresses to PNG when fileType is "png" in any letter case and to JPEG otherwise, then
     * returns true when compress reports success and the incoming ok value when it does not.
     * Android's PNG encoder is lossless and ignores quality, so quality only affects JPEG output.
     */
    private boolean isCompressOk(String fileType, Bitmap temp,
                                 FileOutputStream fileOutputStream, boolean ok, int quality) {
        if (fileType.equalsIgnoreCase("png")) {
            if (temp.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream)) {
                ok = true;
            }
        } else {
            if (temp.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * The helpers below reject drawImage parameters equal to Float.MAX_VALUE, which doDrawImage
     * treats as invalid.
     */
    private boolean isFloatMaxValueForDWidthOrDHeight(CanvasHelper.DrawImageParams params) {
        return NumberUtil.isFloatEqual(params.getDestWidth(), Float.MAX_VALUE)
                || NumberUtil.isFloatEqual(params.getDestHeight(), Float.MAX_VALUE);
    }

    private boolean isFloatMaxValueForDXOrDY(CanvasHelper.DrawImageParams params) {
        return NumberUtil.isFloatEqual(params.getDestX(), Float.MAX_VALUE)
                || NumberUtil.isFloatEqual(params.getDestY(), Float.MAX_VALUE);
    }

    private boolean isFloatMaxValueForSWidthOrSHeight(CanvasHelper.DrawImageParams params) {
        return NumberUtil.isFloatEqual(params.getSrcWidth(), Float.MAX_VALUE)
                || NumberUtil.isFloatEqual(params.getSrcHeight(), Float.MAX_VALUE);
    }

    private boolean isFloatMaxValueForSXOrSY(CanvasHelper.DrawImageParams params) {
        return NumberUtil.isFloatEqual(params.getSrcX(), Float.MAX_VALUE)
                || NumberUtil.isFloatEqual(params.getSrcY(), Float.MAX_VALUE);
    }

    /**
     * Checks only that a gradient object with a non-empty addColorInfo array and an initInfo
     * holding firstArg, secondArg and thirdArg is present. The types of the values are left for
     * readFloat to check.
     */
    private boolean isGradientInitInfoLegal(JSONObject gradient) {
        if (gradient == null) {
            return false;
        }
        JSONObject gradientObject = gradient.optJSONObject("gradient");
        if (gradientObject == null) {
            return false;
        }
        boolean hasInitInfo = gradientObject.has("initInfo");
        if (!hasInitInfo) {
            return false;
        }
        JSONArray addColorInfo = gradientObject.optJSONArray("addColorInfo");
        if (JsonUtil.isEmpty(addColorInfo)) {
            return false;
        }
        JSONObject initInfo = gradientObject.optJSONObject("initInfo");
        if (initInfo == null) {
            return false;
        }
        return !(JsonUtil.isNull(initInfo.opt("firstArg"))
                || JsonUtil.isNull(initInfo.opt("secondArg"))
                || JsonUtil.isNull(initInfo.opt("thirdArg")));
    }

    /**
     * Reports the text width in dp for the font that the queued commands would set. saveState and
     * restoreState bracket the work, so the pending setFont and setFontSize commands change
     * fillPaint only for this measurement. Other pending commands are ignored, and fonts applied
     * by earlier draws are already in fillPaint.
     */
    private JSONObject measureText(JSONObject options) {
        try {
            String text = options.optString("text");
            this.saveState();
            float measureWidth;
            try {
                // The queue is read, not cleared; the same commands still run at the next draw.
                for (Command command : commands) {
                    JSONObject args = new JSONObject(command.getArgs());
                    switch (command.getFunctionName()) {
                        case "setFontSize":
                            setFontSize(args);
                            break;
                        case "setFont":
                            setFont(args);
                            break;
                        default:
                            break;
                    }
                }
                // The width is in pixels at the current text size; the conversion to dp below
                // matches the units the script uses.
                measureWidth = fillPaint.measureText(text);
            } finally {
                this.restoreState();
            }
            JSONObject result = new JSONObject();
            JsonUtil.set(result, "width", Utils.pxToDp(appInstance.getContext(), measureWidth));
            return result;
        } catch (AscfException e) {
            throw new AscfException(e.getErrorCode(), String.format(Locale.ROOT,
                    "Execute measureText failed, %s", e.getMessage()));
        } catch (JSONException e) {
            throw new AscfException(COMMON_ERROR, String.format(Locale.ROOT,
                    "Execute measureText failed, %s", e.getMessage()));
        }
    }

    /**
     * Reports the sandbox internal path under both "uri" and "tempFilePath".
     */
    private void outPutFilePath(SandboxFile file, ICallback callback) {
        String tempFilePath = file.getInternalPath();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("uri", tempFilePath);
            resultJson.put("tempFilePath", tempFilePath);
            callback.onSuccess(resultJson);
        } catch (JSONException error) {
            callback.onFail(SAVE_CANVAS_TO_TEMP_FILE_ERROR.createApiError(error.toString()));
        }
    }

    /**
     * Replays every command that succeeded since the last reset onto the current bitmap. The
     * caller resets the paints and path first, so the replay starts from the defaults. Any failure
     * is rethrown as an AscfException.
     */
    private void recoverCommands() {
        try {
            for (Command command : commandsRecorder) {
                handleCommand(command);
            }
        } catch (AscfException e) {
            throw new AscfException(e.getErrorCode(), String.format(Locale.ROOT,
                    "Execute recover failed, %s", e.getMessage()));
        } catch (InvocationTargetException e) {
            throw new AscfException(COMMON_ERROR, String.format(Locale.ROOT,
                    "Execute recover failed, %s", e.getTargetException().getMessage()));
        } catch (JSONException | IllegalAccessException e) {
            throw new AscfException(COMMON_ERROR, String.format(Locale.ROOT,
                    "Execute recover failed, %s", e.getMessage()));
        }
        // Notifies the view so the replayed bitmap is shown.
        if (null != listener) {
            listener.onDrawComplete();
        }
    }

    // reset all properties.
    private void reset() {
        // New Paint objects replace the old ones rather than resetting them, which drops text
        // settings, shaders, path effects, shadows and xfermodes in one step.
        fillPaint = new Paint();
        strokePaint = new Paint();
        path = CanvasPathUtils.startPath(this);
        paintStateStack.clear();
        fillColor = Color.BLACK;
        fillGradient = null;
        strokeColor = Color.BLACK;
        globalAlpha = 255;
        baselineType = 4;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Utils.dpToPx(appInstance.getContext(), 1));
        fillPaint.setColor(fillColor);
        fillPaint.setShader(null);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        // Clearing the history here means the caller must copy it first whenever a replay is
        // needed, as resetSize does.
        commandsRecorder.clear();

        if (cacheBitmap != null) {
            // Erasing to transparent keeps the bitmap's size; only resetSize changes it.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (cacheCanvas != null) {
            // Remove initialization status
            while (cacheCanvas.getSaveCount() > 1) {
                cacheCanvas.restore();
            }
            // This leaves the save count at 2, the same baseline resetSize sets, which restore's
            // guard relies on.
            cacheCanvas.save();
        }
        resetCurrentPoint();
    }

    // Resolves a sandbox or app path to a local file path
    private String resolveLocalImagePath(AppInstance appInstance, String path) {
        // Maps an image reference to a file path. A path accepted by SandboxFileHelper's pattern
        // becomes its local path, a path StorageUtil accepts becomes the canonical path of the app
        // file, and anything else, including null or an IOException from canonicalization, yields
        // null, which callers turn into an error.
        if (path == null) {
            return null;
        }

        if (SandboxFileHelper.matchesAllowedPattern(path)) {
            return SandboxFileHelper.toLocalPath(path);
        }
        if (StorageUtil.isSafePath(path)) {
            try {
                File file = StorageUtil.getAppFile(appInstance, path);
                if (file != null) {
                    return file.getCanonicalPath();
                }
            } catch (IOException e) {
                AscfTrace.i(TAG, e.getMessage());
            }
        }

        return null;
    }

    /**
     * Pops the last snapshot back into the fields and paints; with an empty stack it does nothing.
     * Paint.set copies every setting into the live paints, so later changes to the live paints
     * never touch the snapshot.
     */
    private void restoreState() {
        if (paintStateStack.size() < 1) {
            return;
        }

        PaintState paintState = paintStateStack.pop();
        globalAlpha = paintState.globalAlpha;
        fillColor = paintState.fillColor;
        fillGradient = paintState.fillGradient;
        strokeColor = paintState.strokeColor;
        baselineType = paintState.baselineType;
        fillPaint.set(paintState.fillPaint);
        strokePaint.set(paintState.strokePaint);
    }

    /**
     * Takes a full copy of the paint state. The gradient is copied too, because setGlobalAlpha
     * mutates the live gradient in place.
     */
    private void saveState() {
        PaintState paintState = new PaintState();
        paintState.globalAlpha = globalAlpha;
        paintState.fillColor = fillColor;
        paintState.fillGradient = fillGradient != null ? fillGradient.copy() : null;
        paintState.strokeColor = strokeColor;
        paintState.baselineType = baselineType;
        paintState.fillPaint.set(fillPaint);
        paintState.strokePaint.set(strokePaint);
        paintStateStack.push(paintState);
    }

    /**
     * Style for text that setFont has already marked bold. For normal style it returns NORMAL, and
     * setFont then applies BOLD itself; italic and oblique give BOLD_ITALIC.
     */
    private int setBoldTypeFaceStyle(String fontStyle) {
        switch (fontStyle) {
            case "italic":
            case "oblique":
                return Typeface.BOLD_ITALIC;
            case "normal":
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Style for non-bold text; oblique is treated the same as italic, and any unknown value
     * becomes NORMAL.
     */
    private int setTypefaceStyle(String fontStyle) {
        switch (fontStyle) {
            case "italic":
            case "oblique":
                return Typeface.ITALIC;
            case "normal":
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * The path commands here and below edit the shared path; nothing is drawn until fill, stroke
     * or clip runs.
     */
    protected void arc(JSONObject options) {
        internalArc(this, options);
    }

    protected void arcTo(JSONObject options) {
        internalArcTo(options);
    }

    protected void bezierCurveTo(JSONObject options) {
        internalBezierCurveTo(options);
    }

    /**
     * The same reset that draw performs when keepCanvas is false, so it also empties the replay
     * history and the state stack.
     */
    protected void clearAll() {
        this.reset();
    }

    protected void clip() {
        // The clip stays on cacheCanvas until a restore pops the save level it was added in, or
        // until reset.
        cacheCanvas.clipPath(path);
    }

    protected void fill() {
        // Neither fill nor stroke clears the path, so a later fill or stroke draws it again unless
        // beginPath runs in between.
        cacheCanvas.drawPath(path, fillPaint);
    }

    protected void stroke() {
        cacheCanvas.drawPath(path, strokePaint);
    }

    protected void lineTo(JSONObject options) {
        internalLineTo(options);
    }

    protected void moveTo(JSONObject options) {
        internalMoveTo(options);
    }

    protected void closePath() {
        internalClosePath();
    }

    protected void beginPath() {
        // Empties the current path object in place instead of creating a new one.
        CanvasPathUtils.resetPath(this, path);
    }

    /**
     * Appends the described Path2D to the current path, then copies the result into a fresh path
     * whose first operation is a moveTo to the origin. The copy becomes the current path.
     */
    protected void createPath2D(JSONObject params) throws JSONException {
        path = CanvasPath2DHelper.appendPath(this, params, path);
        Path newPath = CanvasPathUtils.startPath(this);
        newPath.moveTo(0, 0);
        CanvasPathUtils.addPath(newPath, path);
        path = newPath;
    }

    /**
     * If reading an argument fails, the error is only logged; the command still counts as
     * succeeded and is recorded for replay.
     */
    protected void strokeRect(JSONObject options) {
        try {
            float x = CanvasPathUtils.readFloat("x", options, "strokeRect");
            float y = CanvasPathUtils.readFloat("y", options, "strokeRect");
            float width = CanvasPathUtils.readFloat("width", options, "strokeRect");
            float height = CanvasPathUtils.readFloat("height", options, "strokeRect");
            RectF rectF = new RectF(x, y, x + width, y + height);
            cacheCanvas.drawRect(rectF, strokePaint);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void fillRect(JSONObject options) {
        try {
            float x = CanvasPathUtils.readFloat("x", options, "fillRect");
            float y = CanvasPathUtils.readFloat("y", options, "fillRect");
            float width = CanvasPathUtils.readFloat("width", options, "fillRect");
            float height = CanvasPathUtils.readFloat("height", options, "fillRect");
            RectF rectF = new RectF(x, y, x + width, y + height);
            cacheCanvas.drawRect(rectF, fillPaint);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void clearRect(JSONObject options) {
        try {
            float x = CanvasPathUtils.readFloat("x", options, "clearRect");
            float y = CanvasPathUtils.readFloat("y", options, "clearRect");
            float width = CanvasPathUtils.readFloat("width", options, "clearRect");
            float height = CanvasPathUtils.readFloat("height", options, "clearRect");
            // A separate paint with CLEAR mode sets the covered pixels to transparent, whatever
            // the fill paint is configured with; the canvas transform and clip still apply.
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cacheCanvas.drawRect(x, y, x + width, y + height, paint);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    /**
     * The path2d-prefixed commands perform the same operations as the plain path commands, on the
     * same shared path.
     */
    protected void path2darcTo(JSONObject options) {
        internalArcTo(options);
    }

    protected void path2dbezierCurveTo(JSONObject options) {
        internalBezierCurveTo(options);
    }

    protected void path2dquadraticCurveTo(JSONObject options) {
        internalQuadraticCurveTo(options);
    }

    protected void path2darc(JSONObject options) {
        internalArc(this, options);
    }

    protected void path2dclosePath() {
        internalClosePath();
    }

    protected void path2dlineTo(JSONObject options) {
        internalLineTo(options);
    }

    protected void path2dmoveTo(JSONObject options) {
        internalMoveTo(options);
    }

    protected void path2daddPath(JSONObject params) throws JSONException {
        // The parsed Path2D is appended to the current path rather than replacing it.
        Path tempPath = CanvasPath2DHelper.parsePath(this, params);
        CanvasPathUtils.addPath(path, tempPath);
    }

    protected void path2drect(JSONObject options) {
        internalRect(options);
    }

    protected void path2dellipse(JSONObject options) {
        CanvasPathUtils.drawEllipse(path, options);
    }

    protected void fillText(JSONObject options) {
        // fillText and strokeText differ only in the paint they pass, so fill settings such as
        // shadow and composite mode affect only fillText.
        doDrawText(options, fillPaint, "fillText");
    }

    @Override
    @NonNull
    public PointF getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Control canvas rendering methods are executed in batches
     *
     * @param eventName   execute methods
     * @param cmdArray    commandString array
     * @param callback    JS callback<br>
     *                    callback.onSuccess -> execution success<br>
     *                    callback.onFail -> execution failed
     * @param keepCanvas  if params is true, draw on the existing canvas; <br>
     *                    if params is false,Clears the contents on the existing canvas
     * @param params      input
     * @return result JSON
     */
    public synchronized JSONObject handleRenderingCommands(String eventName, String[] cmdArray,
                                                           ICallback callback, Boolean keepCanvas,
                                                           JSONObject params) {
        // Entry point for every canvas event. The string commands are parsed and queued first,
        // whatever the event. Only "draw" and "drawPath2d" run and clear the queue, so commands
        // sent with other events wait for the next draw. Only measureText returns a JSON result;
        // every other event answers through the callback and returns null.
        try {
            if (!JsonUtil.isNull(cmdArray)) {
                for (String cmd : cmdArray) {
                    // A command that fails to parse throws JSONException, which leaves the
                    // commands before it already queued.
                    this.commands.add(Command.parse(cmd));
                }
            }
            switch (eventName) {
                case "draw":
                case "drawPath2d":
                    // handleCmdArray fails for a null array, which lands in the catch below and is
                    // reported through the callback when one is given.
                    handleCmdArray(cmdArray, callback, keepCanvas);
                    break;
                case "toTempFilePath":
                    doCanvasToTempFilePath(params, callback);
                    break;
                case "putImageData":
                    putImageData(params, callback);
                    break;
                case "getImageData":
                    getImageData(params, callback);
                    break;
                case "measureText":
                    // measureText reports failures by throwing AscfException, which passes out of
                    // this method to the caller instead of going to the callback.
                    return measureText(params);
                default:
                    AscfTrace.i(TAG, "eventName undefined: " + eventName);
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, String.format(Locale.ROOT, "Command.parse error %s", e.getMessage()));
            if (callback != null) {
                callback.onFail(COMMON_ERROR.createApiError(String.format(Locale.ROOT,
                        "Command.parse error %s", e.getMessage())));
            }
        }
        return null;
    }

    /**
     * Receives a notification each time the bitmap has new content: after a draw batch, after
     * putImageData and after a replay.
     */
    public interface Listener {
        /**
         * drawing complete notify listener
         */
        void onDrawComplete();
    }

    /**
     * A snapshot of everything restoreState puts back; the canvas transform and clip are kept by
     * the Canvas save stack instead.
     */
    @KeepNotProguard
    private static class PaintState {
        private final Paint fillPaint = new Paint();

        private final Paint strokePaint = new Paint();

        private CanvasGradient fillGradient;

        private int globalAlpha = 255;

        private int fillColor = Color.BLACK;

        private int strokeColor = Color.BLACK;

        /**
         * The -1 default never reaches drawing, because saveState always overwrites it with the
         * live value.
         */
        private int baselineType = -1;
    }

    @NonNull
    public CanvasGradient createLinearGradient(float x0, float y0, float x1, float y1) {
        // Builds the two-point gradient form of CanvasGradient; color stops are added later by
        // addColorStop.
        return new CanvasGradient(x0, y0, x1, y1);
    }

    /**
     * create RadialGradient object
     * 
     * @param x0 start circle center x coordinate
     * @param y0 start circle center y coordinate
     * @param r0 radius
     * @param x1 end circle center x coordinate
     * @param y1 end circle center y coordinate
     * @param r1 radius
     * @return RadialGradient object, null create false
     */
    @Nullable
    public CanvasGradient createRadialGradient(float x0, float y0, float r0,
                                               float x1, float y1, float r1) {
        // Only r0 is validated here; setFillGradientStyle passes 0 as r0 and checks the outer
        // radius itself.
        if ((r0 < 0) || Float.isNaN(r0) || Float.isInfinite(r0)) {
            return null;
        }

        return new CanvasGradient(x0, y0, r0, x1, y1, r1);
    }

    /**
     * Resolves the image path, rejects a missing path, an unknown call type, or any coordinate
     * that call type needs being Float.MAX_VALUE, and lets CanvasHelper draw. Any refusal,
     * including CanvasHelper returning false, throws PARAMETER_ERROR, which makes the draw batch
     * fail.
     */
    protected void doDrawImage(CanvasHelper.DrawImageParams params) {
        String origin = params.getImagePath();
        String localPath = resolveLocalImagePath(appInstance, origin);
        // The resolved path replaces the one the caller gave, so CanvasHelper receives a local
        // file path or null.
        params.setImagePath(localPath);

        if (params.getImagePath() == null || TextUtils.isEmpty(params.getImagePath())) {
            throw PARAMETER_ERROR.createException("imageResource is invalid");
        }
        // In some case, the dx, dy is invalid
        if (params.getType() == TYPE_PARAMS3) {
            if (isFloatMaxValueForDXOrDY(params)) {
                throw PARAMETER_ERROR.createException("params is invalid");
            }
        } else if (params.getType() == TYPE_PARAMS5) {
            if (isFloatMaxValueForDXOrDY(params) || isFloatMaxValueForDWidthOrDHeight(params)) {
                throw PARAMETER_ERROR.createException("params is invalid");
            }
        } else if (params.getType() == TYPE_PARAMS9) {
            if (isFloatMaxValueForDXOrDY(params) || isFloatMaxValueForDWidthOrDHeight(params)
                    || isFloatMaxValueForSXOrSY(params) || isFloatMaxValueForSWidthOrSHeight(params)) {
                throw PARAMETER_ERROR.createException("params is invalid");
            }
        } else {
            throw PARAMETER_ERROR.createException("imageResource is invalid");
        }

        boolean ret = helper.drawImage(params);
        if (!ret) {
            throw PARAMETER_ERROR.createException("imageResource is invalid");
        }
    }

    /**
     * Reads the coordinates for the three call types into DrawImageParams and hands them to
     * doDrawImage. References that OkHttpUtil does not classify as invalid URLs are web addresses
     * and are rejected, because the image must already be local.
     */
    protected void drawImage(JSONObject options) {
        String rawImageResource = options.optString("imageResource");
        if (!OkHttpUtil.isInvalidUrl(rawImageResource)) {
            throw PARAMETER_ERROR.createException("web image need to be downloaded first");
        }
        CanvasHelper.DrawImageParams params = new CanvasHelper.DrawImageParams();
        params.setCanvas(cacheCanvas);
        // The fill paint is passed, so its alpha, shadow layer and composite mode can also apply
        // to images.
        params.setPaint(fillPaint);
        params.setAppInstance(appInstance);
        int callType = options.optInt("callType");
        params.setType(callType);
        final String scene = "'drawImage'";
        switch (callType) {
            case TYPE_PARAMS3:
                params.setDestX(CanvasPathUtils.readFloat("dx", options, "drawImage"));
                params.setDestY(CanvasPathUtils.readFloat("dy", options, "drawImage"));
                break;
            case TYPE_PARAMS5:
                params.setDestX(CanvasPathUtils.readFloat("dx", options, "drawImage"));
                params.setDestY(CanvasPathUtils.readFloat("dy", options, "drawImage"));
                params.setDestWidth(CanvasPathUtils.readFloat("dWidth", options, "drawImage"));
                params.setDestHeight(CanvasPathUtils.readFloat("dHeight", options, "drawImage"));
                break;
            case TYPE_PARAMS9:
                // The source rectangle is read with CanvasUtil.toFloat instead of readFloat, using
                // a shared label in the error messages.
                params.setSrcX(CanvasUtil.toFloat(options.opt("sx"), scene).floatValue());
                params.setSrcY(CanvasUtil.toFloat(options.opt("sy"), scene).floatValue());
                params.setSrcWidth(CanvasUtil.toFloat(options.opt("sWidth"), scene).floatValue());
                params.setSrcHeight(CanvasUtil.toFloat(options.opt("sHeight"), scene).floatValue());
                params.setDestX(CanvasPathUtils.readFloat("dx", options, "drawImage"));
                params.setDestY(CanvasPathUtils.readFloat("dy", options, "drawImage"));
                params.setDestWidth(CanvasPathUtils.readFloat("dWidth", options, "drawImage"));
                params.setDestHeight(CanvasPathUtils.readFloat("dHeight", options, "drawImage"));
                break;
            default:
                throw PARAMETER_ERROR.createException("Canvas.drawImage-> Invalid parameter.");
        }
        params.setImagePath(rawImageResource);
        doDrawImage(params);
    }

    /**
     * Decodes the Base64 data and writes the pixels. Any IllegalArgumentException thrown in the
     * block, from decoding or from creating the bitmap, is reported as CANVAS_PUT_IMAGE_DATA_ERROR
     * with the decode message.
     */
    public void putImageData(JSONObject options, ICallback callback) {
        byte[] source;
        String sourceBase64 = options.optString("data");
        try {
            source = android.util.Base64.decode(sourceBase64, android.util.Base64.DEFAULT);
            doPutImageData(options, source, callback);
        } catch (IllegalArgumentException e) {
            throw new AscfException(CANVAS_PUT_IMAGE_DATA_ERROR, "base64.decode failed.");
        }
    }

    protected void quadraticCurveTo(JSONObject options) {
        internalQuadraticCurveTo(options);
    }

    protected void rect(JSONObject options) {
        internalRect(options);
    }

    /**
     * Sizes the bitmap to at least width by height, with a 1 px minimum. It only ever grows: a
     * smaller request keeps the current bitmap. Growing creates a new bitmap and replays the
     * recorded commands, so existing content reappears, drawn at the same coordinates.
     */
    public synchronized void resetSize(int width, int height) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        // The first call creates the bitmap and canvas, and the extra save sets up the save-count
        // baseline of 2 that restore and reset rely on.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.save();
        } else if (cacheBitmap.getWidth() < width || cacheBitmap.getHeight() < height) {
            // The old bitmap is recycled straight away; anything still holding it, such as a
            // pending updateBitmapToDevice, must not use it after this call.
            cacheBitmap.recycle();
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.save();

            // After the canvas size changes, the previous state needs to be restored.
            List<Command> recorded = new LinkedList<>(commandsRecorder);
            // reset clears the history, so the copy taken above is put back before recoverCommands
            // runs it.
            reset();
            commandsRecorder.addAll(recorded);
            recoverCommands();
        }
    }

    protected void restore() {
        // init SaveCount = 1
        if (cacheCanvas.getSaveCount() > 2) {
            cacheCanvas.restore();
            restoreState();
        }
    }

    /**
     * Takes radians, converts them to the degrees Canvas.rotate expects, and applies the rotation
     * about the current origin. Example: 1.5708 radians gives about 90 degrees.
     */
    protected void rotate(JSONObject options) {
        double rotateArg = options.optDouble("rotate");
        float radian = CanvasUtil.toFloat(rotateArg, "rotate");
        float degree = (float) (180.0 * radian / Math.PI);
        cacheCanvas.rotate(degree);
    }

    protected void save() {
        // The canvas save and the paint snapshot are pushed together, so restore can pop both at
        // once.
        cacheCanvas.save();
        saveState();
    }

    protected void scale(JSONObject options) {
        Object scaleWidth = options.opt("scaleWidth");
        Object scaleHeight = options.opt("scaleHeight");
        // The scale multiplies the existing matrix; values that CanvasUtil.toFloat cannot read
        // fail the command.
        cacheCanvas.scale(CanvasUtil.toFloat(scaleWidth, "scale"),
                CanvasUtil.toFloat(scaleHeight, "scale"));
    }

    /**
     * Builds the fill gradient from the gradient JSON and installs it as the fill shader. With a
     * fourthArg present the gradient is linear from firstArg,secondArg to thirdArg,fourthArg;
     * without one it is radial from the point firstArg,secondArg out to radius thirdArg, which
     * must be positive.
     */
    protected void setFillGradientStyle(JSONObject params) {
        if (!this.isGradientInitInfoLegal(params)) {
            throw PARAMETER_ERROR.createException("setFillGradientStyle -> Parameters illegal");
        }
        JSONObject gradientJson = params.optJSONObject("gradient");
        Objects.requireNonNull(gradientJson);
        JSONObject initInfo = gradientJson.optJSONObject("initInfo");
        Objects.requireNonNull(initInfo);
        JSONArray addColorInfo = gradientJson.optJSONArray("addColorInfo");
        Objects.requireNonNull(addColorInfo);
        float firstArg = CanvasPathUtils.readFloat("firstArg", initInfo, "setFillGradientStyle");
        float secondArg = CanvasPathUtils.readFloat("secondArg", initInfo, "setFillGradientStyle");
        float thirdArg = CanvasPathUtils.readFloat("thirdArg", initInfo, "setFillGradientStyle");
        float fourthArg = CanvasPathUtils.readFloat("fourthArg", initInfo, "setFillGradientStyle");
        CanvasGradient gradient;
        boolean hasFourthArg = initInfo.has("fourthArg");
        // The choice depends on whether the key is present, not on its value, so fourthArg set to
        // 0 still gives a linear gradient.
        if (hasFourthArg) {
            gradient = createLinearGradient(firstArg, secondArg, thirdArg, fourthArg);
        } else {
            if (thirdArg <= 0) {
                throw PARAMETER_ERROR.createException("setCircularGradientStyle -> Parameters r is illegal");
            }
            // Both circles share the same center, and the inner radius is 0, so the gradient
            // spreads evenly outward from a point.
            gradient = createRadialGradient(firstArg, secondArg, DEFAULT_PARAM_VALUE.floatValue(),
                    firstArg, secondArg, thirdArg);
        }
        if (gradient == null) {
            throw ErrorCode.CANVAS_CREATE_RADIAL_GRADIENT_ERROR.createException(
                    "setStrokeGradientStyle -> Fail to create gradient object");
        }
        CanvasGradient newGradient = this.addColorStop(gradient, addColorInfo);
        // When adding the color stops fails, the previous fill shader and fillGradient remain in
        // place and no error is raised.
        if (newGradient != null) {
            // The current global alpha is applied now; later changes reach the gradient through
            // setGlobalAlpha.
            newGradient.setAlpha(globalAlpha);
            fillGradient = newGradient;
            fillPaint.setShader(fillGradient.createShader());
        }
    }

    /**
     * Sets a tiled image as the fill shader. An unknown repetition yields a null shader here and
     * the fill is left unchanged, unlike setStrokePatternStyle, which throws in that case.
     */
    protected void setFillPatternStyle(JSONObject options) {
        if (!(options.opt("imagePath") instanceof String) || !(options.opt("repetition") instanceof String)) {
            throw PARAMETER_ERROR.createException(
                    "Canvas.setFillPatternStyle -> imagePath or repetition is not string"
            );
        }

        String originPath = options.optString("imagePath");
        String repetition = options.optString("repetition");

        // The resolved path may be null, and doGetPatternBitmapShader rejects it with an error.
        String patternPath = resolveLocalImagePath(appInstance, originPath);
        BitmapShader bitmapShader = doGetPatternBitmapShader(patternPath, repetition, "setFillPatternStyle");
        if (bitmapShader != null) {
            fillPaint.setShader(bitmapShader);
        }
    }

    /**
     * Unparseable colors become black, and any fill shader, whether gradient or pattern, is
     * dropped so the solid color shows. fillGradient itself is left set.
     */
    protected void setFillStyle(JSONObject options) {
        String color = options.optString("color");
        fillColor = ColorUtil.parseColor(color, Color.BLACK);
        fillPaint.setShader(null);
        fillPaint.setColor(doGetColorWithGlobalAlpha(fillColor, globalAlpha));
    }

    /**
     * Parses a CSS-like font string split on single spaces. Tokens set weight, style and family,
     * and a token ending in px sets the size; unknown tokens are ignored. Example: "italic bold
     * 20px serif" gives BOLD_ITALIC serif at 20, and "bold 16px" gives BOLD sans-serif at 16.
     * Without a px token the size stays at 10.
     */
    protected void setFont(JSONObject options) {
        String fontValue = (String) options.opt("font");
        String[] fontProperties = fontValue.split(" ");
        String fontStyle = "normal";
        String fontWeight = "normal";
        String fontFamily = "sans-serif"; // Default Value
        String fontSize = "10"; // Default Value
        for (String property : fontProperties) {
            switch (property) {
                case "bold":
                case "bolder":
                // Numeric weights of 500 and above count as bold, and any other weight token is
                // ignored.
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    fontWeight = "bold";
                    break;
                case "italic": // js definition
                case "oblique": // js definition
                    fontStyle = property;
                    break;
                case "serif":
                case "sans-serif":
                case "monospace":
                    fontFamily = property;
                    break;
                default:
                    break;
            }
            // Any token ending in px is taken as the size, so a later px token replaces an earlier
            // one; a non-numeric value such as "abcpx" makes Float.valueOf throw below.
            if (property.endsWith("px")) {
                fontSize = property.substring(0, property.length() - 2);
                AscfTrace.d(TAG, "string =" + property + " size =" + fontSize);
            }
        }

        // handle font Style
        int typeFaceStyle;
        boolean weightBold = false;
        if (fontWeight.equals("bold")) {
            weightBold = true;
            typeFaceStyle = setBoldTypeFaceStyle(fontStyle);
        } else {
            typeFaceStyle = setTypefaceStyle(fontStyle);
        }

        Typeface typeface = getCanvasTypeface(fontFamily);
        // NORMAL here means bold with no italic, so plain BOLD is applied to the base family
        // typeface.
        if (weightBold && typeFaceStyle == Typeface.NORMAL) {
            typeface = Typeface.create(typeface, Typeface.BOLD);
        } else {
            typeface = Typeface.create(typeface, typeFaceStyle);
        }

        //handle font family
        fillPaint.setTypeface(typeface);
        // Both paints get the same typeface and size, so fill and stroke text stay identical.
        strokePaint.setTypeface(typeface);
        // handle font size
        float floatFontSize = Utils.scaleToPx(appInstance.getContext(), Float.valueOf(fontSize));
        fillPaint.setTextSize(floatFontSize);
        strokePaint.setTextSize(floatFontSize);
    }

    /**
     * Accepts a non-negative number or a numeric string, scales it to pixels and applies it to
     * both paints. A negative or unparseable value keeps the sentinel -1, and the size is left
     * unchanged when the scaled result is negative or equals Float.MIN_VALUE.
     */
    protected void setFontSize(JSONObject options) {
        Object fontSizeValue = options.opt("fontSize");
        float fontSizeValueF = -1;
        if (fontSizeValue instanceof Number) {
            if (((Number) fontSizeValue).floatValue() >= 0) {
                fontSizeValueF = ((Number) fontSizeValue).floatValue();
            }
        }
        if (fontSizeValue instanceof String) {
            try {
                fontSizeValueF = Float.parseFloat((String) fontSizeValue);
            } catch (NumberFormatException e) {
                AscfTrace.e(TAG, "fontSize val is string");
            }
        }
        fontSizeValueF = Utils.scaleToPx(appInstance.getContext(), fontSizeValueF);
        if (NumberUtil.isFloatEqual(fontSizeValueF, Float.MIN_VALUE) || fontSizeValueF < 0) {
            return;
        }
        fillPaint.setTextSize(fontSizeValueF);
        strokePaint.setTextSize(fontSizeValueF);
    }

    /**
     * Maps alpha in [0, 1] to 0 to 255 by truncation, so 0.5 gives 127; a non-number or
     * out-of-range value resets alpha to 255. The fill color and any fill gradient are re-derived
     * right away. The stroke color picks up the new alpha the next time doSetStrokeStyleColor
     * runs.
     */
    protected void setGlobalAlpha(JSONObject options) {
        Object alpha = options.opt("alpha");
        float globalAlphaNumber = 1f;
        if (alpha instanceof Number && ((Number) alpha).floatValue() >= 0 &&
                ((Number) alpha).floatValue() <= 1) {
            globalAlphaNumber = ((Number) alpha).floatValue();
        }
        globalAlpha = (int) (globalAlphaNumber * 255);

        // Setting the color does not remove a pattern shader on fillPaint, but a fill gradient is
        // rebuilt into a new shader just below.
        fillPaint.setColor(this.doGetColorWithGlobalAlpha(fillColor, globalAlpha));
        if (fillGradient != null) {
            fillGradient.setAlpha(globalAlpha);
            fillPaint.setShader(fillGradient.createShader());
        }
    }

    protected void setGlobalCompositeOperation(JSONObject options) {
        String operation = options.optString("operation");
        // Only fillPaint receives the mode, so stroke drawing and clearRect keep their own
        // blending.
        PorterDuff.Mode mode = getCompositeMode(operation);
        fillPaint.setXfermode(new PorterDuffXfermode(mode));
    }

    protected void setLineCap(JSONObject options) {
        // Unknown cap names leave the current cap unchanged.
        String lineCapStr = options.optString("lineCap");
        switch (lineCapStr) {
            case "butt":
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case "round":
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case "square":
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dash from exactly two lengths, patternFir and patternSec, starting offset into the
     * pattern; errors are only logged, leaving the previous dash.
     */
    protected void setLineDash(JSONObject options) {
        try {
            float fir = CanvasPathUtils.readFloat("patternFir", options, "setLineDash");
            float sec = CanvasPathUtils.readFloat("patternSec", options, "setLineDash");
            float[] pattern = {fir, sec};
            float offset = CanvasPathUtils.readFloat("offset", options, "setLineDash");
            strokePaint.setPathEffect(new DashPathEffect(pattern, offset));
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void setLineJoin(JSONObject options) {
        String lineJoinStr = options.optString("lineJoin");
        switch (lineJoinStr) {
            case "bevel":
                strokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case "miter":
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            case "round":
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a number or a numeric string and scales it to pixels. A string that does not parse
     * is logged as a PARAMETER_ERROR and leaves the width unchanged. Zero, and any other type,
     * keeps the current width, which is already in pixels and is not scaled again. If that current
     * width is NaN or infinite, 1 is used and scaled instead.
     */
    protected void setLineWidth(JSONObject options) {
        try {
            Object objWidth = options.opt("lineWidth");
            float oriStrokeWidth = strokePaint.getStrokeWidth();
            float currentWidth = 0.0f;
            if (objWidth instanceof Number) {
                currentWidth = ((Number) objWidth).floatValue();
            } else if (objWidth instanceof String) {
                try {
                    currentWidth = Float.parseFloat((String) objWidth);
                } catch (NumberFormatException e) {
                    throw PARAMETER_ERROR.createException("setLineWidth -> Conversion failed");
                }
            }
            if (NumberUtil.isFloatZero(currentWidth)) {
                if (!Float.isNaN(oriStrokeWidth) && !Float.isInfinite(oriStrokeWidth)) {
                    currentWidth = oriStrokeWidth;
                    strokePaint.setStrokeWidth(currentWidth);
                    return;
                }
                currentWidth = 1.0f;
            }
            currentWidth = Utils.scaleToPx(appInstance.getContext(), currentWidth);
            strokePaint.setStrokeWidth(currentWidth);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void setMiterLimit(JSONObject options) {
        // The miter limit is passed on unscaled, because it is a ratio, not a length.
        Object miterLimit = options.opt("miterLimit");
        float miterFloat = CanvasUtil.toFloat(miterLimit, "setMiterLimit");
        strokePaint.setStrokeMiter(miterFloat);
    }

    /**
     * Sets a shadow layer on fillPaint only, so strokes and strokeText get no shadow. A blur of
     * zero or below becomes 0.1, because a zero radius removes the shadow layer on Android.
     * Eight-digit hex colors are converted by ColorUtil before parsing.
     */
    protected void setShadow(JSONObject options) {
        try {
            float offsetX = CanvasPathUtils.readFloat("offsetX", options, "setShadow");
            float offsetY = CanvasPathUtils.readFloat("offsetY", options, "setShadow");
            float blur = CanvasUtil.toFloat(options.opt("blur"), "setShadow");
            if (blur <= 0) {
                blur = 0.1f;
            }
            int shadowColor = ColorUtil.parseColor(options.optString("color"), Color.BLACK);
            boolean isEightDigitHex = ColorUtil.isEightDigitHex(options.optString("color"));
            if (isEightDigitHex) {
                String aRGB = ColorUtil.argbToRgbaString(options.optString("color"));
                shadowColor = ColorUtil.parseRgbColor(aRGB, Color.BLACK);
            }
            fillPaint.setShadowLayer(blur, offsetX, offsetY, shadowColor);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    /**
     * Chooses between a radial and a linear stroke gradient by whether fourthArg is present as a
     * non-empty string, then lets the helper fall back to a solid stroke for a single color. An
     * absent gradient or an empty color list throws PARAMETER_ERROR.
     */
    protected void setStrokeGradientStyle(JSONObject options) {
        JSONObject gradient = options.optJSONObject("gradient");
        if (JsonUtil.isNull(gradient)) {
            throw PARAMETER_ERROR
                    .createException("Canvas.setStrokeGradientStyle -> Parameters illegal");
        }
        JSONObject initInfo = gradient.optJSONObject("initInfo");
        JSONArray addColorInfo = gradient.optJSONArray("addColorInfo");
        if (addColorInfo.length() == 0) {
            throw PARAMETER_ERROR
                    .createException("Canvas.setStrokeGradientStyle -> Parameters illegal");
        }
        String fourthArg = initInfo.optString("fourthArg");
        boolean withoutFourthArg = TextUtils.isEmpty(fourthArg);
        if (withoutFourthArg) {
            doSetStrokeStyleCircularGradient(initInfo, addColorInfo);
            return;
        }
        doSetStrokeStyleLinearGradient(initInfo, addColorInfo);
    }

    /**
     * setStrokePatternStyle
     *
     * @param options json object
     */
    protected void setStrokePatternStyle(JSONObject options) {
        // This variant throws when no shader could be built, while setFillPatternStyle leaves the
        // fill unchanged in that case.
        if (!(options.opt("imagePath") instanceof String) || !(options.opt("repetition") instanceof String)) {
            throw PARAMETER_ERROR.createException(
                    "Canvas -> setStrokePatternStyle: imagePath or repetition is not string"
            );
        }

        String originPath = options.optString("imagePath");
        String repetition = options.optString("repetition");

        String path = resolveLocalImagePath(appInstance, originPath);
        BitmapShader bitmapShader = doGetPatternBitmapShader(path, repetition, "setStrokePatternStyle");
        if (null == bitmapShader) {
            throw CANVAS_SET_STROKE_PATTERN_STYLE_ERROR.createException(
                    "Canvas.setStrokePatternStyle -> fail to create pattern");
        }
        strokePaint.setShader(bitmapShader);
    }

    protected void setStrokeStyle(JSONObject options) {
        String color = options.optString("color");
        // Unparseable colors become black; doSetStrokeStyleColor also drops any stroke shader and
        // applies the global alpha.
        int strokeColorValue = ColorUtil.parseColor(color, Color.BLACK);
        doSetStrokeStyleColor(strokeColorValue);
    }

    protected void setTextAlign(JSONObject options) {
        // "left" and "right" are honored; "center" and every other value, including "start" or an
        // absent key, center the text on x.
        String textAlign = options.optString("align");
        Paint.Align align;
        switch (textAlign) {
            case "left":
                align = Paint.Align.LEFT;
                break;
            case "right":
                align = Paint.Align.RIGHT;
                break;
            case "center":
            default:
                align = Paint.Align.CENTER;
                break;
        }
        fillPaint.setTextAlign(align);
        strokePaint.setTextAlign(align);
    }

    protected void setTextBaseline(JSONObject options) {
        String baseline = options.optString("textBaseline");
        // Unknown baseline names leave the current baselineType unchanged rather than resetting it
        // to normal.
        switch (baseline) {
            case "top":
                baselineType = 1;
                break;
            case "bottom":
                baselineType = 2;
                break;
            case "middle":
                baselineType = 3;
                break;
            case "normal":
                baselineType = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole canvas matrix with the given one, discarding earlier translate, rotate
     * and scale calls, as opposed to transform, which multiplies.
     */
    protected void setTransform(JSONObject options) {
        try {
            Object scaleX = options.opt("scaleX");
            Object scaleY = options.opt("scaleY");
            Object skewX = options.opt("skewX");
            Object skewY = options.opt("skewY");
            float skX = CanvasUtil.toFloat(scaleX, "setTransform");
            float skY = CanvasUtil.toFloat(scaleY, "setTransform");
            float skXY = CanvasUtil.toFloat(skewX, "setTransform");
            float skYX = CanvasUtil.toFloat(skewY, "setTransform");
            float transX = CanvasPathUtils.readFloat("translateX", options, "setTransform");
            float transY = CanvasPathUtils.readFloat("translateY", options, "setTransform");
            Matrix matrix = new Matrix();
            // Android Matrix takes its values in row order: the first row holds scaleX, skewY and
            // translateX, and the second row holds skewX, scaleY and translateY.
            matrix.setValues(new float[]{skX, skYX, transX, skXY, skY, transY, 0, 0, 1});
            cacheCanvas.setMatrix(matrix);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void strokeText(JSONObject options) {
        doDrawText(options, strokePaint, "strokeText");
    }

    protected void transform(JSONObject options) {
        try {
            float scaleX = CanvasUtil.toFloat(options.opt("scaleX"), "transform");
            float scaleY = CanvasUtil.toFloat(options.opt("scaleY"), "transform");
            float skewX = CanvasUtil.toFloat(options.opt("skewX"), "transform");
            float skewY = CanvasUtil.toFloat(options.opt("skewY"), "transform");
            float transX = CanvasPathUtils.readFloat("translateX", options, "transform");
            float transY = CanvasPathUtils.readFloat("translateY", options, "transform");
            Matrix matrix = new Matrix();
            matrix.setValues(new float[]{scaleX, skewY, transX, skewX, scaleY, transY, 0, 0, 1});
            // concat multiplies the new matrix with the current one, so the effect builds on
            // earlier transforms.
            cacheCanvas.concat(matrix);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    protected void translate(JSONObject options) {
        try {
            float value1 = CanvasPathUtils.readFloat("x", options, "translate");
            float value2 = CanvasPathUtils.readFloat("y", options, "translate");
            // The translation is added to the current matrix and lasts until restore or
            // setTransform replaces it.
            cacheCanvas.translate(value1, value2);
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    /**
     * Maps a CSS font family name to a Typeface
     *
     * @param fontFamily font
     * @return Typeface
     */
    public static Typeface getCanvasTypeface(String fontFamily) {
        Typeface typeface;
        // Any family other than monospace or serif, including unknown names, yields the sans-serif
        // typeface.
        switch (fontFamily) {
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "sans-serif":
            default:
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }

    /**
     * Maps canvas composite operation names to PorterDuff modes; unknown names, and "source-over"
     * itself, give SRC_OVER. The map is rebuilt on every call.
     */
    private PorterDuff.Mode getCompositeMode(String type) {
        Map<String, PorterDuff.Mode> map = new HashMap<>();
        map.put("source-atop", PorterDuff.Mode.SRC_ATOP);
        map.put("source-in", PorterDuff.Mode.SRC_IN);
        map.put("source-out", PorterDuff.Mode.SRC_OUT);
        map.put("destination-over", PorterDuff.Mode.DST_OVER);
        map.put("destination-atop", PorterDuff.Mode.DST_ATOP);
        map.put("destination-in", PorterDuff.Mode.DST_IN);
        map.put("destination-out", PorterDuff.Mode.DST_OUT);
        map.put("lighter", PorterDuff.Mode.ADD);
        map.put("copy", PorterDuff.Mode.SRC);
        map.put("xor", PorterDuff.Mode.XOR);
        map.put("clear", PorterDuff.Mode.CLEAR);
        // default value
        PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_OVER;
        PorterDuff.Mode resultMode = map.getOrDefault(type, defaultMode);
        return resultMode;
    }

    /**
     * Draws the cached bitmap onto the given canvas.
     *
     * @param canvas target canvas
     */
    public synchronized void updateBitmapToDevice(Canvas canvas) {
        // The bitmap is drawn unscaled at the origin; after resetSize grows it, any part beyond
        // the target canvas is clipped by that canvas.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    @Override
    public void updateCurrentPoint(float x, float y) {
        currentPoint.set(x, y);
    }

    /**
     * doDrawText Use parameter text
     *
     * @param options JSON pramas
     * @param paint   RenderEnv paint pstyle. fill or stroke
     */
    private void doDrawText(JSONObject options, Paint paint, String scene) {
        float x = 0;
        float y = 0;
        // Float.MIN_VALUE marks an absent maxWidth. It is positive, so the text is still drawn,
        // while a maxWidth of zero or below given explicitly skips drawing altogether.
        float maxWidth = Float.MIN_VALUE;
        try {
            y = CanvasPathUtils.readFloat("y", options, scene);
            Object objMaxWidth = options.opt("maxWidth");
            if (objMaxWidth instanceof Number) {
                maxWidth = ((Number) objMaxWidth).floatValue();
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            // Moves y from the requested baseline to the alphabetic baseline that Canvas.drawText
            // uses.
            switch (baselineType) {
                case 1: // top
                    // ascent is negative, so top moves the text down. Example: with ascent -18, y
                    // 10 becomes 28.
                    y -= fontMetrics.ascent;
                    break;
                case 2: // bottom
                    y -= fontMetrics.bottom;
                    break;
                case 3: // middle
                    // middle centers the line box on y. Example: with top -20 and bottom 5, y
                    // increases by 25 / 2 - 5 = 7.5.
                    y += (fontMetrics.bottom - fontMetrics.top) / 2
                            - fontMetrics.bottom;
                    break;
                case 6:
                    y -= (fontMetrics.ascent + fontMetrics.descent);
                    break;
                case 7:
                    y -= fontMetrics.descent;
                    break;
                case 4: // normal
                default:
                    break;
            }
            if (maxWidth > 0) {
                String text = options.optString("text");
                // Text wider than maxWidth is squeezed horizontally. Example: 200 px of text with
                // maxWidth 150 gets scale 0.75.
                if (!NumberUtil.isFloatEqual(maxWidth, Float.MIN_VALUE)) {
                    float textWidth = paint.measureText(text);
                    if (maxWidth < textWidth) {
                        paint.setTextScaleX(maxWidth / textWidth);
                    }
                }
                x = CanvasPathUtils.readFloat("x", options, scene);
                cacheCanvas.drawText(text, x, y, paint);
                // The horizontal scale is put back after drawing, so it does not carry over to
                // later text on the same paint.
                paint.setTextScaleX(1.0f);
            } else {
                paint.setTextScaleX(1.0f);
            }
        } catch (AscfException e) {
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    /**
     * Copies the x,y,width,height region of cacheBitmap, scaled to destWidth by destHeight, into a
     * new bitmap and compresses it to a timestamped file in the sandbox tmp/canvas folder. Any
     * failure to create the folder, write or compress throws SAVE_CANVAS_TO_TEMP_FILE_ERROR;
     * success reports the file path through the callback.
     */
    private void doCanvasToTempFilePath(JSONObject options, String fileType, float quality,
                                        ICallback callback) {
        Bitmap canvasBitmap;
        int destWidth = options.optInt("destWidth");
        int destHeight = options.optInt("destHeight");
        if (cacheBitmap == null) {
            throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, "Failed to create bitmap");
        }
        // Bitmap.createBitmap throws IllegalArgumentException for a zero or negative size, and
        // that exception is not caught here.
        canvasBitmap = Bitmap.createBitmap(destWidth, destHeight,
                Bitmap.Config.ARGB_8888);
        if (canvasBitmap == null) {
            throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, "Failed to create bitmap");
        }
        Canvas canvas = new Canvas(canvasBitmap);

        int srcX = options.optInt("x");
        int srcY = options.optInt("y");
        int srcWidth = options.optInt("width");
        int srcHeight = options.optInt("height");
        Rect srcRect = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
        Rect dstRect = new Rect(0, 0, destWidth, destHeight);
        // Drawing with a source and a destination rectangle stretches the region to fill the
        // destination exactly.
        canvas.drawBitmap(cacheBitmap, srcRect, dstRect, null);

        boolean ok = false;
        boolean success = false;
        FileOutputStream fileOutputStream = null;
        String tmpFileSysPath = "internal://tmp" + File.separator + "canvas";
        SandboxFile tmpFile = new SandboxFile(tmpFileSysPath);
        if (!tmpFile.exists() && !tmpFile.mkdirs()) {
            throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, "Failed to get file director");
        }
        // The name is made unique by the current time in milliseconds; two exports within the same
        // millisecond and of the same type would use the same name.
        SandboxFile sandboxFile = new SandboxFile(tmpFile, "canvas-" + System.currentTimeMillis() + "." + fileType);
        try {
            fileOutputStream = new SandboxFileOutputStream(sandboxFile);
            // Quality arrives as a fraction in (0, 1], so 0.8 becomes 80.
            int percentQuality = (int)(100 * quality);
            ok = isCompressOk(fileType, canvasBitmap, fileOutputStream, ok, percentQuality);
            fileOutputStream.flush();
            success = true;
        } catch (Exception error) {
            AscfTrace.e(TAG, "Save file error: " + error);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "stream close false");
            }
        }

        // Both flags are needed: compress returning false and an exception thrown while writing
        // are separate ways to fail.
        if (!ok || !success) {
            throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, "Save failed");
        }

        outPutFilePath(sandboxFile, callback);
    }

    /**
     * Validates the option types, resolves the source region against the current bitmap size,
     * fills in defaults for the output size, file type and quality, and hands the values on as a
     * JSON object to the overload that writes the file. Every AscfException is reported through
     * the callback.
     */
    private void doCanvasToTempFilePath(JSONObject options, ICallback callback) {
        try {
            // Checking Input Params
            Map<String, CanvasUtil.ParamType> specs = new HashMap<>();
            specs.put("x", CanvasUtil.ParamType.NUMBER);
            specs.put("y", CanvasUtil.ParamType.NUMBER);
            specs.put("width", CanvasUtil.ParamType.NUMBER);
            specs.put("height", CanvasUtil.ParamType.NUMBER);
            specs.put("destWidth", CanvasUtil.ParamType.NUMBER);
            specs.put("destHeight", CanvasUtil.ParamType.NUMBER);
            specs.put("quality", CanvasUtil.ParamType.NUMBER);
            specs.put("fileType", CanvasUtil.ParamType.STRING);
            String error = CanvasUtil.validateParams(options, specs);
            if (error != null) {
                throw new AscfException(PARAMETER_ERROR, error);
            }

            // optInt truncates, so a width of 0.5 is also rejected here as zero.
            if (options.has("width") && options.optInt("width") == 0) {
                throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, " Cannot read property scaleSync of undefined.");
            }

            if (options.has("height") && options.optInt("height") == 0) {
                throw new AscfException(SAVE_CANVAS_TO_TEMP_FILE_ERROR, " Cannot read property scaleSync of undefined.");
            }

            // cacheBitmap must already exist; before the first resetSize this line throws, and
            // that exception is not an AscfException.
            int bitmapWidth = cacheBitmap.getWidth();
            int bitmapHeight = cacheBitmap.getHeight();

            // x and y are resolved first, because the default width and height are measured from
            // them to the bitmap's edge.
            int x = getX(0, bitmapWidth, options);
            int y = getY(0, bitmapHeight, options);
            int width = getWidth(x, bitmapWidth, bitmapWidth, options);
            int height = getHeight(y, bitmapHeight, bitmapHeight, options);

            int destWidth = bitmapWidth;
            int destHeight = bitmapHeight;
            // The output size defaults to the bitmap size, and that size is also the fallback
            // passed to Utils.toFloat when the value cannot be read.
            if (options.has("destWidth")) {
                destWidth = (int) Utils.toFloat((Object) options.optString("destWidth"),
                        (float) bitmapWidth);
            }
            if (options.has("destHeight")) {
                destHeight = (int) Utils.toFloat((Object) options.optString("destHeight")
                        , (float) bitmapHeight);
            }

            // An absent quality means full quality. getQuality reads the fractional value only
            // when the key is present.
            float quality = 1.0f;
            String fileType = getFileType(DEFAULT_FILETYPE, options);
            quality = getQuality(quality, options);

            // Only the resolved integers are passed on, so the overload never reads the original
            // options.
            JSONObject p = new JSONObject();
            JsonUtil.set(p, "x", x);
            JsonUtil.set(p, "y", y);
            JsonUtil.set(p, "width", width);
            JsonUtil.set(p, "height", height);
            JsonUtil.set(p, "destWidth", destWidth);
            JsonUtil.set(p, "destHeight", destHeight);
            doCanvasToTempFilePath(p, fileType, quality, callback);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(String.format(Locale.ROOT,
                    "canvasToTempFilePath -> Save canvas as file failed, %s", e.getMessage())));
        }
    }
}
