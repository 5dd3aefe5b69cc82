/*
 * Turns a serialized Path2D description into an android.graphics.Path by replaying its segments in
 * order. A static table maps each function name to a factory for a CanvasPath2dCommand. buildPath
 * starts a path from the render context, creates a fresh command for each segment and applies it
 * with that segment's args. parsePath reads the segment list from json.path.d, and appendPath
 * combines the parsed result into an existing path.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Path;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.components.canvas.RenderContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanvasPath2DHelper {

    /**
     * Keys are the JS function names with a path2d prefix; the HashMap lookup is case-sensitive,
     * so any other spelling is logged and skipped.
     */
    private static final Map<String, Supplier<CanvasPath2dCommand>> commandFactories = new HashMap<>();

    static {
        commandFactories.put("path2darc", Path2dArc::new);
        commandFactories.put("path2darcTo", Path2dArcTo::new);
        commandFactories.put("path2dbezierCurveTo", Path2dBezierCurveTo::new);
        commandFactories.put("path2dellipse", Path2dEllipse::new);
        commandFactories.put("path2dlineTo", Path2dLineTo::new);
        commandFactories.put("path2dmoveTo", Path2dMoveTo::new);
        commandFactories.put("path2dquadraticCurveTo", Path2dQuadraticCurveTo::new);
        commandFactories.put("path2drect", Path2dRect::new);
        commandFactories.put("path2dclosePath", Path2dClosePath::new);
    }

    /**
     * Expects json shaped like {path: {d: [...]}}; a missing path or d throws JSONException.
     */
    public static Path parsePath(@NonNull RenderContext renderContext, JSONObject json) throws JSONException {
        final JSONArray pathArray = json.getJSONObject("path").getJSONArray("d");
        return buildPath(renderContext, pathArray);
    }

    /**
     * Returns the same compPath object it was given, after CanvasPathUtils.addPath has combined
     * the parsed path into it.
     */
    public static Path appendPath(@NonNull RenderContext renderContext, JSONObject json, Path compPath) throws JSONException {
        final Path destPath = parsePath(renderContext, json);
        CanvasPathUtils.addPath(compPath, destPath);
        return compPath;
    }

    private static Path buildPath(@NonNull RenderContext renderContext, JSONArray pathArray) throws JSONException {
        final Path parsePath = CanvasPathUtils.startPath(renderContext);

        // An empty list is only logged, and the freshly started path is still returned.
        if (pathArray.length() == 0) {
            AscfTrace.e("CanvasPath2DHelper", "path2d function is null");
        } else {
            for (int i = 0; i < pathArray.length(); i++) {
                final JSONObject pathFunctionObj = pathArray.getJSONObject(i);
                // A segment missing functionName or args throws JSONException and aborts the whole
                // parse, unlike an unknown name.
                final String pathFunctionName = pathFunctionObj.getString("functionName");
                final JSONObject pathFunctionArgs = pathFunctionObj.getJSONObject("args");

                // Each segment is applied to the shared Path so the current point carries over. An
                // unsupported function is skipped and does not stop the remaining segments.
                final Path path = parsePath;

                Supplier<CanvasPath2dCommand> command = commandFactories.get(pathFunctionName);
                if (command != null) {
                    command.get().apply(renderContext, path, pathFunctionArgs);
                } else {
                    AscfTrace.e("CanvasPath2DHelper", "no support path2d function: " + pathFunctionName);
                }
            }
        }

        return parsePath;
    }

}
