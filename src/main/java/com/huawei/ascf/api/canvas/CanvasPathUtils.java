/*
 * Static helpers that turn Canvas 2D path commands, given as JSONObject arguments, into segments
 * of an android.graphics.Path and keep the RenderContext current point in step. Most draw methods
 * read coordinates through readFloat, which scales them to pixels, append the segment, then report
 * a point to updateCurrentPoint: the segment end, the rectangle origin for rect, or the tangent
 * point for arcTo. drawArcTo reads that stored point as the start of its corner. startPath,
 * closePath and resetPath reset the current point; drawEllipse leaves it alone. An AscfException
 * raised while reading arguments is logged, and the command is skipped before the path changes.
 */
package com.huawei.ascf.api.canvas;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.components.canvas.CanvasHelper;
import com.huawei.ascf.components.canvas.CanvasUtil;
import com.huawei.ascf.components.canvas.RenderContext;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import org.json.JSONObject;

/**
 * Path2D绘制逻辑,并维护绘制的当前点
 */
public class CanvasPathUtils {

    /**
     * Starts a new path: clears the stored current point so a following arcTo cannot use a point
     * from an earlier path.
     */
    public static Path startPath(@NonNull RenderContext context) {
        context.resetCurrentPoint();
        return new Path();
    }

    /**
     * Adds a circular arc whose angles come in radians; unlike x, y and r, the angles are not
     * passed through readFloat, so they are not pixel-scaled.
     */
    public static void drawArc(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float x = readFloat("x", args, "arc");
            float y = readFloat("y", args, "arc");
            float r = readFloat("r", args, "arc");
            float sa = CanvasUtil.toFloat(args.opt("sAngle"), "arc"); // 已是弧度
            float ea = CanvasUtil.toFloat(args.opt("eAngle"), "arc"); // 已是弧度
            boolean ac = readBoolean("counterclockwise", args);

            // 先将弧度转成角度
            float startDeg = (float) (sa * 180f / Math.PI);
            float endDeg = (float) (ea * 180f / Math.PI);

            // Worked cases: 0 to 90 clockwise stays 90; 0 to 90 counterclockwise becomes 90 % 360
            // - 360 = -270; 90 to 0 clockwise becomes -90 % 360 + 360 = 270.
            float sweep = endDeg - startDeg; // 顺时针增长为正
            if (ac) {
                // counterclockwise=true：终止角大于起始角时转成负的扫描角
                if (endDeg > startDeg) {
                    // Java % keeps the sign of the dividend, so a positive sweep of 450 gives 90 -
                    // 360 = -270.
                    sweep = (sweep % 360f) - 360f; // 转成 [-360,0)
                }
            } else if (!(endDeg > startDeg)) {
                // counterclockwise=false：终止角不大于起始角时转成正的扫描角
                sweep = (sweep % 360f) + 360f; // 转成 (0,360]
            }

            // Bounding square of the circle, which arcTo needs instead of a centre and radius.
            float l = x - r, t = y - r, rr = x + r, b = y + r;
            // A sweep that is a nonzero multiple of 360 (for example 0 to 2π gives 360) is drawn
            // as two 180 degree halves, or two -180 halves when the sweep is negative.
            if (NumberUtil.isFloatEqual(sweep % 360, 0) && !NumberUtil.isFloatEqual(endDeg, startDeg)) {
                // Android路径会吞掉整圆的弧线长度, 分成两个半圆
                int halfDeg = Float.compare(sweep, 0) == 1 ? 180 : -180;
                // forceMoveTo is false, so Android joins the previous point to the arc start with
                // a straight line, as Canvas arc does.
                path.arcTo(l, t, rr, b, startDeg, halfDeg, false);
                path.arcTo(l, t, rr, b, startDeg + halfDeg, halfDeg, false);
            } else {
                path.arcTo(l, t, rr, b, startDeg, sweep, false);
            }
            // The end point is computed from the adjusted sweep, so with 0 to 90 counterclockwise
            // it lands at angle -270, which is the same point as 90.
            double endRad = Math.toRadians(startDeg + sweep);
            context.updateCurrentPoint((float) (x + r * Math.cos(endRad)), (float) (y + r * Math.sin(endRad)));
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }



