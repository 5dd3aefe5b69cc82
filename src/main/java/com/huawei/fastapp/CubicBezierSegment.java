/*
 * Holds one segment of a piecewise cubic Bézier curve as three points: two control points and a
 * vertex. The fields are final references, but the setters and copyFrom change the points in
 * place. A PointF obtained from a getter therefore tracks later changes to the segment. The
 * no-argument constructor creates its own points, while the three-argument constructor keeps the
 * caller's PointF objects.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * 表示三次贝塞尔曲线的一段，包含一个顶点和两个控制点
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicBezierSegment {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF vertex;

    /**
     * Each point starts at (0,0), the PointF default.
     */
    public CubicBezierSegment() {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        vertex = new PointF();
    }

    //用于创建分段三次贝塞尔曲线
    public CubicBezierSegment(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        // The given objects are stored, not copied, so later setter calls also change the caller's
        // PointF instances.
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }


    /**
     * Returns the live point rather than a copy, so editing it edits this segment.
     */
    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }

    public PointF getVertex() {
        return vertex;
    }

    /**
     * 设置 CubicBezierSegment 的第一个控制点
     *
     * @param x 控制点的x坐标
     * @param y 控制点的y坐标
     */
    public void setControlPoint1(float x, float y) {
        controlPoint1.set(x, y);
    }

    /**
     * 设置 CubicBezierSegment 的第二个控制点
     *
     * @param x 控制点的x坐标
     * @param y 控制点的y坐标
     */
    public void setControlPoint2(float x, float y) {
        controlPoint2.set(x, y);
    }

    /**
     * 设置 CubicBezierSegment 的顶点坐标
     *
     * @param x 顶点的x坐标
     * @param y 顶点的y坐标
     */
    public void setVertex(float x, float y) {
        vertex.set(x, y);
    }

    /**
     * 从另一个 CubicBezierSegment v 复制数据
     *
     * @param v 所拷贝的源CubicBezierSegment
     */
    public void copyFrom(CubicBezierSegment v) {
        // Copies coordinates instead of references, so this segment keeps its own PointF objects;
        // a null v throws NullPointerException.
        setVertex(v.vertex.x, v.vertex.y);
        setControlPoint1(v.controlPoint1.x, v.controlPoint1.y);
        setControlPoint2(v.controlPoint2.x, v.controlPoint2.y);
    }

    /**
     * 返回CubicBezierSegment对象的String表示
     *
     * @return CubicBezierSegment对象的String表示
     */
    @NonNull
    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // Each coordinate gets two decimals, e.g. a vertex at (1, 2.5) prints as "v=1.00,2.50";
        // the default locale decides the decimal separator.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
                vertex.x, vertex.y,
                controlPoint1.x, controlPoint1.y,
                controlPoint2.x, controlPoint2.y);
    }
}
