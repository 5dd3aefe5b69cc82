package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command that sets an image pattern as the fill style: first is the image's real path,
 * second the repetition ("repeat", "repeat-x", "repeat-y", "no-repeat").
 */
public class SetFillPatternCommand extends DefaultEnabledBase {
    public final StringPair3 pattern;

    public SetFillPatternCommand(StringPair3 pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        Bitmap bitmap = BitmapLoader.decodeBitmap(pattern.first);
        if (bitmap == null) {
            return;
        }
        String repeat = pattern.second == null ? "repeat" : pattern.second;
        Shader.TileMode modeX = "repeat".equals(repeat) || "repeat-x".equals(repeat)
                ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
        Shader.TileMode modeY = "repeat".equals(repeat) || "repeat-y".equals(repeat)
                ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
        drawer.fillPaint.setShader(new BitmapShader(bitmap, modeX, modeY));
    }
}
