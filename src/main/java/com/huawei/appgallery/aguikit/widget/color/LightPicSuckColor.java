/*
 * Maps the dominant color to a pale theme color and reports it to the current listener. Colors
 * with hue 0 that have enough saturation and brightness, and all other hues, go through
 * setNormalColor, which sets saturation and value by hue band. The remaining hue-0 colors, such as
 * grays, become a neutral gray.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Color;

class LightPicSuckColor extends AbsPicSuckColor {
    public LightPicSuckColor() {
    }

    @Override
    public void bitmapToColor(int color) {
        float[] hsv = new float[3];
        int pickSuckColor;
        float[] BWG = isBWGColor(color);
        if (BWG[0] == 0.0f) {
            Color.colorToHSV(color, hsv);
            if (hsv[1] > 0.05f && hsv[2] > 0.3f) {
                setNormalColor(hsv);
                pickSuckColor = Color.HSVToColor(hsv);
            } else if (hsv[1] > 0.15f && hsv[2] > 0.15f && hsv[2] < 0.3f) {
                setNormalColor(hsv);
                pickSuckColor = Color.HSVToColor(hsv);
            } else {
                // Low-saturation or dark hue-0 colors become neutral gray at value 0.88.
                setBWGColor(hsv);
                pickSuckColor = Color.HSVToColor(hsv);
            }
        } else {
            Color.colorToHSV(color, hsv);
            setNormalColor(hsv);
            pickSuckColor = Color.HSVToColor(hsv);
        }
        listener.onSuccess(pickSuckColor);
    }

    public float[] setNormalColor(float[] color) {
        float H = color[0];
        // Hue bands are (20,60], (60,190], (190,270] and everything else, including 0 to 20 and
        // above 270; e.g. hue 220 gives saturation 0.10 and value 0.93.
        if (H > 20.0f && H <= 60.0f) {
            color[1] = 0.12f;
            color[2] = 0.93f;
        } else if (H > 60.0f && H <= 190.0f) {
            color[1] = 0.08f;
            color[2] = 0.91f;
        } else if (H > 190.0f && H <= 270.0f) {
            color[1] = 0.10f;
            color[2] = 0.93f;
        } else {
            color[1] = 0.08f;
            color[2] = 0.93f;
        }
        return color;
    }

    public float[] setBWGColor(float[] color) {
        color[1] = 0.0f;
        color[2] = 0.88f;
        return color;
    }
}
