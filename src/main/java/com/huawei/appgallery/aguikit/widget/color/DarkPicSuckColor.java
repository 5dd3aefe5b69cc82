/*
 * Maps the dominant color to a dark theme color and reports it to the current listener. Colors
 * with hue 0, which includes all grays, become a near-black at value 0.12, with saturation 0.02 or
 * 0.0 depending on their saturation and brightness. Any other hue is kept and set to saturation
 * 0.26 and value 0.13.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Color;

class DarkPicSuckColor extends AbsPicSuckColor {
    public DarkPicSuckColor() {
    }

    @Override
    public void bitmapToColor(int color) {
        float[] hsv = new float[3];
        float[] BWG = isBWGColor(color);
        int pickSuckColor;
        // hsv keeps hue 0 in this branch, so the result is a very dark gray, slightly red-tinted
        // when saturation is 0.02.
        if (BWG[0] == 0.0f) {
            if (BWG[1] > 0.05f && BWG[2] > 0.3f) {
                hsv[1] = 0.02f;
                hsv[2] = 0.12f;
                pickSuckColor = Color.HSVToColor(hsv);
            } else if (BWG[1] > 0.15f && BWG[2] > 0.15f && BWG[2] < 0.3f) {
                hsv[1] = 0.02f;
                hsv[2] = 0.12f;
                pickSuckColor = Color.HSVToColor(hsv);
            } else {
                hsv[1] = 0.0f;
                hsv[2] = 0.12f;
                pickSuckColor = Color.HSVToColor(hsv);
            }
        } else {
            // Only the input hue survives; saturation and value are replaced.
            Color.colorToHSV(color, hsv);
            hsv[1] = 0.26f;
            hsv[2] = 0.13f;
            pickSuckColor = Color.HSVToColor(hsv);
        }
        listener.onSuccess(pickSuckColor);
    }

    public float[] setNormalColor(float[] color) {
        float H = color[0];
        if (H > 20.0f && H <= 60.0f) {
            color[1] = 0.12f;
            color[2] = 0.99f;
        } else if (H > 60.0f && H <= 190.0f) {
            color[1] = 0.07f;
            color[2] = 0.98f;
        } else {
            color[1] = 0.08f;
            color[2] = 0.99f;
        }
        return color;
    }
}
