/*
 * Canvas command that starts a new subpath at the stored point in the drawer's path, and also
 * stores that point as the drawer's lastX and lastY.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 *  Ready to move to the specific coordinates
 *
 */
public class PathMoveToCommand extends DefaultEnabledBase {

    public final float pointX;

    public final float pointY;

    public PathMoveToCommand(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.lastX = pointX;
        drawer.lastY = pointY;
        drawer.path.moveTo(pointX, pointY);
    }
}
