// Stand-in for the HiAI vision client's image segmentation: the on-device AI engine is absent, so segmenting
// gives no image, only the engine's error code.
package com.huawei.hiai.vision.image.segmentation;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.segmentation.SegmentationConfiguration;

public class ImageSegmentation extends VisionBase {
    private SegmentationConfiguration configuration;

    public ImageSegmentation(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public void setSegmentationConfiguration(SegmentationConfiguration configuration) {
        this.configuration = configuration;
    }

    public ImageResult doSegmentation(Frame frame, IVisionCallback callback) {
        int code = configuration == null ? 200 : getResultCode(AbsentEngine.run(this, frame, callback));
        return new ImageResult(null, code);
    }
}
