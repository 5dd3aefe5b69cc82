package com.huawei.fastapp;

/**
 * The circle of a canvas arcTo(x1, y1, x2, y2, radius): the arc of the given radius that touches
 * the line from the current point to (x1, y1) and the line from (x1, y1) to (x2, y2). The radius
 * is set through setLineWidth; getWidth and getHeight are the start and sweep angles in degrees,
 * as Path.arcTo takes them. Collinear points or a zero radius give an empty circle at (x1, y1),
 * so the path only runs a line to that corner.
 */
public class ArcGeometry {
    private float lineWidth;

    private float centerX;

    private float centerY;

    private float radius;

    private double startAngle;

    private double sweepAngle;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Computes the circle from the corner (cornerX, cornerY), the current point (startX, startY)
     * and the end point (endX, endY).
     */
    public void setPoints(float cornerX, float cornerY, float startX, float startY, float endX, float endY) {
        centerX = cornerX;
        centerY = cornerY;
        radius = 0f;
        startAngle = 0d;
        sweepAngle = 0d;
        double toStartX = startX - cornerX;
        double toStartY = startY - cornerY;
        double toEndX = endX - cornerX;
        double toEndY = endY - cornerY;
        double startLength = Math.hypot(toStartX, toStartY);
        double endLength = Math.hypot(toEndX, toEndY);
        if (lineWidth <= 0 || startLength == 0 || endLength == 0) {
            return;
        }
        toStartX /= startLength;
        toStartY /= startLength;
        toEndX /= endLength;
        toEndY /= endLength;
        double cos = Math.max(-1d, Math.min(1d, toStartX * toEndX + toStartY * toEndY));
        double angle = Math.acos(cos);
        if (angle < 1e-6 || Math.PI - angle < 1e-6) {
            return;
        }
        double tangentDistance = lineWidth / Math.tan(angle / 2);
        double centerDistance = lineWidth / Math.sin(angle / 2);
        double bisectorX = toStartX + toEndX;
        double bisectorY = toStartY + toEndY;
        double bisectorLength = Math.hypot(bisectorX, bisectorY);
        double circleX = cornerX + bisectorX / bisectorLength * centerDistance;
        double circleY = cornerY + bisectorY / bisectorLength * centerDistance;
        double firstX = cornerX + toStartX * tangentDistance;
        double firstY = cornerY + toStartY * tangentDistance;
        double secondX = cornerX + toEndX * tangentDistance;
        double secondY = cornerY + toEndY * tangentDistance;
        double from = Math.toDegrees(Math.atan2(firstY - circleY, firstX - circleX));
        double to = Math.toDegrees(Math.atan2(secondY - circleY, secondX - circleX));
        double sweep = to - from;
        if (sweep > 180d) {
            sweep -= 360d;
        } else if (sweep < -180d) {
            sweep += 360d;
        }
        centerX = (float) circleX;
        centerY = (float) circleY;
        radius = lineWidth;
        startAngle = from;
        sweepAngle = sweep;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The start angle in degrees.
     */
    public double getWidth() {
        return startAngle;
    }

    /**
     * The sweep angle in degrees (the shorter way round).
     */
    public double getHeight() {
        return sweepAngle;
    }
}
