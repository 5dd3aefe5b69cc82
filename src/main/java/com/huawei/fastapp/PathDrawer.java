package com.huawei.fastapp;

/**
 * Path Drawer Interface
 *
 */
public interface PathDrawer {
    /**
     * Draws a line to a point
     *
     * @param x for the x-coordinate of the endpoint
     * @param y for the y-coordinate of the endpoint
     */
    void lineTo(float x, float y);

    /**
     * Draws quadratic Bezier curve to a point
     *
     * @param x1 for the x1-coordinate of the end-point
     * @param y1 for the y1-coordinate of the end-point
     * @param x2 for the x2-coordinate target point
     * @param y2 for the y2-coordinate target point
     */
    void quadTo(float x1, float y1, float x2, float y2);

    /**
     * Draws smooth curve quad to a point using the current point of the path as a tangent point
     * 
     * @param x for the x-coordinate of the end-point
     * @param y for the y-coordinate of the end-point
     * @param radius for the radius of the tangent point to the end point
     */
    void smoothCurveTo(float x, float y, float radius);

    /**
     * Close the current sub-path
     */
    void close();
}
