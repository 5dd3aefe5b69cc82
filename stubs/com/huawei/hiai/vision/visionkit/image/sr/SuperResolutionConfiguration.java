// Stand-in for the vision kit's image super-resolution configuration: the output quality and the scale.
package com.huawei.hiai.vision.visionkit.image.sr;

import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

public class SuperResolutionConfiguration extends BasicConfiguration {
    private int quality;

    private float scale;

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
