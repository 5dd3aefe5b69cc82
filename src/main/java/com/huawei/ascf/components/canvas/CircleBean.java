/*
 * Fits a circle of a given radius to three points and derives the start and sweep angles, in
 * degrees, of the arc it describes. setRadius must be called before computeCircleFromPoints. That
 * method builds two lines through the first point, tries four candidate centres at distance radius
 * from both lines and keeps the first one isCenterValid accepts. isCenterValid also stores the
 * sweep for the candidate it checks, and updateAngles then projects the centre onto the first line
 * to get the start angle.
 */
package com.huawei.ascf.components.canvas;

import com.huawei.ascf.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleBean {
    private float radius;
    private float centerX;
    private float centerY;
    private double startAngle;
    private double sweepAngle;

    public float getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    private static class Point {
        private float x;
        private float y;
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
        public float getX() {
            return x;
        }
        public float getY() {
            return y;
        }
    }

    /**
     * 根据参数a,b计算角度,a的正负表示直线的方向
     *
     * @param a a
     * @param b b
     * @return 斜率角度
     */
    private double computeSlopeAngle(float a, float b) {
        // Float.MAX_VALUE marks a vertical line and gives 180, and a zero a gives 270. Otherwise a
        // positive a gives atan(b) in whole degrees (b = 1 gives 45), and a negative a shifts that
        // by -180.
        if (a == Float.MAX_VALUE) {
            return 180;
        } else if (NumberUtil.isFloatZero(a)) {
            return 270;
        } else {
            if (a > 0) {
                return Math.round(Math.toDegrees(Math.atan(b)));
            } else {
                return Math.round(Math.toDegrees(Math.atan(b))) - 180;
            }
        }
    }

    /**
     * Both helpers return Float.MAX_VALUE, the vertical-line marker, when the divisor is near
     * zero. For a line a*x + b*y + k = 0, negativeRatioInverse(a, b) is its slope -a/b and
     * negativeRatio(b, k) is its y-intercept -k/b.
     */
    private float negativeRatio(float a, float d) {
        return NumberUtil.isFloatZero(a) ? Float.MAX_VALUE : ((-1) * d / a);
    }
    private float negativeRatioInverse(float a, float b) {
        return NumberUtil.isFloatZero(b)? Float.MAX_VALUE : (-1) * a / b;
    }

    /**
     * 根据三个点坐标和半径，确认圆心的位置,并计算起始角度和扫过角度
     *
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     * @param x3 x3
     * @param y3 y3
     */
    public void computeCircleFromPoints(float x1, float y1, float x2, float y2, float x3, float y3) {
        float c = x2 - x1;
        float d = y3 - y1;
        float e = x3 - x1;
        float f = y2 - y1;
        // This is the cross product of the first-to-second and first-to-third spans. Near zero
        // means the points are collinear, so the centre becomes the second point and both angles
        // are 0.
        if (Math.abs(c * d - e * f) < 1e-6) {
            //三点共线
            centerX = x2;
            centerY = y2;
            startAngle = 0;
            sweepAngle = 0;
            return;
        }

        // 处理边界数据
        float a = c == 0 ? -1 : f / c;
        float b = c == 0 ? 0 : -1;
        float k = c == 0 ? x1 : y1 - f * x1 / c;
        // The line through points one and three uses the same form, h*x + i*y + j = 0.
        float h = e == 0 ? -1 : d / e;
        float i = e == 0 ? 0 : -1;
        float j = e == 0 ? x1 : y1 - x1 * d / e;

        List<Point> points = new ArrayList<>();
        // Each candidate centre lies at a signed distance of plus or minus radius from both lines,
        // using one sign pair per candidate, with coordinates truncated to int; centerX and
        // centerY serve as scratch here.
        centerX  = (int)((radius * b * Math.sqrt(h * h + i * i) + i * k - b * j - radius * i * Math.sqrt(a * a + b * b)) / (b * h - a * i));
        centerY = NumberUtil.isFloatZero(b) ? (int)((radius * Math.sqrt(h * h + i * i) - j - centerX * h) / i) : (int)((radius * Math.sqrt(a * a + b * b) - k - centerX * a) / b);
        points.add(new Point(centerX, centerY));
        centerX  = (int)((i * k - radius * b * Math.sqrt(h * h + i * i) - b * j - radius * i * Math.sqrt(a * a + b * b)) / (b * h - a * i));
        centerY = NumberUtil.isFloatZero(b) ? (int)((radius * Math.sqrt(h * h + i * i) + j + centerX * h) * (-1) / i) : (int)((radius * Math.sqrt(a * a + b * b) - k - centerX * a) / b);
        points.add(new Point(centerX, centerY));
        centerX  = (int)((radius * b * Math.sqrt(h * h + i * i) + i * k - b * j + radius * i * Math.sqrt(a * a + b * b)) / (b * h - a * i));
        centerY = NumberUtil.isFloatZero(b) ? (int)((radius * Math.sqrt(h * h + i * i) - j - centerX * h) / i) : (int)((radius * Math.sqrt(a * a + b * b) + k + centerX * a) * (-1) / b);
        points.add(new Point(centerX, centerY));
        centerX  = (int)((i * k - radius * b * Math.sqrt(h * h + i * i) - b * j + radius * i * Math.sqrt(a * a + b * b)) / (b * h - a * i));
        centerY = NumberUtil.isFloatZero(b) ? (int)((radius * Math.sqrt(h * h + i * i) + j + centerX * h) * (-1) / i) : (int)((radius * Math.sqrt(a * a + b * b) + k + centerX * a) * (-1) / b);
        points.add(new Point(centerX, centerY));

        // The first accepted candidate wins, and if none passes, the centre stays at the fourth.
        // isCenterValid writes sweepAngle, so breaking at once keeps the sweep of the chosen
        // centre.
        for (Point point: points) {
            boolean isValid = isCenterValid(point.getX(), point.getY(), x1, y1, x2, y2, x3, y3);
            if (isValid) {
                centerX = point.getX();
                centerY = point.getY();
                break;
            }
        }

        updateAngles(x2, y2, negativeRatioInverse(a,b), negativeRatio(b, k), 0);
    }

    /**
     * 根据直线参数a,b求出起始角度计算点，并确定起始角度
     *
     */
    private void updateAngles(float startPointX, float startPointY, float a, float b, float l) {
        // The start point is the foot of the perpendicular from the centre to the line. For a
        // vertical line only y moves to centerY, and for a horizontal line only x moves to
        // centerX; in both cases l stays 0. Otherwise l is the perpendicular slope, and the
        // intersection is truncated to int.
        if (a == Float.MAX_VALUE) {
            startPointY = centerY;
        } else if (NumberUtil.isFloatZero(a)) {
            startPointX = centerX;
        } else {
            l = (-1) / a;
            float intercept = centerY - centerX * l;
            startPointX = (int)((b - intercept) / (l - a));
            startPointY = (int)(l * startPointX + intercept);
        }

        // 确定起始角度
        startAngle = computeStartAngle(startPointX, startPointY, a, l);
    }

    /**
     * Chooses the formula by where the start point lies relative to centerY, then wraps negative
     * results by adding 360, so -45 becomes 315.
     */
    private double computeStartAngle(float x, float y, float a, float b) {
        double angle = 0;
        if (y > centerY) {
            angle = computeTangentAngle(a, b);
        } else if (NumberUtil.isEqual(centerY, y)) {
            if (x > centerX) {
                angle = 0;
            } else {
                angle = 180;
            }
        } else {
            angle = computeSlopeAngle(a, b);
        }

        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }

    /**
     * The vertical marker gives 180 and a zero a gives 90. Otherwise a positive a adds 180 to
     * atan(b): a = 1, b = -1 gives -45 + 180 = 135.
     */
    private double computeTangentAngle(float a, float b ) {
        double angle = 0;
        if (a == Float.MAX_VALUE) {
            return 180;
        } else if (NumberUtil.isFloatZero(a)) {
            return 90;
        } else {
            if (a > 0) {
                angle = Math.round(Math.toDegrees(Math.atan(b))) + 180;
            } else {
                angle = Math.round(Math.toDegrees(Math.atan(b)));
            }
        }
        return angle;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    private boolean isCenterValid(float centerX, float centerY,
                                  float startPointX, float startPointY,
                                  float controlPointX, float controlPointY,
                                  float endPointX, float endPointY) {
        // 根据控制点、起点、终点到圆心的距离/三角形的边来计算角度
        // 起点到控制点
        double length1 = Math.sqrt((startPointX - controlPointX) * (startPointX - controlPointX)
                + (startPointY - controlPointY) * (startPointY - controlPointY));
        // 起点到终点
        double length2 = Math.sqrt((startPointX - endPointX) * (startPointX - endPointX)
                + (startPointY - endPointY) * (startPointY - endPointY));
        // 控制点到终点
        double length3 = Math.sqrt((endPointX - controlPointX) * (endPointX - controlPointX)
                + (endPointY - controlPointY) * (endPointY - controlPointY));

        // 圆心到起点
        double length4 = Math.sqrt((startPointX - centerX) * (startPointX - centerX)
                + (startPointY - centerY) * (startPointY - centerY));
        // 圆心到控制点
        double length5 = Math.sqrt((controlPointX - centerX) * (controlPointX - centerX)
                + (controlPointY - centerY) * (controlPointY - centerY));
        // 圆心到终点
        double length6 = Math.sqrt((endPointX - centerX) * (endPointX - centerX)
                + (endPointY - centerY) * (endPointY - centerY));

        // Law of cosines: angleA is the angle at the start point between the control point and the
        // end point.
        double angleA = Math.toDegrees(Math.acos((length1 * length1 + length2 * length2 - length3 * length3)/(2 * length1 * length2)));

        // 根据圆心、起点、终点的相对位置确定扫过角度的方向
        boolean isClockwise = (centerX - startPointX) * (endPointY - centerY)
                - (centerY - startPointY) * (endPointX - centerX) < 0;
        if (isClockwise) {
            sweepAngle = 180 - angleA;
        } else {
            sweepAngle = 0 - (180 - angleA);
        }

        double angleB = Math.toDegrees(Math.acos((length1 * length1 + length4 * length4 - length5 * length5)/(2 * length1 * length4)));
        double angleC = Math.toDegrees(Math.acos((length2 * length2 + length4 * length4 - length6 * length6)/(2 * length2 * length4)));

        // 判断角度是否相等
        return Math.abs((angleA - 2 * angleB)) < 3 && Math.abs((angleA - 2 * angleC)) < 3;
    }
}
