/*
 * Path2D ellipse command; apply passes only the path and arguments to CanvasPathUtils.drawEllipse,
 * ignoring the context.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.canvas.RenderContext;

import org.json.JSONObject;

class Path2dEllipse implements CanvasPath2dCommand {
    @Override
    public void apply(@NonNull RenderContext context, Path path, JSONObject args) {
        CanvasPathUtils.drawEllipse(path, args);
    }
}
