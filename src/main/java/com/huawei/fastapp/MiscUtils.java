package com.huawei.fastapp;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.List;

/**
 * Utility calculation for Lottie
 */
public class MiscUtils {

    public static final PointF TEMP_POINT = new PointF();

    /**
     * clamp value
     *
     * @param value input value
     * @param min min
     * @param max max
     * @return clamp value
     */
    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Clamp float value
     *
     * @param value input value
     * @param min min
     * @param max max
     * @return clamp value
     */
    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Clamp double value
     *
     * @param value input value
     * @param min min
     * @param max max
     * @return clamp value
     */
    public static double clampDouble(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * lerping function of integer
     *
     * @param a a
     * @param b b
     * @param percentage percentage
     * @return The Lerp value
     */
    public static int lerpInt(int a, int b, @FloatRange(from = 0, to = 1) float percentage) {
        return (int) (a + percentage * (b - a));
    }

    /**
     * lerping function of float
     *
     * @param a a
     * @param b b
     * @param percentage percentage
     * @return The Lerp value
     */
    public static float lerpFloat(float a, float b, @FloatRange(from = 0, to = 1) float percentage) {
        return a + percentage * (b - a);
    }

    /**
     * lerping function of double
     *
     * @param a a
     * @param b b
     * @param percentage percentage
     * @return The Lerp value
     */
    public static double lerpDouble(double a, double b, @FloatRange(from = 0, to = 1) double percentage) {
        return a + percentage * (b - a);
    }

    public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * check whether number is in range
     *
     * @param num number
     * @param min min
     * @param max max
     * @return true if the input number is in range, otherwise false
     */
    public static boolean isInRange(float num, float min, float max) {
        return num >= min && num <= max;
    }

    /**
     * Build path by shape data
     *
     * @param shapeData Input shape data
     * @param output Output path
     */
    public static void buildPath(ShapeData shapeData, Path output) {
        output.reset();
        PointF initialPoint = shapeData.getInitialPoint();
        output.moveTo(initialPoint.x, initialPoint.y);
        TEMP_POINT.set(initialPoint.x, initialPoint.y);

        for (int i = 0; i < shapeData.getCurves().size(); i++) {
            CubicBezierSegment curveData = (CubicBezierSegment) shapeData.getCurves().get(i);

            PointF cp1 = curveData.getControlPoint1();
            PointF cp2 = curveData.getControlPoint2();
            PointF vertex = curveData.getVertex();

            if (!cp1.equals(TEMP_POINT) || !cp2.equals(vertex)) {
                output.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, vertex.x, vertex.y);
            } else {
                output.lineTo(vertex.x, vertex.y);
            }

            TEMP_POINT.set(vertex.x, vertex.y);
        }

        if (shapeData.isClosed()) {
            output.close();
        }
    }

    /**
     * Floor func for input value
     *
     * @param value value Input value
     * @param denominator denominator
     * @return The input with floor
     */
    public static int floorDivInt(int value, int denominator) {
        int quotient = value / denominator;
        boolean sameSign = (value ^ denominator) >= 0;
        int remainder = value % denominator;
        return !sameSign && remainder != 0 ? quotient - 1 : quotient;
    }

    /**
     * floor mod for param
     *
     * @param value value input
     * @param denominator denominator
     * @return The mod int
     */
    public static int floorModInt(int value, int denominator) {
        return value - denominator * floorDivInt(value, denominator);
    }

    /**
     * floor mod for param
     *
     * @param value value input
     * @param denominator denominator
     * @return The mod float
     */
    public static int floorModFloat(float value, float denominator) {
        return floorModInt((int) value, (int) denominator);
    }

    /**
     * Add search result to output
     *
     * @param fullKeyPath Full key path
     * @param depth Depth
     * @param addTo Output list
     * @param nextPartialKeyPathPath Partial key pat
     * @param element Input element
     */
    public static void addSearchResult(KeyPath fullKeyPath,
                                       int depth,
                                       List<KeyPath> addTo,
                                       KeyPath nextPartialKeyPathPath,
                                       KeyPathElement element) {
        if (fullKeyPath.matches(element.getName(), depth)) {
            addTo.add(nextPartialKeyPathPath.addKey(element.getName()).resolve(element));
        }
    }
}
