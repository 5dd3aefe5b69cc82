/*
 * Paints a gradient parsed from a background string, clipped to a rounded-corner path. When the
 * bounds change, the shader is rebuilt for the new width and height through QAGradientUtils and
 * placed on the paint. Each draw then clips to a path built from the cached border radius before
 * the shape draws.
 */
package com.huawei.quickapp.framework.ui.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.DrawableUtils;

public class LinearGradientDrawable extends ShapeDrawable {
    private String mBackground;
    private BorderRadius mBorderRadiusCache;
    private QASDKInstance qaSdkInstance;


    public LinearGradientDrawable(String background) {
        this.mBackground = background;
    }


    public LinearGradientDrawable(String background, QASDKInstance qaSdkInstance) {
        this.mBackground = background;
        this.qaSdkInstance = qaSdkInstance;
    }


    private Shader getShader(int width, int height) {
        return QAGradientUtils.getGradientShader(mBackground, qaSdkInstance, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The border width is passed as null, so only the cached radius and the bounds shape the
        // clip.
        Path path = DrawableUtils.getPath(mBorderRadiusCache, getBounds(), null);
        // When no path is produced, the gradient fills the full bounds unclipped.
        if (path != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bounds are read back from the drawable so the shader size matches the stored bounds.
        bounds = getBounds();
        Shader shader = this.getShader(bounds.width(), bounds.height());
        // A null shader leaves any earlier shader on the paint in place.
        if (shader != null) {
            this.getPaint().setShader(shader);
        }
    }

    /**
     * This is used from the next draw; no invalidateSelf call is made here.
     */
    public void setBorderRadiusCache(BorderRadius borderRadiusCache) {
        mBorderRadiusCache = borderRadiusCache;
    }
}
