/*
 * Implements 2D-canvas drawing commands (fillRect, arc, drawImage, text, gradients and the like)
 * on an off-screen ARGB bitmap. Script calls arrive as batches of serialized commands; most are
 * queued in pendingCommands until a final "draw" entry flushes them through dispatchCommand onto
 * canvas, which wraps the cached bitmap. Flushed commands are kept in recordedCommands so
 * resizeBitmap can replay them after the cache is rebuilt, and drawCache copies the cache onto a
 * view's canvas. Style lives in two Paint objects plus colour, alpha and baseline fields, which
 * save and restore snapshot through a DrawState stack kept in step with the Canvas save stack.
 * resizeBitmap must run before any command that touches canvas or bitmap.
 */
package com.huawei.fastapp.webapp.component.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.CanvasCommand;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.Logger3;
import com.huawei.fastapp.FileUtils3;
import com.huawei.fastapp.webapp.component.canvas.CanvasHelper.Bounds;
import com.huawei.fastapp.webapp.component.canvas.CanvasHelper.DrawParams;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * One drawing context per HostComponent. Most public methods take the raw argument string of one
 * command, either values joined by '^' or a JSON array. When the argument count is wrong they log
 * at debug level and return without drawing.
 */
public class CanvasDrawer
{
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "a";

    /**
     * Full alpha on the 0-255 scale. It is the default globalAlpha, the cut-off at which
     * applyAlpha leaves a colour alone, and the channel value readPixels uses for out-of-range
     * pixels.
     */
    public static final int ALPHA_OPAQUE = 255;

    /**
     * Accepted setLineCap values; setLineJoin also reuses LINE_CAP_ROUND for the round join.
     */
    public static final String LINE_CAP_BUTT = "butt";

    public static final String LINE_CAP_ROUND = "round";

    public static final String LINE_CAP_SQUARE = "square";

    /**
     * Accepted setLineJoin values, used together with the round cap constant.
     */
    public static final String LINE_JOIN_MITER = "miter";

    public static final String LINE_JOIN_BEVEL = "bevel";

    /**
     * Passed to ParamUtils.dpToPx to get the default stroke width in init and resetState.
     */
    public static final int ONE_VALUE = 1;

    /**
     * Monitor taken by executeCommands around flushCommands and around the final putImageData, the
     * two paths there that write pixels into the cache; no other method of this class synchronizes
     * on it.
     */
    public final Object lock = new Object();

    /**
     * Also carries font, text alignment, shadow and composite mode, and is the paint measureText
     * measures with and drawImage hands to the geometry helper.
     */
    public Paint fillPaint; // 填充画笔

    /**
     * Gets stroke width, cap, join, miter limit, dash effect and stroke shader; typeface, text
     * size and alignment are set on it together with fillPaint.
     */
    public Paint strokePaint; // 描边画笔

    /**
     * Built up by moveTo, lineTo, arc, arcTo, rect and the curve commands. fill, stroke and clip
     * consume it without emptying it; only beginPath or a reset clears it.
     */
    public Path path; // 当前路径

    /**
     * Snapshots pushed by save2 and measureText and popped by restore and measureText; save2 and
     * restore keep it in step with the Canvas save stack.
     */
    public Stack<DrawState> stateStack;

    /**
     * Colour from the last plain-colour setFillStyle, kept without globalAlpha; setFillColor
     * combines the two before writing fillPaint.
     */
    public int fillColor;

    /**
     * Stroke counterpart of fillColor, also stored without globalAlpha.
     */
    public int strokeColor;

    /**
     * 0-255 value from setGlobalAlpha. It reaches the paints only the next time setFillColor or
     * setStrokeColor runs, so it does not recolour a colour that was set earlier.
     */
    public int globalAlpha;

    /**
     * Code written by setTextBaseline (1 top, 2 bottom, 3 middle, 4 normal, 5 alphabetic, 6
     * hanging, 7 ideographic) and read by drawText2 to shift the y coordinate.
     */
    public int textBaseline;

    /**
     * Last point recorded by moveTo2, lineTo2, rect2 and the curve commands; arcTo starts its
     * corner from it. beginPath and closePath set it back to 0,0, while arc2 and arcTo leave it
     * unchanged.
     */
    public float currentX;

    public float currentY;

    /**
     * Told through onDrawFinished after a draw batch, after a final putImageData and after a
     * replay; may be null.
     */
    public DrawListener listener = null;

    /**
     * Commands queued by executeCommands but not yet drawn. flushCommands drains it, and
     * measureText reads its font commands without removing them.
     */
    public List<CanvasCommand> pendingCommands = new LinkedList<>();

    /**
     * Commands drawn since the last non-preserving draw; replayRecordedCommands runs them again
     * when resizeBitmap rebuilds the cache.
     */
    public List<CanvasCommand> recordedCommands = new LinkedList<>();

    /**
     * Source of the Android Context used for every size conversion and of file path translation;
     * init already reads it.
     */
    public HostComponent component = null;

    // 画布的缓存画面
    public Bitmap bitmap = null;

    /**
     * Draws into bitmap. It is replaced together with bitmap in resizeBitmap, which calls save()
     * once right away so the base save count is 2.
     */
    public Canvas canvas = null;

    /**
     * Helper that computes the arcTo geometry and paints images for drawImage.
     */
    public CanvasHelper geometry = new CanvasHelper();

    /**
     * Creates a drawer for the given component.
     * 
     * @param component component
     * @param listener notified when drawing has finished
     */
    public CanvasDrawer(HostComponent component, DrawListener listener)
    {
        this.component = component;
        this.listener = listener;
        // init calls component.getContext(), so the component has to be assigned first. bitmap and
        // canvas stay null until resizeBitmap is called.
        init();
    }

    /**
     * Returns null instead of throwing when fastjson rejects the text, after logging the cause.
     */
    public static JSONArray parseJsonArray(String json)
    {
        try
        {
            return JSON.parseArray(json);
        }
        catch (JSONException e)
        {
            Logger3.logErrorWithCause(TAG, "failed to parse json array", e);
            return null;
        }
    }

    /**
     * Object counterpart of parseJsonArray: it also logs a JSONException and returns null.
     */
    public static JSONObject parseJsonObject(String json)
    {
        try
        {
            return JSON.parseObject(json);
        }
        catch (JSONException e)
        {
            Logger3.logErrorWithCause(TAG, "failed to parse json object", e);
            return null;
        }
    }

    /**
     * Fills the current path with fillPaint; the argument is not read and the path is kept for
     * later commands.
     */
    public void fillPath(String args)
    {
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Replaces the whole canvas matrix, while transform2 multiplies onto the existing one. It
     * expects six '^' fields; for example "1^0^0^1^10^20" keeps unit scale and moves by the last
     * two values.
     */
    public void setTransform2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 6)
        {
            Logger3.logDebug(TAG, "setTransform() args is error");
            return;
        }

