/*
 * Gives a Section a muted style at a target lightness, as a ColorTransfer. The target is the
 * LightLevel value when one is given, otherwise the section's own LCh lightness, clamped to
 * 20..95. Gray sections are passed to LightTransfer.transferLight. Other sections get a chroma
 * picked from the lightness band and are rebuilt in LCh.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;

/**
 * 莫兰迪样式变换
 *
 */
public class MorandiStyleTransfer implements ColorTransfer {
    /**
     * The eight bounds form seven bands; LIGHT_CHROMAS[i] is the chroma for the band from
     * LIGHT_BOUNDS[i] to LIGHT_BOUNDS[i + 1].
     */
    private static final float[] LIGHT_BOUNDS = new float[] {20, 35, 55, 65, 75, 85, 90, 95};
    private static final float[] LIGHT_CHROMAS = new float[] {15, 18, 15, 12, 10, 8, 5};
    private static final int POSITIVE_SIGN = 1;
    private static final int NEGATIVE_SIGN = -1;

    /**
     * Returns the first band whose closed range holds light, so a value on a boundary falls in the
     * lower band. For example, 35 gives index 0 (chroma 15) and 40 gives index 1 (chroma 18).
     */
    private int getChromaIndex(float light) {
        for (int i = 0; i < LIGHT_BOUNDS.length - 1; i++) {
            if (Float.compare(light, LIGHT_BOUNDS[i]) == NEGATIVE_SIGN
                    || Float.compare(light, LIGHT_BOUNDS[i + 1]) == POSITIVE_SIGN) {
                continue;
            }

            return i;
        }

        return LIGHT_BOUNDS.length - 1;
    }

    @Override
    public int transferStyleAndLight(@NonNull Section section, LightLevel lightLevel) {
        float light = section.getLch().getLight();

        if (lightLevel != null) {
            light = lightLevel.getValue();
        }

        // Example: LIGHT_LEVEL_0 becomes 20 and LIGHT_LEVEL_100 becomes 95, so the band lookup
        // receives a value inside the bounds.
        if (light < LIGHT_BOUNDS[0]) {
            light = LIGHT_BOUNDS[0];
        } else if (light > LIGHT_BOUNDS[LIGHT_BOUNDS.length - 1]) {
            light = LIGHT_BOUNDS[LIGHT_BOUNDS.length - 1];
        }

        if (section.isGray()) {
            return LightTransfer.transferLight(section, light);
        }

        LchColor lchColor = new LchColor(section.getLch());

        int idx = getChromaIndex(light);
        return lchColor.setChroma(LIGHT_CHROMAS[idx]).setLight(light).toColor();
    }
}