    /**
     * Rounds the corner at (x1, y1) between the stored current point and (x2, y2) with the given
     * radius.
     */
    public static void drawArcTo(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float x1 = readFloat("x1", args, "arcTo");
            float y1 = readFloat("y1", args, "arcTo");
            CanvasHelper helper = new CanvasHelper();
            PointF curr = context.getCurrentPoint();
            float prevX = curr.x;
            float prevY = curr.y;
            float x2 = readFloat("x2", args, "arcTo");
            float y2 = readFloat("y2", args, "arcTo");
            // The order x1, y1, then the current point, then x2, y2 is the order
            // CanvasHelper.arcTo receives; reordering changes which point it treats as the corner.
            float[] points = new float[]{x1, y1, prevX, prevY, x2, y2};
            float r = readFloat("radius", args, "arcTo");
            CanvasHelper.ArcToResult arcToResult = helper.arcTo(points, r);
            path.arcTo(arcToResult.getRect(), arcToResult.getStartAngle(), arcToResult.getSweepAngle());
            // The corner is (x1, y1), the incoming side starts at the stored current point, and
            // the result lies on the side toward (x2, y2).
            PointF tp = computeTangentPoint(context.getCurrentPoint().x, context.getCurrentPoint().y, x1, y1, x2, y2, r);
            context.updateCurrentPoint(tp.x, tp.y);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    public static void drawLineTo(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float x = readFloat("x", args, "lineTo");
            float y = readFloat("y", args, "lineTo");
            // The current point is updated only after lineTo, so it ends at (x, y).
            path.lineTo(x, y);
            context.updateCurrentPoint(x, y);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    /**
     * Starts a new contour at (x, y) and makes that the point a later arcTo starts from.
     */
    public static void drawMoveTo(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float x = readFloat("x", args, "moveTo");
            float y = readFloat("y", args, "moveTo");
            path.moveTo(x, y);
            context.updateCurrentPoint(x, y);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    public static void drawQuadraticCurve(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float cpx = readFloat("cpx", args, "quadraticCurveTo");
            float cpy = readFloat("cpy", args, "quadraticCurveTo");
            float x = readFloat("x", args, "quadraticCurveTo");
            float y = readFloat("y", args, "quadraticCurveTo");
            // The end point (x, y) becomes the current point; the control point cpx, cpy is not
            // stored.
            context.updateCurrentPoint(x, y);
            path.quadTo(cpx, cpy, x, y);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    public static void drawRect(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float x = readFloat("x", args, "rect");
            float y = readFloat("y", args, "rect");
            float width = readFloat("width", args, "rect");
            float height = readFloat("height", args, "rect");
            context.updateCurrentPoint(x, y);
            // Min and max normalise negative sizes: x 10 with width -4 gives left 6 and right 10.
            path.addRect(Math.min(x, x + width), Math.min(y, y + height), Math.max(x, x + width),
                    Math.max(y, y + height), Path.Direction.CW);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    /**
     * Appends src's contours to dest without touching any current point.
     */
    public static void addPath(Path dest, Path src) {
        dest.addPath(src);
    }

    /**
     * 近似 CanvasRenderingContext2D.arcTo 的“切点”：选取直线 C->next 上的点，
     * 使半径为 r 的圆与两直线相切；半径过小、边长过短或近似共线时退化为 C 点。
     */
    private static PointF computeTangentPoint(
            float prevX, float prevY, float cX, float cY, float nextX, float nextY, float r) {

        // A radius at or below 1e-6 has no tangent offset, so the corner itself is returned.
        if (r <= 1e-6f) return new PointF(cX, cY);

        // v1 points from the corner back to the previous point, v2 from the corner on to the next
        // point.
        float v1x = prevX - cX, v1y = prevY - cY;
        float v2x = nextX - cX, v2y = nextY - cY;

        float n1 = (float) Math.hypot(v1x, v1y);
        float n2 = (float) Math.hypot(v2x, v2y);

        // A zero-length side has no direction to normalise, so the corner is returned.
        if (n1 < 1e-6f || n2 < 1e-6f) return new PointF(cX, cY);

        // 单位向量
        float u1x = v1x / n1, u1y = v1y / n1;
        float u2x = v2x / n2, u2y = v2y / n2;

        float dot = u1x * u2x + u1y * u2y;
        // The cross product is near zero when the sides run the same or opposite way, which the
        // next check treats as no turn.
        float cross = u1x * u2y - u1y * u2x;

        // 近似共线时，直接退化到 C
        if (Math.abs(cross) < 1e-6f) return new PointF(cX, cY);

        // 夹角，先将点积限制在 [-1, 1] 以避免数值误差
        float angle = (float) Math.acos(Math.max(-1f, Math.min(1f, dot))); // [0, PI]
        // Example: prev (-10, 0), corner (0, 0), next (0, 10), r 5 gives angle π/2, half π/4, t =
        // 5 and tangent point (0, 5).
        double half = angle * 0.5f;                                        // ∠(P1 - C - P2)/2

        // 圆与两线相切： r = t * tan(half) -> t = r / tan(half) = r * cot(half)
        float t = r / (float) Math.sin(half) * (float) Math.cos(half);

        // 边界保护：t 不超过两边长度的较小者，防止越界
        float maxT = Math.min(n1, n2);
        // With r 20 in that example t would be 20, so it is clamped to 10 and the point becomes
        // (0, 10).
        if (t > maxT) t = maxT;

        // 沿 C->P2 方向前进 t 得到切点
        float px = cX + u2x * t;
        float py = cY + u2y * t;
        return new PointF(px, py);
    }


    /**
     * The curve end (x, y) becomes the current point; neither control point is stored.
     */
    public static void drawBezierCurve(@NonNull RenderContext context, @NonNull Path path, JSONObject args) {
        try {
            float cp1x = readFloat("cp1x", args, "bezierCurveTo");
            float cp1y = readFloat("cp1y", args, "bezierCurveTo");
            float cp2x = readFloat("cp2x", args, "bezierCurveTo");
            float cp2y = readFloat("cp2y", args, "bezierCurveTo");
            float x = readFloat("x", args, "bezierCurveTo");
            float y = readFloat("y", args, "bezierCurveTo");
            context.updateCurrentPoint(x, y);
            path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    /**
     * After closing, the current point is cleared rather than set back to the contour start.
     */
    public static void closePath(@NonNull RenderContext context, @NonNull Path path) {
        context.resetCurrentPoint();
        path.close();
    }

    /**
     * Takes no RenderContext, so the current point stays as it was before the ellipse.
     */
    public static void drawEllipse(@NonNull Path path, JSONObject args) {
        try {
            float x = readFloat("x", args, "ellipse");
            float y = readFloat("y", args, "ellipse");
            float radiusX = readFloat("radiusX", args, "ellipse");
            float radiusY = readFloat("radiusY", args, "ellipse");
            // Rotation and both angles arrive in radians and are converted to degrees because
            // Matrix and addArc use degrees.
            float rotation = (float) Math.toDegrees(CanvasUtil.toFloat(args.opt("rotation"), "ellipse"));
            float startAngle = (float) Math.toDegrees(CanvasUtil.toFloat(args.opt("startAngle"), "ellipse"));
            float endAngle = (float) Math.toDegrees(CanvasUtil.toFloat(args.opt("endAngle"), "ellipse"));
            // parseBoolean is true only for the text true in any case; any other value, or a
            // missing key, means clockwise.
            boolean counterclockwise = Boolean.parseBoolean(args.optString("counterclockwise"));

            //使用矩形定义椭圆区域
            RectF rect = new RectF(x - radiusX, y - radiusY, x + radiusX, y + radiusY);
            float sweepAngle = endAngle - startAngle;
            // Counterclockwise turns a positive sweep negative with a modulo step as in drawArc.
            // Example: 0 to 90 counterclockwise sweeps -270.
            sweepAngle = counterclockwise && sweepAngle > 0 ? (sweepAngle % 360f) - 360f : sweepAngle;
            // 绘制弧形
            Path arc = new Path();
            // addArc begins a new contour, so no line joins the previous point to the ellipse
            // start.
            arc.addArc(rect, startAngle, sweepAngle);
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, x, y);
            // The rotation turns about the ellipse centre and applies to this arc only, not to the
            // path built so far.
            path.addPath(arc, matrix);
        } catch (AscfException e) {
            AscfTrace.e("CanvasPathUtils", e.getMessage());
        }
    }

    /**
     * Empties the path and clears the current point together, so later arcTo calls cannot use a
     * point from before the reset.
     */
    public static void resetPath(@NonNull RenderContext context, Path path) {
        path.reset();
        context.resetCurrentPoint();
    }

    /**
     * Converts the raw argument to a float and then to pixels with the framework context; used for
     * coordinates and lengths, not angles.
     */
    public static float readFloat(String key, JSONObject args, String tag) {
        Float value = CanvasUtil.toFloat(args.opt(key), tag);
        return Utils.toPixel(AscfFramework.getContext(), value);
    }

    /**
     * Returns the boxed value from CanvasUtil.toBoolean, which drawArc unboxes into a primitive.
     */
    public static Boolean readBoolean(String key, JSONObject args) {
        return CanvasUtil.toBoolean(args.opt(key));
    }
}
