/*
 * Declares the single operation each Path2D segment type implements: applying its args to a shared
 * Path.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.components.canvas.RenderContext;

import org.json.JSONObject;

interface CanvasPath2dCommand {
    void apply(@NonNull RenderContext renderContext, Path path, JSONObject args);
}
