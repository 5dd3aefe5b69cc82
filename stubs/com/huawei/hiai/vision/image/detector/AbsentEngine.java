// Stand-in helper of the HiAI vision client stand-ins: checks the frame as the client does, then asks VisionBase
// to prepare the engine; the on-device AI engine is absent, so the answer is its error code.
package com.huawei.hiai.vision.image.detector;

import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;

import org.json.JSONObject;

public final class AbsentEngine {
    /** The code VisionBase gives when no vision service is bound. */
    public static final int SERVICE_ABSENT = 521;

    private AbsentEngine() {
    }

    public static JSONObject run(VisionBase detector, Frame frame, IVisionCallback callback) {
        int code = detector.checkFrame(frame);
        if (code == 210 || code == 211) {
            int status = detector.prepare();
            code = status != 0 ? status : SERVICE_ABSENT;
        }
        return detector.assemblerResultCode(code);
    }

    public static <T> T parse(VisionBase detector, JSONObject result, String key, Class<T> type) {
        if (result == null || !result.has(key)) {
            return null;
        }
        try {
            return detector.getGson().fromJson(result.optString(key), type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
