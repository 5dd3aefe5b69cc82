/*
 * Holds one frame's recognized Text together with the tracker state reported for it. The
 * availability flag is set at construction from whether the text is non-null.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import com.huawei.hiai.vision.visionkit.text.Text;

/**
 * 单帧图片的ocr 结果
 */
public class OcrTrackingResult {
    // 是否具备ocr 结果
    public boolean isResultAvailable = false;

    public Text result = null;

    public TrackerState state = TrackerState.UNKNOW;

    /**
     * A null state is stored as given and replaces the UNKNOW default.
     */
    public OcrTrackingResult(Text result, TrackerState state) {
        if (result != null) {
            this.isResultAvailable = true;
        }
        this.result = result;
        this.state = state;
    }

    public Text getText() {
        return this.result;
    }

    /**
     * 获取文档追踪状态
     * @return tracker state
     */
    public TrackerState getTrackerState() {
        return this.state;
    }

    /**
     * 获取文档识别结果
     * @return 如果有文档识别结果则结果为true,反之为false
     */
    public boolean isResultAvailable() {
        return this.isResultAvailable;
    }
}
