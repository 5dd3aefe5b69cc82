/*
 * Path2D arcTo command; apply hands the context, path and arguments to CanvasPathUtils.drawArcTo
 * unchanged.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.canvas.RenderContext;

import org.json.JSONObject;

class Path2dArcTo implements CanvasPath2dCommand {
    @Override
    public void apply(@NonNull RenderContext context, Path path, JSONObject args) {
        CanvasPathUtils.drawArcTo(context, path, args);
    }
}
