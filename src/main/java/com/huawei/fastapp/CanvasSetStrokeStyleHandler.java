/*
 * Applies an image pattern to a canvas drawer's stroke paint. It decodes a bitmap from the file
 * path in the context's first string. It maps the repeat keyword in the second string to
 * horizontal and vertical tile modes, then installs the resulting BitmapShader on the drawer's
 * stroke paint.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class CanvasSetStrokeStyleHandler extends DefaultEnabledBase {
    public static final String COMMAND_NAME = "CanvasSetStrokeStyleCan";

    public final StringPair3 context;

    public CanvasSetStrokeStyleHandler(StringPair3 context) {
        this.context = context;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        // An empty path means no pattern, and the stroke paint keeps whatever shader it had.
        if (TextUtils.isEmpty(context.first)) {
            return;
        }
        Bitmap bitmapShader;
        try {
            bitmapShader = BitmapFactory.decodeFile(context.first);
        } catch (OutOfMemoryError error) {
            return;
        }
        // decodeFile returns null for a missing or undecodable file, so nothing is set.
        if (bitmapShader == null) {
            return;
        }
        // Both axes start at REPEAT, so "repeat" and any unrecognised keyword tile the image
        // everywhere.
        Shader.TileMode titleModeX = Shader.TileMode.REPEAT;
        Shader.TileMode titleModeY = Shader.TileMode.REPEAT;
        String repeat = context.second;
        switch (repeat) {
            case "no-repeat":
                // CLAMP stretches the edge pixels outward, so the image is drawn once.
                titleModeX = Shader.TileMode.CLAMP;
                titleModeY = Shader.TileMode.CLAMP;
                break;
            case "repeat":
                break;
            case "repeat-x":
                // 仅水平方向重复
                titleModeY = Shader.TileMode.CLAMP;
                break;
            case "repeat-y":
                // 仅垂直方向重复
                titleModeX = Shader.TileMode.CLAMP;
                break;

            default:
                break;
        }

        BitmapShader bitmapShaderDrawable = new BitmapShader(bitmapShader, titleModeX, titleModeY);
        canvasDrawer.strokePaint.setShader(bitmapShaderDrawable);
    }
}
