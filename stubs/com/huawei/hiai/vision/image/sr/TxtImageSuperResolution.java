// Stand-in for the HiAI vision client's text image super-resolution: the on-device AI engine is absent, so it
// gives no image, only the engine's error code.
package com.huawei.hiai.vision.image.sr;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;

public class TxtImageSuperResolution extends VisionBase {
    public TxtImageSuperResolution(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public ImageResult doSuperResolution(Frame frame, IVisionCallback callback) {
        return new ImageResult(null, getResultCode(AbsentEngine.run(this, frame, callback)));
    }
}
