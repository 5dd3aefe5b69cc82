/*
 * Path2D closePath command; apply ignores the arguments and calls CanvasPathUtils.closePath with
 * the context and path.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.canvas.RenderContext;

import org.json.JSONObject;

class Path2dClosePath implements CanvasPath2dCommand {
    @Override
    public void apply(@NonNull RenderContext context, Path path, JSONObject args) {
        CanvasPathUtils.closePath(context, path);
    }
}
