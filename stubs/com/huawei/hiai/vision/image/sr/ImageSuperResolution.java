// Stand-in for the HiAI vision client's image super-resolution: the on-device AI engine is absent, so it gives
// no image, only the engine's error code.
package com.huawei.hiai.vision.image.sr;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;

public class ImageSuperResolution extends VisionBase {
    private SuperResolutionConfiguration configuration;

    public ImageSuperResolution(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public void setSuperResolutionConfiguration(SuperResolutionConfiguration configuration) {
        this.configuration = configuration;
    }

    public ImageResult doSuperResolution(Frame frame, IVisionCallback callback) {
        int code = configuration == null ? 200 : getResultCode(AbsentEngine.run(this, frame, callback));
        return new ImageResult(null, code);
    }
}
