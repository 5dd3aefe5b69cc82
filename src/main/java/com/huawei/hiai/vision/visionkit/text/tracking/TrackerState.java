/*
 * Lists the stages an OCR tracker can report and maps each one to a string code of the form
 * "tracking_state_N", so a state can travel through a Bundle as text. parseTrackerState and
 * trackerStateToString are inverses for the seven codes. Any string that is not one of them
 * decodes to UNKNOW.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

/**
 * 跟踪 Ocr 当前状态
 */
public enum TrackerState {
    /**
     * 正在缓存图片中
     */
    WAITING_RECORDING_IMAGES,
    /**
     * 缓存完毕，等待 ocr 结果
     */
    WAITING_OCR_RESULT,
    /**
     * 正在追踪
     */
    TRACKING_WORKING,
    /**
     * 追踪帧框出现较大居中形变
     */
    TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION,
    /**
     * 追踪结果框出现超越指定范围
     */
    TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT,
    /**
     * 还没有追踪结果
     */
    TRACKING_NO_RESULT_YET,
    /**
     * 未知状态，没有获取到相应的状态码
     */
    UNKNOW;

    /**
     * The codes run from 0 to 6 in the same order as the enum constants. Changing a value changes
     * both what parseTrackerState accepts and what trackerStateToString emits, so every side of a
     * Bundle exchange has to use the same strings.
     */
    public static final String STATE_WAITING_RECORDING_IMAGES = "tracking_state_0";

    public static final String STATE_WAITING_OCR_RESULT = "tracking_state_1";

    public static final String STATE_TRACKING_WORKING = "tracking_state_2";

    public static final String STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION = "tracking_state_3";

    public static final String STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT = "tracking_state_4";

    public static final String STATE_TRACKING_NO_RESULT_YET = "tracking_state_5";

    public static final String STATE_UNKNOW = "tracking_state_6";

    /**
     * 跟踪状态字符串的转化
     *
     * @param state 需要转化的状态
     * @return trackerState
     */
    public static TrackerState parseTrackerState(String state) {
        // A switch on a String calls hashCode on it, so a null argument throws
        // NullPointerException instead of reaching default. TrackingResult.fromBundle checks for
        // null before calling this.
        switch (state) {
            case STATE_WAITING_RECORDING_IMAGES:
                return TrackerState.WAITING_RECORDING_IMAGES;
            case STATE_WAITING_OCR_RESULT:
                return TrackerState.WAITING_OCR_RESULT;
            case STATE_TRACKING_WORKING:
                return TrackerState.TRACKING_WORKING;
            case STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION:
                return TrackerState.TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION;
            case STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT:
                return TrackerState.TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT;
            case STATE_TRACKING_NO_RESULT_YET:
                return TrackerState.TRACKING_NO_RESULT_YET;
            case STATE_UNKNOW:
                return TrackerState.UNKNOW;
            // Any other string, for example "tracking_state_7", decodes to UNKNOW, so an unknown
            // code never throws.
            default:
                return TrackerState.UNKNOW;
        }
    }

    /**
     * 跟踪状态枚举转化为字符串
     *
     * @param state 需要转化的枚举状态
     * @return trackerState 状态所对应的字符串
     */
    public static String trackerStateToString(TrackerState state) {
        // A switch on an enum also throws NullPointerException for null. UNKNOW falls into default
        // and becomes "tracking_state_6". A constant added later without its own case would be
        // encoded the same way.
        switch (state) {
            case WAITING_RECORDING_IMAGES:
                return STATE_WAITING_RECORDING_IMAGES;
            case WAITING_OCR_RESULT:
                return STATE_WAITING_OCR_RESULT;
            case TRACKING_WORKING:
                return STATE_TRACKING_WORKING;
            case TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION:
                return STATE_TRACKING_RESULT_BBOX_SIGNIFICANT_VARIATION;
            case TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT:
                return STATE_TRACKING_RESULT_BBOX_MOVE_OUT_OF_SIGHT_LOT;
            case TRACKING_NO_RESULT_YET:
                return STATE_TRACKING_NO_RESULT_YET;
            default:
                return STATE_UNKNOW;
        }
    }
}