        // Only the last two fields go through getPixelSize. The first four are plain factors from
        // getFloat, with 0 as its default.
        float scaleX = ParamUtils.getFloat(argsArray[0], 0);
        float offsetX = ParamUtils.getFloat(argsArray[1], 0);
        float skewY = ParamUtils.getFloat(argsArray[2], 0);
        float scaleY = ParamUtils.getFloat(argsArray[3], 0);
        float translateX = ParamUtils.getPixelSize(component.getContext(), argsArray[4], 0);
        float translateY = ParamUtils.getPixelSize(component.getContext(), argsArray[5], 0);
        Matrix matrix = new Matrix();
        // Android reads these nine values row by row as MSCALE_X, MSKEW_X, MTRANS_X, MSKEW_Y,
        // MSCALE_Y, MTRANS_Y and the perspective row. Field 0 therefore lands in MSCALE_X, field 3
        // in MSKEW_X, field 2 in MSKEW_Y and field 1 in MSCALE_Y. The trailing 0, 0, 1 keep the
        // matrix affine.
        float[] values = new float[] {scaleX, scaleY, translateX, skewY, offsetX, translateY, 0, 0, 1};
        matrix.setValues(values);
        canvas.setMatrix(matrix);
    }

    /**
     * Fills x^y^width^height directly onto the canvas with fillPaint, without touching path; right
     * and bottom are origin plus size.
     */
    public void fillRect2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logDebug(TAG, "fillRect() args is error, " + argsArray.length);
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float width = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float height = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        RectF rectF = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
        canvas.drawRect(rectF, this.fillPaint);
    }

    /**
     * Maps a CSS font-style keyword to a Typeface style for non-bold text. Both "italic" and
     * "oblique" become ITALIC and anything else NORMAL; a null style throws NullPointerException
     * in the string switch.
     */
    public final int getNormalFontStyle(String style)
    {
        switch (style)
        {
            case "italic":
                return Typeface.ITALIC;
            case "oblique":
                return Typeface.ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Draws text with fillPaint; the argument layout is described at drawText2.
     */
    public void fillText(String param)
    {
        drawText2(param, fillPaint);
    }

    /**
     * Strokes the current path with strokePaint and keeps the path, so a later fill can reuse the
     * same outline.
     */
    public void stroke(String args)
    {
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Picks the export format. Without a fileType key, initType is returned. A fileType of "jpg"
     * in any case is returned as given, and any other value, null included, becomes "png"; so
     * "JPG" is kept and later written as JPEG with a ".JPG" extension.
     */
    public final String getFileType(String initType, JSONObject params)
    {
        String toType = initType;
        if (params.containsKey("fileType"))
        {
            String type = params.getString("fileType");
            if (type != null && type.equalsIgnoreCase("jpg"))
            {
                toType = type;
            }
            else
            {
                toType = "png";
            }
        }
        return toType;
    }

    /**
     * Outlines x^y^width^height with strokePaint directly on the canvas, leaving path untouched.
     */
    public void strokeRect2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logDebug(TAG, "strokeRect() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float width = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float height = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        RectF rectF = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
        canvas.drawRect(rectF, this.strokePaint);
    }

    /**
     * Returns the export height. A requested height is clamped to the rows left below sourceY;
     * with no request, all remaining rows are used. With bitmapHeight 400 and sourceY 100, a
     * request of 500 gives 300, and so does no request; defaultHeight is the getPixelSize default,
     * applied before clamping.
     */
    public final int computeHeight(int sourceY, int bitmapHeight, int defaultHeight, JSONObject jsonParams)
    {
        int height;
        if (jsonParams.containsKey("height"))
        {
            height = (int)ParamUtils.getPixelSize(
                component.getContext(), jsonParams.getString("height"), defaultHeight);
            int bh = bitmapHeight - sourceY;
            if (height > bh)
            {
                height = bh;
            }
        }
        else
        {
            height = bitmapHeight - sourceY;
        }
        return height;
    }

    /**
     * Draws outlined text with strokePaint; the argument layout is described at drawText2.
     */
    public void strokeText(String param)
    {
        drawText2(param, strokePaint);
    }

    /**
     * Reads a pixel block for getImageData from "x^y^width^height". The four values are truncated
     * to int. The scale handed to readPixels is widthVal divided by ParamUtils.dpToPx(widthVal),
     * and the whole cache is resized by that factor before pixels are read.
     */
    public final JSONObject getImageData(String param, JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            data = ParamUtils.callbackFail(200, "args is error", callback, jsonParams);
            return data;
        }

        float sourceXVal = ParamUtils.getFloat(argsArray[0], 0);
        float sourceYVal = ParamUtils.getFloat(argsArray[1], 0);
        float widthVal = ParamUtils.getFloat(argsArray[2], 0);
        float height = ParamUtils.getFloat(argsArray[3], 0);
        // width serves as a scratch variable: it first yields the integer width, then the integer
        // height, and finally holds the scale factor.
        float width = widthVal;
        int width_i = (int)width;
        width = height;
        int height_i = (int)width;
        width = widthVal / ParamUtils.dpToPx(component.getContext(), widthVal);
        data = readPixels(width_i, height_i, (int)sourceXVal, (int)sourceYVal, width, jsonParams, callback);
        return data;
    }

    /**
     * Exports the cache as an image file; param is a JSON object whose x, y, width, height,
     * destWidth, destHeight, fileType and quality keys are read by cropAndExport.
     */
    public final JSONObject toTempFilePath(String param, JSONObject jsonParams, JSCallback callback)
    {
        return cropAndExport(parseJsonObject(param), jsonParams, callback);
    }

    /**
     * Builds the getImageData answer. The whole cache is scaled by scale into a new bitmap, and
     * its pixels are copied into one int array. A width by height window starting at sourceXVal,
     * sourceYVal is then emitted as a flat RGBA list of 4 x width x height numbers.
     */
    public final JSONObject readPixels(int width, int height, int sourceXVal, int sourceYVal, float scale,
        JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;

        // The cache may not exist yet, or may have been recycled by resizeBitmap; both cases are
        // reported through the callback.
        if (bitmap == null || bitmap.isRecycled())
        {
            return ParamUtils.callbackFail(200, "bitmap cache is invalid", callback, jsonParams);
        }

        Matrix matrix = new Matrix(); // 动作矩阵,用于变形、缩放等
        matrix.setScale(scale, scale);

        // This local bitmap shadows the field for the rest of the method; the final true asks for
        // filtering while scaling.
        Bitmap bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(),
            matrix, true);
        if (bitmap == null)
        {
            return ParamUtils.callbackFail(200, "create bitmap fail", callback, jsonParams);
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        // Negative sizes produce an empty data list rather than an error.
        int retWidth = width >= 0 ? width : 0;
        int retHeight = height >= 0 ? height : 0;
        int retSize = bitmapWidth * bitmapHeight;

        JSONObject retObject = new JSONObject();
        retObject.put("width", retWidth);
        retObject.put("height", retHeight);
        JSONArray retArgs = new JSONArray();
        for (int j = 0; j < retHeight; j++)
        {
            for (int i = 0; i < retWidth; i++)
            {
                // Pixels outside the scaled bitmap become 255, 255, 255, 0 (transparent white).
                // For a 2x1 request at sourceXVal -1, i = 0 falls on column -1 and yields that
                // filler, while i = 1 reads column 0 of row sourceYVal.
                boolean rowValid = bitmapHeight > (sourceYVal + j) && (sourceYVal + j) >= 0;
                boolean colValid = bitmapWidth > (sourceXVal + i) && (sourceXVal + i) >= 0;
                int pos = (sourceYVal + j) * bitmapWidth + (sourceXVal + i);
                if (rowValid && colValid && retSize > pos)
                {
                    retArgs.add(Color.red(pixels[pos]));
                    retArgs.add(Color.green(pixels[pos]));
                    retArgs.add(Color.blue(pixels[pos]));
                    retArgs.add(Color.alpha(pixels[pos]));
                }
                else
                {
                    retArgs.add(ALPHA_OPAQUE);
                    retArgs.add(ALPHA_OPAQUE);
                    retArgs.add(ALPHA_OPAQUE);
                    retArgs.add(0);
                }
            }
        }
        retObject.put("data", retArgs);
        data = ParamUtils.callbackSuccess(retObject, callback, jsonParams);
        return data;
    }

    /**
     * Multiplies a matrix onto the current canvas matrix. The '^' layout and the slot order are
     * the same as in setTransform2; for example, "1^0^0^1^10^0" shifts all later drawing right by
     * getPixelSize("10").
     */
    public void transform2(String param)
    {
        // param = "1.0^0.0^0.0^1.0^0.0^0.0"
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 6)
        {
            Logger3.logDebug(TAG, "transform() args is error" + argsArray.length);
            return;
        }

        float scaleX = ParamUtils.getFloat(argsArray[0], 0);
        float offsetX = ParamUtils.getFloat(argsArray[1], 0);
        float skewY = ParamUtils.getFloat(argsArray[2], 0);
        float scaleY = ParamUtils.getFloat(argsArray[3], 0);
        float translateX = ParamUtils.getPixelSize(component.getContext(), argsArray[4], 0);
        float translateY = ParamUtils.getPixelSize(component.getContext(), argsArray[5], 0);

        Matrix matrix = new Matrix();
        float[] values = new float[] {scaleX, scaleY, translateX, skewY, offsetX, translateY, 0, 0, 1};
        matrix.setValues(values);
        canvas.concat(matrix);
    }

    /**
     * Turns an absolute file path into the string reported to the script, through
     * FileUtils3.translateTextInContext.
     */
    public final String resolveUri(String path)
    {
        String tempPath = FileUtils3.translateTextInContext(component, path);
        return tempPath;
    }

    /**
     * Moves the canvas origin by two getPixelSize values; the shift lasts until a restore past the
     * matching save, or a reset.
     */
    public void translate2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 2)
        {
            Logger3.logDebug(TAG, "translate() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        canvas.translate(offsetX, offsetY);
    }

    /**
     * Returns a quality in (0, 1]. Without the key it is initValue; otherwise zero, negative or
     * above-1 values become 1. For example 0.8 stays 0.8 and is later sent to compress as 80.
     */
    public final float parseQuality(float initValue, JSONObject jsonParams)
    {
        float quality = initValue;
        if (jsonParams.containsKey("quality"))
        {
            String tempQuality = jsonParams.getString("quality");
            quality = ParamUtils.getFloat(tempQuality, 1.0f);
            if (!(quality > 0 && quality <= 1))
            {
                quality = 1;
            }
        }
        return quality;
    }

    /**
     * Draws the cached bitmap onto the given canvas.
     * 
     * @param canvas canvas
     */
    public synchronized void drawCache(Canvas canvas)
    {
        // bitmap must already have been created by resizeBitmap; the cache is copied to the
        // top-left corner without scaling.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Returns the export width. A requested width is clamped to the columns right of sourceX; with
     * no request, all of them are used. With bitmapWidth 300 and sourceX 100, a request of 250
     * gives 200, and so does no request.
     */
    public final int computeWidth(int sourceX, int bitmapWidth, int defaultWidth, JSONObject jsonParams)
    {
        int width;
        if (jsonParams.containsKey("width"))
        {
            width = (int)ParamUtils.getPixelSize(
                component.getContext(), jsonParams.getString("width"), defaultWidth);
            int bw = bitmapWidth - sourceX;
            if (width > bw)
            {
                width = bw;
            }
        }
        else
        {
            width = bitmapWidth - sourceX;
        }
        return width;
    }

    /**
     * An x outside 0 to bitmapWidth - 1 is replaced by 0 rather than rejected, so x = 500 on a
     * 300-wide cache exports from the left edge.
     */
    public final int parseSourceX(int initValue, int bitmapWidth, JSONObject jsonParams)
    {
        int sourceX = initValue;
        if (jsonParams.containsKey("x"))
        {
            sourceX = (int)ParamUtils.getPixelSize(component.getContext(), jsonParams.getString("x"), 0);
            if (sourceX < 0 || sourceX >= bitmapWidth)
            {
                sourceX = 0;
            }
        }
        return sourceX;
    }

    /**
     * Same rule as parseSourceX for the vertical start: values outside the bitmap height become 0.
     */
    public final int parseSourceY(int initValue, int bitmapHeight, JSONObject jsonParams)
    {
        int sourceY = initValue;
        if (jsonParams.containsKey("y"))
        {
            sourceY = (int)ParamUtils.getPixelSize(component.getContext(), jsonParams.getString("y"), 0);
            if (sourceY < 0 || sourceY >= bitmapHeight)
            {
                sourceY = 0;
            }
        }
        return sourceY;
    }

    /**
     * Routes one queued command to its handler by comparing command.a() with the command names,
     * and passes command.b() on unchanged; names not listed are ignored. flushCommands uses it for
     * first-time drawing and replayRecordedCommands for repainting, so a handler runs again each
     * time the cache is rebuilt.
     */
    public final void dispatchCommand(CanvasCommand command)
    {
        switch (command.a())
        {
            case "scale":
                scale2(command.b());
                break;

            case "setTransform":
                setTransform2(command.b());
                break;

            case "fillRect":
                fillRect2(command.b());
                break;

            case "fillText":
                fillText(command.b());
                break;

            case "fill":
                fillPath(command.b());
                break;

            case "stroke":
                stroke(command.b());
                break;

            case "strokeRect":
                strokeRect2(command.b());
                break;

            case "strokeText":
                strokeText(command.b());
                break;

            case "transform":
                transform2(command.b());
                break;

            case "translate":
                translate2(command.b());
                break;

            case "restore":
                restore(command.b());
                break;

            case "save":
                save2(command.b());
                break;

            case "setFillStyle":
                setFillStyle2(command.b());
                break;

            case "setFont":
                setFont2(command.b());
                break;

            case "setFontSize":
                setFontSize(command.b());
                break;

            case "setGlobalAlpha":
                setGlobalAlpha(command.b());
                break;

            case "setLineCap":
                setLineCap(command.b());
                break;

            case "setLineDash":
                setLineDash2(command.b());
                break;

            case "setLineJoin":
                setLineJoin(command.b());
                break;

            case "setLineWidth":
                setLineWidth(command.b());
                break;

            case "setMiterLimit":
                setMiterLimit(command.b());
                break;

            case "setGlobalCompositeOperation":
                setGlobalCompositeOperation(command.b());
                break;

            case "setShadow":
                setShadow2(command.b());
                break;

            case "setStrokeStyle":
                setStrokeStyle2(command.b());
                break;

            case "setTextAlign":
                setTextAlign(command.b());
                break;

            case "setTextBaseline":
                setTextBaseline(command.b());
                break;

            case "arc":
                arc2(command.b());
                break;

            case "beginPath":
                beginPath(command.b());
                break;

            case "bezierCurveTo":
                bezierCurveTo2(command.b());
                break;

            case "clearRect":
                clearRect2(command.b());
                break;

            case "clip":
                clip(command.b());
                break;

            case "closePath":
                closePath(command.b());
                break;

            case "drawImage":
                drawImage(command.b());
                break;

            case "lineTo":
                lineTo2(command.b());
                break;

            case "moveTo":
                moveTo2(command.b());
                break;

            case "putImageData":
                putImageData(command.b(), null, null); // 重放时不回调
                break;

            case "quadraticCurveTo":
                quadraticCurveTo2(command.b());
                break;

            case "rect":
                rect2(command.b());
                break;

            case "rotate":
                rotate(command.b());
                break;

            case "arcTo":
                arcTo(command.b());
                break;

            default:
                break;
        }
    }

    /**
     * Queues the drawing commands and runs the final special command.
     * 
     * @param calls serialized commands, the last one being the action to run
     * @param json callback parameters
     * @param callback callback
     * @return result
     */
    public synchronized JSONObject executeCommands(String[] calls, JSONObject json, JSCallback callback)
    {
        // Every entry except the last is queued without drawing anything. calls needs at least one
        // element, because the last index is read unconditionally and an empty array would give
        // index -1.
        JSONObject data = null;

        // 所有图形绘制操作缓存到pending列表，待draw时再实际执行
        for (int i = 0; i < calls.length - 1; i++)
        {
            pendingCommands.add(CanvasCommand.d(calls[i]));
        }

        // 最后一个为特殊操作或绘制动作
        CanvasCommand command = CanvasCommand.d(calls[calls.length - 1]);
        switch (command.a())
        {
            case "draw":
                // Cache writes happen under lock, and the listener is told afterwards, outside the
                // lock.
                synchronized (this.lock)
                {
                    data = flushCommands(command.b(), json, callback);
                }
                // 通知paint线程重新绘制
                if (this.listener != null)
                {
                    this.listener.onDrawFinished();
                }
                break;

            // Read requests run without lock. Commands queued earlier in the same batch stay
            // pending and are not drawn before the read.
            case "getImageData":
                data = getImageData(command.b(), json, callback);
                break;

            case "measureText":
                data = measureText2(command.b(), json, callback);
                break;

            // Unlike a putImageData that sits in the queue, this one is neither queued nor
            // recorded, so a later resize replay does not repaint it.
            case "putImageData":
                synchronized (this.lock)
                {
                    data = putImageData(command.b(), json, callback);
                }

                if (this.listener != null)
                {
                    this.listener.onDrawFinished();
                }
                break;

            case "toTempFilePath":
                data = toTempFilePath(command.b(), json, callback);
                break;

            default:
                // do nothing
        }

        return data;
    }

    /**
     * Sets the defaults: opaque black fill and stroke, FILL and STROKE styles, a stroke width from
     * dpToPx(1), anti-aliasing, baseline code 4 (normal), and an empty path and state stack.
     * resetState repeats these steps and also clears the cache and the history.
     */
    public final void init()
    {
        fillPaint = new Paint();
        strokePaint = new Paint();
        path = new Path();
        stateStack = new Stack<>();
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = ALPHA_OPAQUE;
        textBaseline = 4;
        fillPaint.setStyle(Style.FILL);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(ParamUtils.dpToPx(component.getContext(), ONE_VALUE));
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        currentX = 0;
        currentY = 0;
    }

    /**
     * Writes PNG when fileType equals "png" in any case, and JPEG otherwise. quality is a
     * percentage, which Android ignores for PNG. The result is the compress outcome ORed with the
     * incoming ret flag.
     */
    public final boolean compressBitmap(String fileType, Bitmap bitmap, FileOutputStream stream, boolean ret,
        int quality)
    {
        boolean temp = ret;
        if (fileType.equalsIgnoreCase("png"))
        {
            temp = bitmap.compress(CompressFormat.PNG, quality, stream);
        }
        else
        {
            temp = bitmap.compress(CompressFormat.JPEG, quality, stream);
        }
        return temp || ret;
    }

    /**
     * Float.MAX_VALUE is the marker drawImage stores for a field its form does not use, and it is
     * the default handed to getPixelSize. Each of these four checks is true when either member of
     * its pair carries the marker; this one checks the destination width and height.
     */
    public final boolean isUnsetSizePair(DrawParams drawParams)
    {
        return ParamUtils.floatEquals(drawParams.width, Float.MAX_VALUE)
            || ParamUtils.floatEquals(drawParams.height, Float.MAX_VALUE);
    }

    /**
     * Same marker check for the destination x and y.
     */
    public final boolean isUnsetPositionPair(DrawParams drawParams)
    {
        return ParamUtils.floatEquals(drawParams.x, Float.MAX_VALUE)
            || ParamUtils.floatEquals(drawParams.y, Float.MAX_VALUE);
    }

    /**
     * Same marker check for sourceWidth and sourceHeight.
     */
    public final boolean isUnsetCornerPair(DrawParams drawParams)
    {
        return ParamUtils.floatEquals(drawParams.sourceWidth, Float.MAX_VALUE)
            || ParamUtils.floatEquals(drawParams.sourceHeight, Float.MAX_VALUE);
    }

    /**
     * Same marker check for sourceX and sourceY.
     */
    public final boolean isUnsetAnchorPair(DrawParams drawParams)
    {
        return ParamUtils.floatEquals(drawParams.sourceX, Float.MAX_VALUE)
            || ParamUtils.floatEquals(drawParams.sourceY, Float.MAX_VALUE);
    }

    /**
     * Adds a straight segment to the path and records its end as the current point that arcTo
     * starts from.
     */
    public void lineTo2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 2)
        {
            Logger3.logDebug(TAG, "lineTo() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        currentX = offsetX;
        currentY = offsetY;
        path.lineTo(offsetX, offsetY);
    }

    /**
     * Measures the width of a text with the pending font settings applied.
     * 
     * @param jsonString jsonString
     * @param jsonParams jsonParams
     * @param callback callback
     * @return data
     */
    public final JSONObject measureText2(String jsonString, JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;

        JSONArray argsArray = parseJsonArray(jsonString);
        if (argsArray.size() <= 0)
        {
            data = ParamUtils.callbackFail(200, "measureText() args is error", callback, jsonParams);
            return data;
        }

        String text = argsArray.get(0).toString();

        // The text is measured as if the font commands already queued in this batch had run. State
        // is pushed, only setFontSize and setFont entries from pendingCommands are applied to the
        // paints, fillPaint measures, and popState puts the paints back. A queued setFont "bold
        // 20px serif" therefore affects the width even though nothing has been drawn.
        pushState();
        for (CanvasCommand command : pendingCommands)
        {
            switch (command.a())
            {
                case "setFontSize":
                    setFontSize(command.b());
                    break;
                case "setFont":
                    setFont2(command.b());
                    break;
                default:
                    break;
            }
        }
        float textWidth = fillPaint.measureText(text);
        popState();

        JSONObject retObject = new JSONObject();
        // The measured width is passed through pxToDp before it is returned under "width".
        retObject.put("width", ParamUtils.pxToDp(component.getContext(), textWidth));
        data = ParamUtils.callbackSuccess(retObject, callback, jsonParams);
        return data;
    }

    /**
     * Starts a new subpath without drawing and records the point as the current point.
     */
    public void moveTo2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 2)
        {
            Logger3.logDebug(TAG, "moveTo() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        currentX = offsetX;
        currentY = offsetY;
        path.moveTo(offsetX, offsetY);
    }

    /**
     * Writes script-supplied RGBA data into the cache. The nine '^' fields are width, height, the
     * pixel data, destination x and y, and the dirty rectangle's x, y, width and height. The dirty
     * width and height have the full image size as their getFloat defaults.
     */
    public JSONObject putImageData(String param, JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;

        String[] argsArray = param.split("\\^");
        if (argsArray.length != 9)
        {
            // Failures here report with a fresh JSONObject instead of jsonParams.
            data = ParamUtils.callbackFail(200, "args is invalid", callback, new JSONObject());
            return data;
        }

        float widthValue = ParamUtils.getFloat(argsArray[0], 0);
        float heightValue = ParamUtils.getFloat(argsArray[1], 0);
        int pixelWidth = (int)widthValue;
        int pixelHeight = (int)heightValue;
        short[] pixels = ParamUtils.parseShortArray(argsArray[2]);
        float offsetXValue = ParamUtils.getFloat(argsArray[3], 0);
        float offsetYValue = ParamUtils.getFloat(argsArray[4], 0);
        float dirtyXValue = ParamUtils.getFloat(argsArray[5], 0);
        float dirtyYValue = ParamUtils.getFloat(argsArray[6], 0);
        float dirtyWidthValue = ParamUtils.getFloat(argsArray[7], pixelWidth);
        float dirtyHeightValue = ParamUtils.getFloat(argsArray[8], pixelHeight);
        int offsetX = (int)offsetXValue;
        int offsetY = (int)offsetYValue;
        int dirtyX = (int)dirtyXValue;
        int dirtyY = (int)dirtyYValue;
        int dirtyWidth = (int)dirtyWidthValue;
        int dirtyHeight = (int)dirtyHeightValue;

        // validWidth is how much of the dirty rectangle lies inside the image. With pixelWidth 10,
        // dirtyX 2 and dirtyWidth 5 it is min(8, 5) = 5; with dirtyX -3 it is min(5 - 3, 10) = 2.
        // validHeight follows the same rule.
        int validWidth = (dirtyX < 0) ? Math.min(dirtyWidth + dirtyX, pixelWidth) : Math.min(pixelWidth - dirtyX,
            dirtyWidth);
        int validHeight = (dirtyY < 0) ? Math.min(dirtyHeight + dirtyY, pixelHeight) : Math.min(
            pixelHeight - dirtyY, dirtyHeight);

        // The long multiplication keeps a large width times height from wrapping around. The
        // comparison requires the data to hold four values for each pixel that will be copied.
        if (validWidth <= 0 || validHeight <= 0 || pixels == null
            || (long)validWidth * validHeight > pixels.length / 4)
        {
            data = ParamUtils.callbackFail(200, "args is invalid", callback, new JSONObject());
            return data;
        }

        int dataSize = validWidth * validHeight;
        int[] jsPixels = new int[dataSize];
        int indexJSPixels = 0;
        int redIndex = 0;

        // The loop walks the whole image in row order and keeps only pixels inside the dirty
        // window. They are packed densely, so jsPixels is a validWidth-wide, row-major block.
        for (int y = 0; y < pixelHeight; y++)
        {
            for (int x = 0; x < pixelWidth; x++)
            {
                boolean insideDirtyArea = y >= dirtyY && (y - dirtyY < validHeight) && x >= dirtyX
                    && (x - dirtyX) < validWidth;
                if (!insideDirtyArea)
                {
                    continue;
                }

                // Each pixel takes four consecutive shorts, red first, so pixel (x, y) starts at
                // (pixelWidth * y + x) * 4. For x 1 and y 2 on a 10-wide image that is index 84.
                redIndex = (pixelWidth * y + x) * 4;
                if (pixels.length <= redIndex + 3)
                {
                    continue;
                }

                int red = pixels[redIndex];
                int green = pixels[redIndex + 1];
                int blue = pixels[redIndex + 2];
                int alpha = pixels[redIndex + 3];
                // Color.argb takes alpha first, turning the RGBA input into Android's ARGB int.
                int color = Color.argb(alpha, red, green, blue);

                if (indexJSPixels < dataSize)
                {
                    jsPixels[indexJSPixels] = color;
                }
                indexJSPixels++;
            }
        }
        // Only the clipped size is passed on. dirtyX and dirtyY go along so putPixels can shift
        // the block to where the dirty window starts.
        data = putPixels(offsetX, offsetY, dirtyX, dirtyY, validWidth, validHeight, jsPixels, jsonParams, callback);
        return data;
    }

    /**
     * Appends a circular arc to the path. The six fields are centre x and y, radius, start and end
     * angles in radians, and an anticlockwise flag read with Boolean.parseBoolean, so only "true"
     * in any case counts. The angles are converted to degrees and the sweep is normalised to the
     * requested direction.
     */
    public void arc2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 6)
        {
            Logger3.logDebug(TAG, "arc() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float radius = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float startAngle = ParamUtils.getFloat(argsArray[3], 0);
        float endAngle = ParamUtils.getFloat(argsArray[4], 0);
        boolean antiClockwise = Boolean.parseBoolean(argsArray[5]);
        float left = offsetX - radius;
        float top = offsetY - radius;
        float right = offsetX + radius;
        float bottom = offsetY + radius;
        float start = (float)(startAngle * 180 / Math.PI);
        float end = (float)(endAngle * 180 / Math.PI);

        float sweepAngle = end - start;
        // An anticlockwise arc needs a negative sweep: start 0 and end 90 degrees give 90 % 360 -
        // 360 = -270. A clockwise arc whose end is not after its start gets a positive one: start
        // 270 and end 90 give -180 % 360 + 360 = 180. Clockwise with equal angles becomes a 360
        // sweep; anticlockwise with equal angles keeps 0.
        if (antiClockwise)
        {
            if (end > start)
            {
                sweepAngle = sweepAngle % 360 - 360;
            }
        }
        else if (!(end > start))
        {
            sweepAngle = sweepAngle % 360 + 360;
        }

        // A full turn (a non-zero multiple of 360 between different angles) is drawn as two
        // 180-degree arcs instead of one arcTo. For 0 to 2π clockwise the sweep is 360, so arcs
        // from 0 by 180 and from 180 by 180 are added.
        if (!ParamUtils.floatEquals(end, start) && ParamUtils.floatEquals(sweepAngle % 360, 0))
        {
            // 整圈时分两段各画半圈
            float sweep;
            if (Float.compare(sweepAngle, 0) == 1)
            {
                sweep = 180;
            }
            else
            {
                sweep = -180;
            }
            // forceMoveTo false makes arcTo join the previous point to the arc start with a line
            // instead of starting a new subpath.
            path.arcTo(left, top, right, bottom, start, sweep, false);
            path.arcTo(left, top, right, bottom, start + sweep, sweep, false);
            return;
        }

        path.arcTo(left, top, right, bottom, start, sweepAngle, false);
    }

    /**
     * Adds a quadratic curve. The four fields go to quadTo in their given order, as control point
     * and then end point, whatever the variable names say. The end point becomes the current
     * point.
     */
    public void quadraticCurveTo2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logDebug(TAG, "quadraticCurveTo() args is error");
            return;
        }

        float offsetX1 = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetX2 = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float offsetY1 = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float offsetY2 = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        currentX = offsetY1;
        currentY = offsetY2;
        path.quadTo(offsetX1, offsetX2, offsetY1, offsetY2);
    }

    /**
     * Adds a rounded corner using the current point, two given points and a radius. The points go
     * to geometry.calcBounds as first given point, current point, second given point. The Bounds
     * it returns supply the oval, plus two numbers that Path.arcTo takes as start angle and sweep.
     */
    public void arcTo(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 5)
        {
            Logger3.logDebug(TAG, "arc() args is error");
            return;
        }

        float[] points = new float[6];
        points[0] = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        points[1] = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        points[2] = currentX;
        points[3] = currentY;
        points[4] = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        points[5] = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        float radius = ParamUtils.getPixelSize(component.getContext(), argsArray[4], 0);
        Bounds bounds = geometry.calcBounds(points, radius);
        path.arcTo(bounds.getRect(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Dispatches every recorded command onto whatever canvas and paint state exist at that moment,
     * then notifies the listener. resizeBitmap calls it right after creating a fresh canvas.
     */
    public final void replayRecordedCommands()
    {
        for (CanvasCommand command : recordedCommands)
        {
            dispatchCommand(command);
        }
        if (this.listener != null)
        {
            this.listener.onDrawFinished();
        }
    }

    /**
     * Drops all subpaths and resets the current point; paints and the canvas matrix are not
     * touched.
     */
    public void beginPath(String args)
    {
        path.reset();
        currentX = 0;
        currentY = 0;
    }

    /**
     * Adds a closed rectangle subpath and records its top-left corner as the current point.
     */
    public void rect2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logDebug(TAG, "rect() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float width = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float height = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        currentX = offsetX;
        currentY = offsetY;
        path.addRect(offsetX, offsetY, offsetX + width, offsetY + height, Direction.CCW);
    }

    /**
     * Adds a cubic curve. The six fields go to cubicTo in their given order, as first control
     * point, second control point and end point, whatever the variable names say. The end point
     * becomes the current point.
     */
    public void bezierCurveTo2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 6)
        {
            Logger3.logDebug(TAG, "bezierCurveTo() args is error");
            return;
        }

        float offsetX1 = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetX2 = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float offsetX3 = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float offsetY1 = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        float offsetY2 = ParamUtils.getPixelSize(component.getContext(), argsArray[4], 0);
        float offsetY3 = ParamUtils.getPixelSize(component.getContext(), argsArray[5], 0);
        currentX = offsetY2;
        currentY = offsetY3;
        path.cubicTo(offsetX1, offsetX2, offsetX3, offsetY1, offsetY2, offsetY3);
    }

    /**
     * Returns the drawer to its initial look before a non-preserving draw. It creates new default
     * paints and an empty path, empties the state stack and the recorded list, and makes the cache
     * transparent. The canvas save stack is unwound to 1 and saved again, so restore sees the same
     * base count of 2 as after resizeBitmap.
     */
    public final void resetState()
    {
        fillPaint = new Paint();
        strokePaint = new Paint();
        path = new Path();
        stateStack.clear();
        fillColor = Color.BLACK;
        strokeColor = Color.BLACK;
        globalAlpha = ALPHA_OPAQUE;
        textBaseline = 4;
        fillPaint.setStyle(Style.FILL);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(ParamUtils.dpToPx(component.getContext(), ONE_VALUE));
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        recordedCommands.clear();

        if (bitmap != null)
        {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        if (canvas != null)
        {
            // Restoring down to count 1 also discards any matrix or clip left by earlier commands.
            while (canvas.getSaveCount() > 1)
            {
                canvas.restore();
            }
            canvas.save();
        }
        currentX = 0;
        currentY = 0;
    }

    /**
     * Clears a rectangle to transparent with a CLEAR-mode paint, so the cleared area follows the
     * current matrix and clip; the path is left alone.
     */
    public void clearRect2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logDebug(TAG, "clearRect() args is error");
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float width = ParamUtils.getPixelSize(component.getContext(), argsArray[2], 0);
        float height = ParamUtils.getPixelSize(component.getContext(), argsArray[3], 0);
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        canvas.drawRect(offsetX, offsetY, offsetX + width, offsetY + height, clearPaint);
    }

    /**
     * Ensures the cache bitmap is at least the given size.
     * 
     * @param width width
     * @param height height
     */
    public synchronized void resizeBitmap(int width, int height)
    {
        // Zero or negative sizes become 1, because Bitmap.createBitmap rejects them.
        int tmpWidth = width > 0 ? width : 1;
        int tmpHeight = height > 0 ? height : 1;
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.save();
        }
        else
        {
            // The bitmap is kept only when it already fits in both dimensions. Otherwise it is
            // rebuilt at exactly the requested size, so a 400x300 cache asked for 200x500 becomes
            // 200x500.
            if (bitmap.getWidth() >= tmpWidth && bitmap.getHeight() >= tmpHeight)
            {
                return;
            }
            // The old bitmap is recycled before it is replaced. The new one starts empty, so
            // replayRecordedCommands repaints everything drawn since the last reset; the first
            // creation has nothing to replay.
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.save();
            // after resizing, we need redraw again.
            replayRecordedCommands();
        }
    }

    /**
     * Intersects the canvas clip with the current path; the clip lasts until a restore past the
     * matching save, or a reset.
     */
    public void clip(String args)
    {
        canvas.clipPath(path);
    }

    /**
     * The canvas restore and popState happen only while the save count is above the base level of
     * 2 set by resizeBitmap and resetState. An unmatched restore is ignored and cannot remove the
     * base save.
     */
    public void restore(String args)
    {
        if (canvas.getSaveCount() > 2)
        {
            canvas.restore();
            popState();
        }
    }

    /**
     * Closes the current subpath and sets the recorded current point back to 0,0, not to the
     * subpath start.
     */
    public void closePath(String args)
    {
        currentX = 0;
        currentY = 0;
        path.close();
    }

    /**
     * Copies the newest snapshot back into the live fields and into fillPaint and strokePaint;
     * with an empty stack it does nothing.
     */
    public final void popState()
    {
        if (stateStack.size() < 1)
        {
            return;
        }

        DrawState restoreState = stateStack.pop();
        globalAlpha = restoreState.alpha;
        fillColor = restoreState.fillColorState;
        strokeColor = restoreState.strokeColorState;
        textBaseline = restoreState.baselineState;
        fillPaint.set(restoreState.fillPaintState);
        strokePaint.set(restoreState.strokePaintState);
    }

    public final JSONObject saveCanvasToFile(int sourceX, int sourceY, int width, int height, int outputWidth,
        int outputHeight, String fileType, float quality, JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;
        Bitmap outputBitmap = null;
        FileOutputStream stream = null;
        String path = null;

        if (bitmap == null)
        {
            data = ParamUtils.callbackFail(200, "Failed to create bitmap", callback, jsonParams);
            return data;
        }

        // Running out of memory or passing an invalid size is caught and reported the same way as
        // a null result.
        try
        {
            outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Config.ARGB_8888);
        }
        catch (OutOfMemoryError | IllegalArgumentException e)
        {
            outputBitmap = null;
        }
        if (outputBitmap == null)
        {
            data = ParamUtils.callbackFail(200, "Failed to create bitmap", callback, jsonParams);
            return data;
        }

        Canvas outputCanvas = new Canvas(outputBitmap);
        Rect src = new Rect(sourceX, sourceY, sourceX + width, sourceY + height);
        Rect dest = new Rect(0, 0, outputWidth, outputHeight);
        outputCanvas.drawBitmap(bitmap, src, dest, null);

        String targetPath = "internal://files/canvas/";
        String fullPath = FileUtils3.translateText(this.component, targetPath);
        // A null translation of the target directory is reported as a directory failure.
        if (fullPath == null)
        {
            data = ParamUtils.callbackFail(200, "Failed to get file directory", callback, jsonParams);
            return data;
        }

        File path2 = new File(fullPath);
        // The directory is created on demand, and an existing one is reused.
        if (!path2.exists() && !path2.mkdirs())
        {
            data = ParamUtils.callbackFail(200, "Failed to create file directory", callback, jsonParams);
            return data;
        }

        boolean ret = false;
        // The name is "canvas-", the current time in milliseconds, a dot and the chosen type, so
        // the extension keeps fileType's case.
        File file = new File(fullPath, "canvas-" + System.currentTimeMillis() + "." + fileType);
        try
        {
            stream = new FileOutputStream(file);
            // A quality of 0.8 becomes 80 here.
            int qualityPercent = (int)(quality * 100);
            ret = compressBitmap(fileType, outputBitmap, stream, ret, qualityPercent);
            stream.flush();
        }
        catch (Exception ex1)
        {
            Logger3.logDebug(TAG, "Save file error: " + ex1);
            ret = false;
        }
        finally
        {
            // The stream is closed on every path. A failure while closing is only logged and does
            // not change ret.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception ex2)
                {
                    Logger3.logDebug(TAG, "stream close false");
                }
            }
        }

        if (!ret)
        {
            data = ParamUtils.callbackFail(200, "Save failed", callback, jsonParams);
            return data;
        }

        boolean containsRet = false;
        try
        {
            // getCanonicalPath can throw IOException. That case is reported as a path failure even
            // though the file has already been written.
            path = file.getCanonicalPath();
            containsRet = true;
        }
        catch (IOException ex3)
        {
            Logger3.logDebug(TAG, "Get canonical path error.");
        }

        if (containsRet)
        {
            JSONObject retObject = new JSONObject();
            // Both result keys come from resolveUri applied to the same canonical path.
            String ppath = resolveUri(path);
            String tpath = resolveUri(path);
            retObject.put("uri", ppath);
            retObject.put("tempFilePath", tpath);
            data = ParamUtils.callbackSuccess(retObject, callback, jsonParams);
        }
        else
        {
            data = ParamUtils.callbackFail(200, "Get file path failed", callback, jsonParams);
        }
        return data;
    }

    /**
     * Rotates the canvas about its current origin; π/2 radians becomes 90 degrees.
     */
    public void rotate(String param)
    {
        // 弧度转换为角度
        float degrees = (float)(ParamUtils.getFloat(param, 0) * 180 / Math.PI);
        canvas.rotate(degrees);
    }

    /**
     * Resolves the export parameters against the cache size and hands them to saveCanvasToFile. x
     * and y fall back to 0, and width and height to the rest of the bitmap. destWidth defaults to
     * the bitmap width and destHeight to the bitmap height, but a destHeight whose value getFloat
     * cannot use falls back to destWidth. The cache must already exist, since its size is read
     * first.
     */
    public final JSONObject cropAndExport(JSONObject params, JSONObject jsonParams, JSCallback callback)
    {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int sourceX = parseSourceX(0, bitmapWidth, params);
        int sourceY = parseSourceY(0, bitmapHeight, params);
        int width = computeWidth(sourceX, bitmapWidth, bitmapWidth, params);
        int height = computeHeight(sourceY, bitmapHeight, bitmapHeight, params);
        // A zero or negative size can only come from an explicit request: the clamped x or y
        // leaves at least one pixel in the default size.
        if (width <= 0 || height <= 0)
        {
            return ParamUtils.callbackFail(200, "Invalid width or height param", callback, jsonParams);
        }

        int destWidth = params.containsKey("destWidth")
            ? (int)ParamUtils.getFloat(params.getString("destWidth"), bitmapWidth) : bitmapWidth;
        int destHeight = bitmapHeight;
        if (params.containsKey("destHeight"))
        {
            destHeight = (int)ParamUtils.getFloat(params.getString("destHeight"), destWidth);
        }
        String fileType = getFileType("png", params);
        float quality = parseQuality(1.0f, params);
        if (destWidth <= 0 || destHeight <= 0)
        {
            return ParamUtils.callbackFail(200, "Invalid destWidth or destHeight param", callback, jsonParams);
        }
        return saveCanvasToFile(sourceX, sourceY, width, height, destWidth, destHeight, fileType, quality,
            jsonParams, callback);
    }

    /**
     * Saves the Canvas matrix and clip and pushes the paint and colour state together, so one
     * restore undoes both.
     */
    public void save2(String args)
    {
        canvas.save();
        pushState();
    }

    /**
     * Scales later drawing about the current origin; each factor has 0 as its getFloat default.
     */
    public void scale2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 2)
        {
            Logger3.logDebug(TAG, "scale() args is error" + argsArray.length);
            return;
        }

        float scaleX = ParamUtils.getFloat(argsArray[0], 0);
        float scaleY = ParamUtils.getFloat(argsArray[1], 0);
        canvas.scale(scaleX, scaleY);
    }

    /**
     * Multiplies the colour's own alpha by alpha/255 in integer arithmetic. An alpha of 255 or
     * more returns the colour unchanged, and a negative alpha counts as 0. For 0x80FF0000 with
     * alpha 127: 128 * 127 / 255 = 63, giving 0x3FFF0000.
     */
    public final int applyAlpha(int color, int alpha)
    {
        if (alpha >= ALPHA_OPAQUE)
        {
            return color;
        }

        int a = color >>> 24;
        if (alpha < 0)
        {
            alpha = 0;
        }
        a = a * alpha / 255;
        return (color & 0xFFFFFF) | (a << 24);
    }

    /**
     * Returns BOLD_ITALIC for italic or oblique and NORMAL otherwise; setFont2 itself turns that
     * NORMAL into BOLD.
     */
    public final int getBoldFontStyle(String style)
    {
        int fontStyle = Typeface.NORMAL;
        switch (style)
        {
            case "italic":
                fontStyle = Typeface.BOLD_ITALIC;
                break;
            case "oblique":
                fontStyle = Typeface.BOLD_ITALIC;
                break;
            default:
                break;
        }
        return fontStyle;
    }

    /**
     * Resolves the image path and checks that the fields needed by the call's form are present
     * before geometry.drawImage paints. An absent field or a false result from drawImage is only
     * logged, so a bad drawImage command draws nothing and raises no error.
     */
    public void validateDrawParams(DrawParams drawParams)
    {
        // 将图片路径解析为实际文件路径
        drawParams.path = FileUtils3.translateText(component, drawParams.path);
        if (drawParams.path == null)
        {
            Logger3.logDebug(TAG, "invalid params(-2)");
            return;
        }

        // The 3-argument form needs only a position, the 5-argument form adds the destination
        // size, and the 9-argument form also needs the source rectangle.
        if (drawParams.type == 3)
        {
            if (isUnsetPositionPair(drawParams))
            {
                Logger3.logDebug(TAG, "invalid params(-3)");
                return;
            }
        }
        else if (drawParams.type == 5)
        {
            if (isUnsetPositionPair(drawParams) || isUnsetSizePair(drawParams))
            {
                Logger3.logDebug(TAG, "invalid params(-4)");
                return;
            }
        }
        else if (drawParams.type == 9)
        {
            if (isUnsetPositionPair(drawParams) || isUnsetSizePair(drawParams)
                || isUnsetAnchorPair(drawParams) || isUnsetCornerPair(drawParams))
            {
                Logger3.logDebug(TAG, "invalid params(-5)");
                return;
            }
        }
        else
        {
            new StringBuilder().append("UnExpected type:").append(drawParams.type);
        }

        if (!geometry.drawImage(drawParams))
        {
            Logger3.logDebug(TAG, "invalid params(-6)");
        }
    }

    /**
     * Stores the current alpha, colours and baseline, and copies both paints into the snapshot
     * with Paint.set, so later changes to the live paints do not alter it.
     */
    public final void pushState()
    {
        DrawState savedState = new DrawState();
        savedState.alpha = globalAlpha;
        savedState.fillColorState = fillColor;
        savedState.strokeColorState = strokeColor;
        savedState.baselineState = textBaseline;
        savedState.fillPaintState.set(fillPaint);
        savedState.strokePaintState.set(strokePaint);
        stateStack.push(savedState);
    }

    /**
     * Draws text from a JSON array [text, x, y, maxWidth?], which needs at least three entries. y
     * is shifted for the baseline code, and a maxWidth narrower than the text squeezes it
     * horizontally.
     */
    public final void drawText2(String param, Paint paint)
    {
        JSONArray argsArray = parseJsonArray(param);
        if (argsArray.size() <= 2)
        {
            Logger3.logDebug(TAG, "drawText() args is error, " + argsArray.size());
            return;
        }

        String text = argsArray.get(0).toString();
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray.get(2).toString(), 0);

        // Float.MIN_VALUE, the smallest positive float, marks "no maxWidth". It passes the later
        // test for values above zero and is then skipped by the floatEquals check.
        float maxWidth = Float.MIN_VALUE;
        if (argsArray.size() >= 4)
        {
            Object widthObject = argsArray.get(3);
            if (widthObject != null)
            {
                maxWidth = ParamUtils.getPixelSize(
                    component.getContext(), widthObject.toString(), Float.MIN_VALUE);
            }
        }

        FontMetrics font = paint.getFontMetrics();
        // FontMetrics values are relative to the baseline, with ascent and top negative, so
        // subtracting ascent moves y down. With ascent -20, a top-baseline y of 50 draws at 70.
        // Codes 4 and 5 leave y on the baseline.
        switch (textBaseline)
        {
            case 1: // top
                offsetY -= font.ascent;
                break;

            case 2: // bottom
                offsetY -= font.bottom;
                break;

            case 3: // middle
                // Middle shifts by half the line box minus bottom: with top -22 and bottom 6 that
                // is 14 - 6 = 8.
                offsetY += (((font.bottom - font.top) / 2) - font.bottom);
                break;

            case 6: // hanging
                 offsetY -= (font.ascent + font.descent);
                 break;

            case 7: // ideographic
                offsetY -= font.descent;
                break;

            default:
                // do nothing
        }

        // A maxWidth of zero or less draws nothing.
        if (maxWidth <= 0)
        {
            paint.setTextScaleX(1);
            return;
        }
        else if (!ParamUtils.floatEquals(maxWidth, Float.MIN_VALUE))
        {
            float width = paint.measureText(text);
            // Text 200 wide with maxWidth 150 is scaled by 0.75; text that already fits keeps a
            // scale of 1.
            if (maxWidth < width)
            {
                float scale = maxWidth / width;
                paint.setTextScaleX(scale);
            }
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray.get(1).toString(), 0);
        canvas.drawText(text, offsetX, offsetY, paint);
        // The scale is reset after drawing because the same paint serves every later text command.
        paint.setTextScaleX(1);
    }

    /**
     * Builds a shader for a ["Pattern", path, repetition?] style. The image is decoded from the
     * translated path and drawn tile by tile into a transparent bitmap the size of the canvas,
     * following repeat, repeat-x, repeat-y or the default no-repeat. That bitmap is wrapped in a
     * REPEAT BitmapShader. Every failure, including an unknown mode, returns null.
     */
    public final BitmapShader createPatternShader(String[] argsArray)
    {
        int argsSize = argsArray.length;
        BitmapShader bitmapShader = null;
        if (2 > argsSize)
        {
            return bitmapShader;
        }

        String path = argsArray[1];
        String repearMode = "no-repeat";

        if (argsArray.length > 2)
        {
            repearMode = argsArray[2];
        }

        if (TextUtils.isEmpty(path))
        {
            return bitmapShader;
        }

        String targetPath = FileUtils3.translateText(component, path);
        if (targetPath == null)
        {
            return bitmapShader;
        }

        Bitmap tempBitmap = null;
        try
        {
            tempBitmap = BitmapFactory.decodeFile(targetPath);
        }
        catch (OutOfMemoryError e)
        {
            // do nothing
        }

        if (tempBitmap == null)
        {
            return bitmapShader;
        }

        Context context = component.getContext();
        // Tiles are drawn at the size ParamUtils.dpToPx gives for the decoded image's width and
        // height.
        float iw = ParamUtils.dpToPx(context, tempBitmap.getWidth());
        float ih = ParamUtils.dpToPx(context, tempBitmap.getHeight());
        int w = this.canvas.getWidth();
        int h = this.canvas.getHeight();

        Bitmap templet = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        templet.eraseColor(Color.TRANSPARENT);
        Canvas g = new Canvas(templet);

        // One extra tile covers the remainder: a 300-wide canvas with 64-wide tiles gets (int)(300
        // / 64) + 1 = 5 columns, reaching 320.
        int count1 = (int)(w / iw) + 1;
        int count2 = (int)(h / ih) + 1;

        switch (repearMode)
        {
            case "repeat":
                for (int j = 0; j < count2; ++j)
                {
                    for (int i = 0; i < count1; ++i)
                    {
                        RectF rect = new RectF();
                        rect.left = i * iw;
                        rect.right = rect.left + iw;
                        rect.top = j * ih;
                        rect.bottom = rect.top + ih;
                        g.drawBitmap(tempBitmap, null, rect, null);
                    }
                }
                break;

            case "repeat-x":
                for (int i = 0; i < count1; ++i)
                {
                    RectF rect = new RectF();
                    rect.left = i * iw;
                    rect.right = rect.left + iw;
                    rect.top = 0;
                    rect.bottom = rect.top + ih;
                    g.drawBitmap(tempBitmap, null, rect, null);
                }
                break;

            case "repeat-y":
                for (int j = 0; j < count2; ++j)
                {
                    RectF rect = new RectF();
                    rect.left = 0;
                    rect.right = rect.left + iw;
                    rect.top = j * ih;
                    rect.bottom = rect.top + ih;
                    g.drawBitmap(tempBitmap, null, rect, null);
                }
                break;

            case "no-repeat":
                RectF rect = new RectF();
                rect.left = 0;
                rect.right = rect.left + iw;
                rect.top = 0;
                rect.bottom = rect.top + ih;
                g.drawBitmap(tempBitmap, null, rect, null);
                break;

            default:
                Logger3.logDebug(TAG, "invalid pattern type");
                return bitmapShader;
        }
        // REPEAT tiling of the canvas-sized template repeats the whole arrangement for coordinates
        // beyond the canvas size.
        bitmapShader = new BitmapShader(templet, TileMode.REPEAT, TileMode.REPEAT);
        return bitmapShader;
    }

    /**
     * A plain colour string goes to setFillColor, which also removes any shader. A value starting
     * with '[' is a JSON array whose first element picks Linear, Circular or Pattern; other kinds
     * are ignored.
     */
    public void setFillStyle2(String param)
    {
        if (TextUtils.isEmpty(param))
        {
            Logger3.logDebug(TAG, "setFillStyle() args is error");
            return;
        }
        else if (param.charAt(0) != '[')
        {
            setFillColor(ParamUtils.getColor(param));
            return;
        }

        JSONArray argsArray = parseJsonArray(param);
        if (argsArray.size() <= 0)
        {
            Logger3.logDebug(TAG, "setFillStyle() args is error");
            return;
        }

        String[] args = new String[argsArray.size()];
        int index = 0;
        for (Object obj : argsArray)
        {
            args[index] = obj.toString();
            index++;
        }

        switch (args[0])
        {
            case "Linear":
                applyLinearFill(args);
                break;

            case "Circular":
                applyRadialFill(args);
                break;

            case "Pattern":
                applyPatternFill(args);
                break;

            default:
        }
    }

    /**
     * Expects ["Linear", x1, y1, x2, y2, pos, color, pos, color, ...]. The stops are the elements
     * after index 4 taken in pairs, so 9 elements give (9 - 5) / 2 = 2 stops, and an odd leftover
     * is dropped. Colours parseColor cannot read become black. Android's gradient constructor
     * needs at least two colours and a positions array of the same length.
     */
    public final LinearGradient createLinearGradient(String[] arrays)
    {
        float x1 = ParamUtils.getPixelSize(component.getContext(), arrays[1], 0);
        float y1 = ParamUtils.getPixelSize(component.getContext(), arrays[2], 0);
        float x2 = ParamUtils.getPixelSize(component.getContext(), arrays[3], 0);
        float y2 = ParamUtils.getPixelSize(component.getContext(), arrays[4], 0);

        int midSize = arrays.length - 1 - 4;
        int midSize2 = midSize / 2;
        float[] positions = new float[midSize2];
        int[] colors = new int[midSize2];

        for (int i = 0; i < midSize2; i++)
        {
            positions[i] = ParamUtils.getFloat(arrays[5 + i * 2], 0);
            colors[i] = ParamUtils.parseColor(arrays[6 + i * 2], Color.BLACK);
        }
        LinearGradient linearGradient = new LinearGradient(x1, y1, x2, y2, colors, positions, TileMode.CLAMP);
        return linearGradient;
    }

    /**
     * Parses a font shorthand split on single spaces, and needs at least two tokens. bold, bolder
     * and 500 to 900 mean bold; italic or oblique set the style; sans-serif, serif or monospace
     * choose the family; and a token ending in px gives the size. Defaults are normal weight and
     * style, size 10 and sans-serif.
     */
    public void setFont2(String param)
    {
        String[] argsArray = param.split(" ");
        if (argsArray.length < 2)
        {
            Logger3.logDebug(TAG, "setFont() args is error");
            return;
        }

        String fontWeightString = "normal";
        String fontSizeString = "10";
        String fontMode = "sans-serif";
        String fontStyleString = "normal";

        for (String str : argsArray)
        {
            switch (str)
            {
                case "bold":
                    fontWeightString = "bold";
                    break;

                case "bolder":
                    fontWeightString = "bold";
                    break;

                case "500":
                    fontWeightString = "bold";
                    break;

                case "600":
                    fontWeightString = "bold";
                    break;

                case "700":
                    fontWeightString = "bold";
                    break;

                case "800":
                    fontWeightString = "bold";
                    break;

                case "900":
                    fontWeightString = "bold";
                    break;

                case "oblique":
                    fontStyleString = str;
                    break;

                case "italic":
                    fontStyleString = str;
                    break;

                case "sans-serif":
                    fontMode = str;
                    break;

                case "serif":
                    fontMode = str;
                    break;

                case "monospace":
                    fontMode = str;
                    break;

                default:
            }
            // The px check runs for every token after the switch. "12.5px" gives the size string
            // "12.5", while "xpx" leaves "x" and makes Float.valueOf throw NumberFormatException.
            if (str.endsWith("px"))
            {
                fontSizeString = str.substring(0, str.length() - 2);
                Logger3.logInfo(TAG, "string =" + str + " size =" + fontSizeString);
            }
        }

        int fontStyle = Typeface.NORMAL;
        boolean isBlod = true;
        if (fontWeightString.equals("bold"))
        {
            fontStyle = getBoldFontStyle(fontStyleString);
        }
        else
        {
            isBlod = false;
            fontStyle = getNormalFontStyle(fontStyleString);
        }

        Typeface typeFace = FontManager.getGenericTypeface(fontMode);
        // For "bold 16px serif", getBoldFontStyle returns NORMAL, so BOLD is applied here. For
        // "italic bold 16px serif" it returns BOLD_ITALIC, which is used as is.
        if (isBlod && fontStyle == Typeface.NORMAL)
        {
            typeFace = Typeface.create(typeFace, Typeface.BOLD);
        }
        else
        {
            typeFace = Typeface.create(typeFace, fontStyle);
        }
        fillPaint.setTypeface(typeFace);
        strokePaint.setTypeface(typeFace);
        // Unlike setFontSize, this size goes through dpToPx rather than getPixelSize.
        float fontSize = ParamUtils.dpToPx(component.getContext(), Float.valueOf(fontSizeString));
        fillPaint.setTextSize(fontSize);
        strokePaint.setTextSize(fontSize);
    }

    /**
     * Expects ["Circular", x, y, r, pos, color, ...]: a gradient centred at x, y with radius r.
     * Stops pair up after index 3, so 8 elements give 2 stops.
     */
    public final RadialGradient createRadialGradient(String[] arrays)
    {
        float x1 = ParamUtils.getPixelSize(component.getContext(), arrays[1], 0);
        float y1 = ParamUtils.getPixelSize(component.getContext(), arrays[2], 0);
        float r = ParamUtils.getPixelSize(component.getContext(), arrays[3], 0);

        int midSize = arrays.length - 1 - 3;
        int midSize2 = midSize / 2;
        float[] positions = new float[midSize2];
        int[] colors = new int[midSize2];

        for (int i = 0; i < midSize2; i++)
        {
            positions[i] = ParamUtils.getFloat(arrays[4 + i * 2], 0);
            colors[i] = ParamUtils.parseColor(arrays[5 + i * 2], Color.BLACK);
        }
        RadialGradient radialGradient = new RadialGradient(x1, y1, r, colors, positions, TileMode.CLAMP);
        return radialGradient;
    }

    /**
     * Float.MIN_VALUE is the parse-failure marker. It, and any size of zero or less, leave the
     * text size unchanged.
     */
    public void setFontSize(String sizeValue)
    {
        float size = ParamUtils.getPixelSize(component.getContext(), sizeValue, Float.MIN_VALUE);
        if (ParamUtils.floatEquals(size, Float.MIN_VALUE) || size <= 0)
        {
            return;
        }
        fillPaint.setTextSize(size);
        strokePaint.setTextSize(size);
    }

    /**
     * Wraps the packed ARGB block in a dirtyWidth by dirtyHeight bitmap and draws it into the
     * cache through a fresh Canvas, so the drawer's matrix, clip and save stack do not apply.
     * Offsets and sizes all pass through dpToPx. The block starts at the offset plus the dirty
     * origin, with negative dirty origins counted as 0, and is stretched to the converted size.
     */
    public final JSONObject putPixels(int offsetX, int offsetY, int dirtyX, int dirtyY, int dirtyWidth,
        int dirtyHeight, int[] pixels, JSONObject jsonParams, JSCallback callback)
    {
        JSONObject data;

        Context context = component.getContext();
        Bitmap bitmapIn = Bitmap.createBitmap(dirtyWidth, dirtyHeight, Config.ARGB_8888);
        if (bitmapIn == null)
        {
            return ParamUtils.callbackFail(200, "create bitmap failed", callback, new JSONObject());
        }

        bitmapIn.setPixels(pixels, 0, dirtyWidth, 0, 0, dirtyWidth, dirtyHeight);

        int left = (int)ParamUtils.dpToPx(context, (float)offsetX);
        int top = (int)ParamUtils.dpToPx(context, (float)offsetY);
        int right = (int)ParamUtils.dpToPx(context, (float)dirtyWidth);
        int bottom = (int)ParamUtils.dpToPx(context, (float)dirtyHeight);
        int realDirtyX = (int)ParamUtils.dpToPx(context, (float)dirtyX);
        int realDirtyY = (int)ParamUtils.dpToPx(context, (float)dirtyY);
        int offsetXReal = left + (realDirtyX > 0 ? realDirtyX : 0);
        int offsetYReal = top + (realDirtyY > 0 ? realDirtyY : 0);

        Canvas tempCanvas = new Canvas(bitmap);
        Rect rect = new Rect(offsetXReal, offsetYReal, offsetXReal + right, offsetYReal + bottom);
        tempCanvas.drawBitmap(bitmapIn, null, rect, null);
        data = ParamUtils.callbackSuccess(new JSONObject(), callback, jsonParams);
        return data;
    }

    /**
     * Float.MAX_VALUE marks an unparsable value, which is ignored. Other values are clamped to 0-1
     * and scaled, so 0.5 becomes (int)127.5 = 127.
     */
    public void setGlobalAlpha(String globalAlphaValue)
    {
        float alpha = ParamUtils.getFloat(globalAlphaValue, Float.MAX_VALUE);
        if (ParamUtils.floatEquals(alpha, Float.MAX_VALUE))
        {
            return;
        }

        if (alpha > 1)
        {
            alpha = 1;
        }
        if (alpha < 0)
        {
            alpha = 0;
        }
        globalAlpha = (int)(alpha * ALPHA_OPAQUE);
    }

    /**
     * Gives fillPaint a radial gradient built by createRadialGradient, replacing any earlier
     * shader.
     */
    public final void applyRadialFill(String[] arrays)
    {
        RadialGradient radialGradient = createRadialGradient(arrays);
        fillPaint.setShader(radialGradient);
    }

    /**
     * Maps a composite-operation name to a PorterDuff mode on fillPaint only; strokes keep their
     * mode. Unknown names fall back to SRC_OVER.
     */
    public void setGlobalCompositeOperation(String compositeTypeString)
    {
        Mode compositeType;

        switch (compositeTypeString)
        {
            case "source-over": 
                compositeType = Mode.SRC_OVER; 
                break;
            case "source-atop": 
                compositeType = Mode.SRC_ATOP; 
                break;
            case "destination-out": 
                compositeType = Mode.DST_OUT; 
                break;
            case "lighter": 
                compositeType = Mode.ADD;
                break;
            case "lighten": 
                compositeType = Mode.LIGHTEN;
                break;
            case "darken": 
                compositeType = Mode.DARKEN;
                break;
            case "xor": 
                compositeType = Mode.XOR;  
                break;
            case "hard-light": 
                compositeType = Mode.LIGHTEN; 
                break;
            case "overlay": 
                compositeType = Mode.OVERLAY; 
                break;
            default:
                compositeType = Mode.SRC_OVER;
                break;
        }

        PorterDuffXfermode xfermode = new PorterDuffXfermode(compositeType);
        fillPaint.setXfermode(xfermode);
    }

    /**
     * Keeps the raw colour and applies globalAlpha only when writing the paint, so a later
     * setGlobalAlpha needs another colour call to take effect.
     */
    public final void setFillColor(int color)
    {
        fillColor = color;

        // 需要设置shader为null，否则无效
        fillPaint.setShader(null);
        fillPaint.setColor(applyAlpha(fillColor, globalAlpha));
    }

    /**
     * Unknown values leave the current cap unchanged.
     */
    public void setLineCap(String param)
    {
        switch (param)
        {
            case LINE_CAP_BUTT:
                strokePaint.setStrokeCap(Cap.BUTT);
                break;

            case LINE_CAP_ROUND:
                strokePaint.setStrokeCap(Cap.ROUND);
                break;

            case LINE_CAP_SQUARE:
                strokePaint.setStrokeCap(Cap.SQUARE);
                break;

            default:
                // nothing to do;
        }
    }

    /**
     * Gives fillPaint a linear gradient built by createLinearGradient, replacing any earlier
     * shader.
     */
    public final void applyLinearFill(String[] arrays)
    {
        LinearGradient linearGradient = createLinearGradient(arrays);
        fillPaint.setShader(linearGradient);
    }

    /**
     * Takes "list^offset". Each list entry from ParamUtils.parseFloatArray goes through dpToPx,
     * and the offset through getPixelSize. The result replaces any earlier dash on strokePaint;
     * Android's DashPathEffect needs an even number of at least two intervals.
     */
    public void setLineDash2(String param)
    {
        // 参数为"^"分隔的虚线数组与偏移量
        String[] temp = param.split("\\^");
        if (temp.length != 2)
        {
            Logger3.logDebug(TAG, "setLineDash() args is error-1");
            return;
        }
        float[] strokes = ParamUtils.parseFloatArray(temp[0]);
        if (strokes == null)
        {
            Logger3.logDebug(TAG, "setLineDash() args is error-2");
            return;
        }
        for (int i = 0; i < strokes.length; i++)
        {
            strokes[i] = ParamUtils.dpToPx(component.getContext(), (float)strokes[i]);
        }
        float phase = ParamUtils.getPixelSize(component.getContext(), temp[1], 0);
        strokePaint.setPathEffect(new DashPathEffect(strokes, phase));
    }

    /**
     * A null result from createPatternShader clears any gradient, leaving fillPaint's plain colour
     * in use.
     */
    public final void applyPatternFill(String[] arrays)
    {
        if (arrays.length <= 0)
        {
            Logger3.logDebug(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader bitmapShader = createPatternShader(arrays);
        fillPaint.setShader(bitmapShader);
    }

    /**
     * The round join reuses the LINE_CAP_ROUND string; unknown values leave the join unchanged.
     */
    public void setLineJoin(String param)
    {
        switch (param)
        {
            case LINE_JOIN_BEVEL:
                strokePaint.setStrokeJoin(Join.BEVEL);
                break;

            case LINE_JOIN_MITER:
                strokePaint.setStrokeJoin(Join.MITER);
                break;

            case LINE_CAP_ROUND:
                strokePaint.setStrokeJoin(Join.ROUND);
                break;

            default:
                // nothing to do;
        }
    }

    /**
     * Gives strokePaint a radial gradient, replacing any earlier stroke shader.
     */
    public final void applyRadialStroke(String[] arrays)
    {
        RadialGradient radialGradient = createRadialGradient(arrays);
        strokePaint.setShader(radialGradient);
    }

    /**
     * 1.0f is the default handed to getPixelSize.
     */
    public void setLineWidth(String sizeValue)
    {
        float size = ParamUtils.getPixelSize(component.getContext(), sizeValue, 1.0f);
        strokePaint.setStrokeWidth(size);
    }

    /**
     * Stroke counterpart of setFillColor: it stores the raw colour, drops any shader, and writes
     * the colour with globalAlpha applied.
     */
    public final void setStrokeColor(int color)
    {
        strokeColor = color;

        // 需要设置shader为null，否则无效
        strokePaint.setShader(null);
        strokePaint.setColor(applyAlpha(strokeColor, globalAlpha));
    }

    /**
     * A negative value, including the -1 getFloat default, is ignored.
     */
    public void setMiterLimit(String miterLimitValue)
    {
        float miter = ParamUtils.getFloat(miterLimitValue, -1);
        if (miter < 0)
        {
            return;
        }
        strokePaint.setStrokeMiter(miter);
    }

    /**
     * Gives strokePaint a linear gradient, replacing any earlier stroke shader.
     */
    public final void applyLinearStroke(String[] arrays)
    {
        LinearGradient linearGradient = createLinearGradient(arrays);
        strokePaint.setShader(linearGradient);
    }

    /**
     * The shadow is set only on fillPaint, so strokes draw without it. The blur is used as given,
     * while the offsets go through getPixelSize. A blur of zero or less becomes 0.1 because
     * Paint.setShadowLayer removes the shadow when the radius is 0.
     */
    public void setShadow2(String param)
    {
        String[] argsArray = param.split("\\^");
        if (argsArray.length != 4)
        {
            Logger3.logInfo(TAG, "setShadow() args is error " + argsArray.length);
            return;
        }

        float offsetX = ParamUtils.getPixelSize(component.getContext(), argsArray[0], 0);
        float offsetY = ParamUtils.getPixelSize(component.getContext(), argsArray[1], 0);
        float blur = ParamUtils.getFloat(argsArray[2], 0);
        int color = ParamUtils.parseColor(argsArray[3], Color.BLACK);
        if (blur <= 0)
        {
            blur = 0.1f;
        }

        fillPaint.setShadowLayer(blur, offsetX, offsetY, color);
    }

    /**
     * A null pattern shader clears any stroke gradient, leaving strokePaint's plain colour in use.
     */
    public final void applyPatternStroke(String[] arrays)
    {
        if (arrays.length <= 0)
        {
            Logger3.logDebug(TAG, "setFillStyle() args is error");
            return;
        }
        BitmapShader bitmapShader = createPatternShader(arrays);
        strokePaint.setShader(bitmapShader);
    }

    /**
     * Mirrors setFillStyle for strokePaint, except that plain colours go through parseColor with a
     * transparent default instead of getColor.
     */
    public void setStrokeStyle2(String param)
    {
        if (TextUtils.isEmpty(param))
        {
            Logger3.logDebug(TAG, "setStrokeStyle() args is error");
            return;
        }
        else if (param.charAt(0) != '[')
        {
            int color = ParamUtils.parseColor(param, Color.TRANSPARENT);
            setStrokeColor(color);
            return;
        }

        JSONArray argsArray = parseJsonArray(param);
        if (argsArray.size() <= 0)
        {
            Logger3.logDebug(TAG, "setStrokeStyle() args is error");
            return;
        }

        String[] args = new String[argsArray.size()];
        int index = 0;
        for (Object obj : argsArray)
        {
            args[index] = obj.toString();
            index++;
        }

        switch (args[0])
        {
            case "Linear":
                applyLinearStroke(args);
                break;

            case "Circular":
                applyRadialStroke(args);
                break;

            case "Pattern":
                applyPatternStroke(args);
                break;

            default:
        }
    }

    /**
     * clear comes from the draw command: only "true" in any case keeps the existing picture and
     * history, and anything else, null included, resets first. Each pending command is then drawn
     * and appended to recordedCommands. After a "false" draw of [A, B], recorded is [A, B]; a
     * following "true" draw of [C] makes it [A, B, C].
     */
    public final JSONObject flushCommands(String clear, JSONObject json, JSCallback callback)
    {
        JSONObject returnJo;

        if (!Boolean.parseBoolean(clear))
        {
            resetState();
        }

        for (CanvasCommand command : pendingCommands)
        {
            dispatchCommand(command);

            // 记录已执行的命令，尺寸变化时用于重绘
            recordedCommands.add(command);
        }

        // The queue is cleared only after the loop, so an exception inside a handler leaves the
        // whole batch in pendingCommands.
        pendingCommands.clear();

        returnJo = ParamUtils.callbackSuccess(new JSONObject(), callback, json);
        return returnJo;
    }

    /**
     * start and end become left or right depending on ParamUtils.isRtl(). left, right and center
     * are used directly, and anything else gives LEFT. Both paints get the same alignment.
     */
    public void setTextAlign(String valueAlign)
    {
        Align textAlign = Align.LEFT;
        boolean isRtl = ParamUtils.isRtl();
        if ("start".equals(valueAlign))
        {
            if (isRtl)
            {
                valueAlign = "right";
            }
            else
            {
                valueAlign = "left";
            }
        }
        else if ("end".equals(valueAlign))
        {
            if (isRtl)
            {
                valueAlign = "left";
            }
            else
            {
                valueAlign = "right";
            }
        }
        else
        {
            new StringBuilder().append("UnExpected value:").append(valueAlign);
        }

        switch (valueAlign)
        {
            case "left":
                textAlign = Align.LEFT;
                break;
            case "right":
                textAlign = Align.RIGHT;
                break;
            case "center":
                textAlign = Align.CENTER;
                break;
            default:
                break;
        }
        this.fillPaint.setTextAlign(textAlign);
        strokePaint.setTextAlign(textAlign);
    }

    /**
     * Reads the three drawImage argument forms: [src, dx, dy], [src, dx, dy, dw, dh] and [src, sx,
     * sy, sw, sh, dx, dy, dw, dh]. Fields a form does not use are set to Float.MAX_VALUE, which is
     * also the getPixelSize default for the others. validateDrawParams then checks the fields and
     * draws.
     */
    public void drawImage(String param)
    {
        Context context = component.getContext();
        DrawParams drawParams = new DrawParams();
        // drawParams carries the live canvas, fillPaint and the component to geometry.drawImage.
        drawParams.canvas = canvas;
        drawParams.paint = fillPaint;
        drawParams.instance = component;

        JSONArray argsArray = parseJsonArray(param);
        if (argsArray.size() == 3)
        {
            Logger3.logDebug(TAG, "clearRect() args is error");
            drawParams.type = 3;
            drawParams.path = argsArray.getString(0);
            drawParams.sourceX = Float.MAX_VALUE;
            drawParams.sourceY = Float.MAX_VALUE;
            drawParams.sourceWidth = Float.MAX_VALUE;
            drawParams.sourceHeight = Float.MAX_VALUE;
            drawParams.x = ParamUtils.getPixelSize(
                context, argsArray.getString(1), Float.MAX_VALUE);
            drawParams.y = ParamUtils.getPixelSize(
                context, argsArray.getString(2), Float.MAX_VALUE);
            drawParams.width = Float.MAX_VALUE;
            drawParams.height = Float.MAX_VALUE;
        }
        else if (argsArray.size() == 5)
        {
            drawParams.type = 5;
            drawParams.path = argsArray.getString(0);
            drawParams.sourceX = Float.MAX_VALUE;
            drawParams.sourceY = Float.MAX_VALUE;
            drawParams.sourceWidth = Float.MAX_VALUE;
            drawParams.sourceHeight = Float.MAX_VALUE;
            drawParams.x = ParamUtils.getPixelSize(
                context, argsArray.getString(1), Float.MAX_VALUE);
            drawParams.y = ParamUtils.getPixelSize(
                context, argsArray.getString(2), Float.MAX_VALUE);
            drawParams.width = ParamUtils.getPixelSize(
                context, argsArray.getString(3), Float.MAX_VALUE);
            drawParams.height = ParamUtils.getPixelSize(
                context, argsArray.getString(4), Float.MAX_VALUE);
        }
        else if (argsArray.size() == 9)
        {
            drawParams.type = 9;
            drawParams.path = argsArray.getString(0);
            drawParams.sourceX = ParamUtils.getPixelSize(
                context, argsArray.getString(1), Float.MAX_VALUE);
            drawParams.sourceY = ParamUtils.getPixelSize(
                context, argsArray.getString(2), Float.MAX_VALUE);
            drawParams.sourceWidth = ParamUtils.getPixelSize(
                context, argsArray.getString(3), Float.MAX_VALUE);
            drawParams.sourceHeight = ParamUtils.getPixelSize(
                context, argsArray.getString(4), Float.MAX_VALUE);
            drawParams.x = ParamUtils.getPixelSize(
                context, argsArray.getString(5), Float.MAX_VALUE);
            drawParams.y = ParamUtils.getPixelSize(
                context, argsArray.getString(6), Float.MAX_VALUE);
            drawParams.width = ParamUtils.getPixelSize(
                context, argsArray.getString(7), Float.MAX_VALUE);
            drawParams.height = ParamUtils.getPixelSize(
                context, argsArray.getString(8), Float.MAX_VALUE);
        }
        else
        {
            Logger3.logDebug(TAG, "invalid params(-1)");
            return;
        }
        validateDrawParams(drawParams);
    }

    /**
     * Stores the code that drawText2 reads; unknown names keep the previous value.
     */
    public void setTextBaseline(String baseline)
    {
        switch (baseline)
        {
            case "top":
                textBaseline = 1;
                break;
            case "hanging":
                textBaseline = 6;
                break;
            case "bottom":
                textBaseline = 2;
                break;
            case "alphabetic":
                textBaseline = 5;
                break;
            case "ideographic":
                textBaseline = 7;
                break;
            case "middle":
                textBaseline = 3;
                break;
            case "normal":
                textBaseline = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Listener notified when drawing has finished.
     */
    public interface DrawListener
    {
        /**
         * Called after commands have been drawn.
         */
        void onDrawFinished();
    }

    /**
     * One save() snapshot. pushState fills every field before it is pushed, and popState copies
     * them back.
     */
    public static class DrawState
    {
        public int alpha = ALPHA_OPAQUE; // 设置透明度

        public int fillColorState = Color.BLACK;

        public int strokeColorState = Color.BLACK;

        public int baselineState = 0xFFFFFFFF;

        /**
         * Each snapshot owns its Paint instances, so pushState can copy values into them with
         * Paint.set.
         */
        public Paint fillPaintState = new Paint();

        public Paint strokePaintState = new Paint();

    }
}
