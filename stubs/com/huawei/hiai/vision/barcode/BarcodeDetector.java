// Stand-in for the HiAI vision client's barcode detector: the on-device AI engine is absent, so every detection
// ends with the engine's error code.
package com.huawei.hiai.vision.barcode;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;

import org.json.JSONObject;

public class BarcodeDetector extends VisionBase {
    public BarcodeDetector(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        return AbsentEngine.run(this, frame, callback);
    }
}
