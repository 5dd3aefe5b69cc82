/*
 * Draws a speech-bubble background for a map marker's info window: a rounded rectangle in one
 * colour, plus a triangle pointing down from its bottom centre. The two-argument constructor reads
 * the radius and colour from an options map and creates the paint and path. onSizeChanged then
 * fits the rectangle and anchor to the view size minus padding. onDraw fills the bubble before the
 * children are drawn over it. The bottom padding doubles as the pointer height, so children sit
 * inside the rectangle and the triangle fills the padded strip.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class CalloutView extends FrameLayout {

    public static final String BACKGROUND_COLOR_KEY = "backGroundColor";
    public static final String RADIUS_KEY = "radius";

    public Paint paint;
    public Path path;
    public RectF rect = new RectF();
    public android.graphics.Point anchorPoint = new android.graphics.Point();
    public float cornerRadius;

    public CalloutView(@NonNull Context context) {
        super(context);
    }

    /**
     * The path is rebuilt on every draw from rect and anchorPoint, which onSizeChanged keeps
     * current; paint and path exist only after initFromOptions has run. Example: a 200x100 view
     * with bottom padding 40 gets rect bottom 60 and anchor (100, 60). The triangle then runs
     * (120, 60), (100, 100), (80, 60): 40 wide and 40 tall, with its tip on the view's bottom
     * edge.
     */
    public final void drawCallout(Canvas canvas) {
        // the bottom padding is the height of the pointer triangle below the bubble
        int triangle = this.getPaddingBottom();
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        path.moveTo(anchorPoint.x + (float)triangle / 2, anchorPoint.y);
        path.lineTo(anchorPoint.x, anchorPoint.y + triangle);
        path.lineTo(anchorPoint.x - (float)triangle / 2, anchorPoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Only the exact lowercase strings "rtl" and "ltr" pick a fixed direction; anything else, null
     * included, falls back to the locale's direction.
     */
    public final int toTextDirection(String direction) {
        int alignment;
        if ("rtl".equals(direction)) {
            alignment = View.TEXT_DIRECTION_RTL;
        } else if ("ltr".equals(direction)) {
            alignment = View.TEXT_DIRECTION_LTR;
        } else {
            alignment = View.TEXT_DIRECTION_LOCALE;
        }
        return alignment;
    }

    /**
     * The radius is taken only from a boxed Float and the colour only from a boxed Integer; any
     * other type keeps the radius as it was and leaves the colour 0, which is fully transparent.
     */
    public final void initFromOptions(Context context, HashMap<String, Object> options) {
        if (options.containsKey(RADIUS_KEY)) {
            Object value = options.get(RADIUS_KEY);
            if (value instanceof Float) {
                cornerRadius = (float) value;
            }
        }
        int backgroundColor = 0;
        if (options.containsKey(BACKGROUND_COLOR_KEY)) {
            Object value = options.get(BACKGROUND_COLOR_KEY);
            if (value instanceof Integer) {
                backgroundColor = (int) value;
            }
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);

        path = new Path();
        rect = new RectF();

        anchorPoint = new android.graphics.Point();

        // A FrameLayout skips onDraw unless this flag is cleared, so without it the bubble would
        // never be painted.
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCallout(canvas);
    }

    public CalloutView(Context context, HashMap<String, Object> options) {
        this(context);
        initFromOptions(context, options);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新气泡的区域
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        // 更新锚点的位置
        anchorPoint.x = w / 2;
        anchorPoint.y = h - getPaddingBottom();
    }

    public void setTextLayoutDirection(String direction) {
        int child = toTextDirection(direction);
        int count = this.getChildCount();
        // Only direct children are visited; TextViews nested deeper keep their direction.
        for (int index = 0; index < count; index++) {
            View view = this.getChildAt(index);
            if (view instanceof TextView) {
                view.setTextDirection(child);
            }
        }
    }
}
