// Stand-in for the HiAI vision client's face parsing: the on-device AI engine is absent, so parsing gives no
// image, only the engine's error code.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;

public class FaceParsing extends VisionBase {
    public FaceParsing(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public ImageResult doFaceParsing(Frame frame, IVisionCallback callback) {
        return new ImageResult(null, getResultCode(AbsentEngine.run(this, frame, callback)));
    }
}
