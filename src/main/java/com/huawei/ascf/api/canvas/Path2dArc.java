/*
 * Path2D arc command; apply hands the context, path and arguments to CanvasPathUtils.drawArc
 * unchanged.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.canvas.RenderContext;

import org.json.JSONObject;

class Path2dArc implements CanvasPath2dCommand {
    @Override
    public void apply(@NonNull RenderContext context, Path path, JSONObject args) {
        CanvasPathUtils.drawArc(context, path, args);
    }
}
